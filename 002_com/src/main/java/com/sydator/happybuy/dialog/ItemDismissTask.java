/*
 * Delayed task that dismisses the dialog held by the clicking listener's adapter.
 */
package com.sydator.happybuy.dialog;

class ItemDismissTask implements Runnable {
	final ItemClickListener clickListener;

	ItemDismissTask(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.adapter.dialog.dismiss();
	}

}
