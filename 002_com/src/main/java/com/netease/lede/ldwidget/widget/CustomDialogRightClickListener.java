/*
 * Forwards a click on one view to the dialog's right-button listener and does nothing when that
 * field is null; it keeps no state besides the dialog.
 */
package com.netease.lede.ldwidget.widget;

import android.view.View;

/**
 * <p>CustomDialog 类内点击监听器</p>
 */
final class CustomDialogRightClickListener implements View.OnClickListener{
	
	private CustomDialog dialog;
	
	CustomDialogRightClickListener(CustomDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		// rightBtnListener is read at click time, so it may be set after construction.
		if(dialog.rightBtnListener != null){
			dialog.rightBtnListener.onClick(v);
		}
	}
}
