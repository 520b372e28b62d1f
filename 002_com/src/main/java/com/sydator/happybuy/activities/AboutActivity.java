/*
 * Shows one centered text view, built in code with no layout resource, that holds the app name, a
 * space and the current version.
 */
package com.sydator.happybuy.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.sydator.happybuy.context.AppConfig;
import com.netease.caipiaohyg.R;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView about = new TextView(this);
		about.setGravity(Gravity.CENTER);
		about.setText(getString(R.string.app_name) + " " + AppConfig.getVersion());
		setContentView(about);
	}

}
