/*
 * Mirrors BaseActivity for FragmentActivity subclasses: each lifecycle callback logs the same
 * codes (pl, pd, pp, pr) with the runtime subclass's simple name, create and resume also go to
 * MobileAnalysis, and onStart locks portrait. The two classes duplicate this code, so keeping
 * their events consistent means editing both.
 */
package com.sydator.happybuy.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sydator.happybuy.utils.AppUtils;
import com.netease.tech.analysis.MobileAnalysis;

public class BaseFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The page-create event is sent before super.onCreate, so it is recorded before any
		// superclass or subclass setup runs.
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
	
	protected void lockPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
