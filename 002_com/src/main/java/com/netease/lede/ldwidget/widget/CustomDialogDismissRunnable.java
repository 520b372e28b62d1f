/*
 * Runnable that dismisses its dialog when run, so dismissal can be handed to anything that runs
 * tasks.
 */
package com.netease.lede.ldwidget.widget;

/**
 * <p>CustomDialog 类内消失任务</p>
 */
final class CustomDialogDismissRunnable implements Runnable{
	
	private CustomDialog dialog;
	
	CustomDialogDismissRunnable(CustomDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void run() {
		dialog.dismiss();
	}
}
