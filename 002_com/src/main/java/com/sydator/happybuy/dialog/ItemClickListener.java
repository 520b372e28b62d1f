/*
 * Row click handler for ListDialogAdapter: it reports the tapped row's position to the adapter's
 * listener, then dismisses the dialog 300 ms later through ItemDismissTask.
 */
package com.sydator.happybuy.dialog;

import android.os.Handler;
import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final ListDialogAdapter adapter;

	ItemClickListener(ListDialogAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int idx = 0;
		// With no tag on the clicked view, index 0 is reported.
		if (v.getTag() != null) {
			idx = ((ListDialogAdapter.ItemHolder) v.getTag()).position;
		}
		if (adapter.itemClickListener != null) {
			adapter.itemClickListener.onClick(adapter.dialog, idx);
		}
		Handler handler = new Handler();
		handler.postDelayed(new ItemDismissTask(this), 300);
	}
}
