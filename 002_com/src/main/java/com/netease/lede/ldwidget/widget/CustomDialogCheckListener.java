/*
 * Click handler that flips the dialog's checkbox when ensureCheckViews reports the check views
 * ready, then forwards the click to the dialog's check listener, if one is set.
 */
package com.netease.lede.ldwidget.widget;

import android.view.View;

/**
 * <p>CustomDialog 类内点击监听器</p>
 */
final class CustomDialogCheckListener implements View.OnClickListener{
	
	private CustomDialog dialog;
	
	CustomDialogCheckListener(CustomDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		if(dialog.ensureCheckViews()){
			dialog.checkBox.setChecked(!dialog.checkBox.isChecked());
		}
		if(dialog.checkBtnListener != null){
			dialog.checkBtnListener.onClick(v);
		}
	}
}
