/*
 * Forwards a click on one view to the dialog's left-button listener and does nothing when that
 * field is null; it keeps no state besides the dialog.
 */
package com.netease.lede.ldwidget.widget;

import android.view.View;

/**
 * <p>CustomDialog 类内点击监听器</p>
 */
final class CustomDialogLeftClickListener implements View.OnClickListener{
	
	private CustomDialog dialog;
	
	CustomDialogLeftClickListener(CustomDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		// leftBtnListener is read at click time, so it may be set after construction.
		if(dialog.leftBtnListener != null){
			dialog.leftBtnListener.onClick(v);
		}
	}
}
