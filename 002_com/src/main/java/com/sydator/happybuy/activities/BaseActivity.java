/*
 * Base activity that records lifecycle events for every subclass and locks it to portrait. Each
 * lifecycle callback logs a short code (pl, pd, pp, pr) with the runtime subclass's simple name
 * through AppUtils.logEvent, and create and resume are also reported to MobileAnalysis. onStart
 * requests portrait before the superclass runs, so subclasses start in that orientation.
 */
package com.sydator.happybuy.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.sydator.happybuy.utils.AppUtils;
import com.netease.tech.analysis.MobileAnalysis;

public class BaseActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobileAnalysis.getInstance().addPageCreateEvent(getClass().getSimpleName());
		super.onCreate(savedInstanceState);
		AppUtils.logEvent("pl", getClass().getSimpleName());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtils.logEvent("pd", getClass().getSimpleName());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AppUtils.logEvent("pp", getClass().getSimpleName());
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    AppUtils.logEvent("pr", getClass().getSimpleName());
	    MobileAnalysis.getInstance().addPageResumeEvent(getClass().getSimpleName());
	}
	
	@Override
	protected void onStart() {
		lockPortrait();
		super.onStart();
	}
	
	/**
	 * Subclasses can override this to change or skip the forced orientation.
	 */
	protected void lockPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

}
