/*
 * Runs after the dialog's layout pass. When content views exist, it caps the root layout at
 * maxContentHeight and gives the content and scroll views weight 1 so they share the space that is
 * left. It then picks the big or small card window animation by comparing the measured root height
 * with heightThreshold.
 */
package com.netease.lede.ldwidget.widget;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * <p>CustomDialog 类内布局变化监听器</p>
 */
final class CustomDialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
	
	private CustomDialog dialog;
	
	CustomDialogLayoutListener(CustomDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public final void onGlobalLayout() {
		// Removed first so this runs only once, since the size changes below would otherwise
		// trigger it again.
		dialog.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		int rootHeight = dialog.rootLayout.getHeight();
		if(dialog.contentLayout != null && dialog.contentTextView != null){
			if(rootHeight > dialog.maxContentHeight){
				ViewGroup.LayoutParams rootParams = dialog.rootLayout.getLayoutParams();
				rootParams.height = dialog.maxContentHeight;
				dialog.rootLayout.setLayoutParams(rootParams);
				
				LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)dialog.contentLayout.getLayoutParams();
				contentParams.weight = 1;
				dialog.contentLayout.setLayoutParams(contentParams);
				
				contentParams = (LinearLayout.LayoutParams)dialog.contentScrollView.getLayoutParams();
				contentParams.weight = 1;
				dialog.contentScrollView.setLayoutParams(contentParams);
			}
		}
		// Compares the height measured before capping: with a threshold of 600, a height of 900
		// picks the big-card animation, and an animation id of zero or less leaves the window
		// unchanged.
		if(rootHeight > dialog.heightThreshold){
			if(CustomDialog.bigCardAnim > 0){
				dialog.getWindow().setWindowAnimations(CustomDialog.bigCardAnim);
			}
		} else {
			if(CustomDialog.smallCardAnim > 0){
				dialog.getWindow().setWindowAnimations(CustomDialog.smallCardAnim);
			}
		}
	}
}
