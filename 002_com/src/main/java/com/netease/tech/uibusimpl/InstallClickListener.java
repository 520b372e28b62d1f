/*
 * Starts a remote plugin install when the dialog's install button is clicked. It resets the shared
 * progress on PluginTranslucentActivity, hides the install button and makes the dialog
 * non-cancelable while the task runs. It stores the task returned by the bundle manager service in
 * the activity's static installTask, so CancelClickListener can cancel it. Progress and the final
 * result come back through an InstallEventListener, which uses this object's views, host activity
 * and size text.
 */
package com.netease.tech.uibusimpl;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.plugin.res.R;

import org.osgi.framework.Bundle;
import org.spark.apkplug.service.BundleManagerService;

class InstallClickListener implements View.OnClickListener {
	final PluginTranslucentActivity activity;
	final ProgressBar progressBar;
	final Button installButton;
	final TextView statusText;
	final BundleManagerService service;
	final Bundle bundle;
	final Activity hostActivity;
	final String size;

	InstallClickListener(PluginTranslucentActivity activity,
						 ProgressBar progressBar, Button installButton, TextView statusText, BundleManagerService service,
						 Bundle bundle, Activity hostActivity, String size) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.installButton = installButton;
		this.statusText = statusText;
		this.service = service;
		this.bundle = bundle;
		this.hostActivity = hostActivity;
		this.size = size;
	}

	@Override
	public void onClick(View v) {
		progressBar.setVisibility(View.VISIBLE);
		// The bar starts at 1 so it shows some progress before the first callback, while the
		// shared counter starts at 0.
		progressBar.setProgress(1);
		PluginTranslucentActivity.progress = 0;
		installButton.setVisibility(View.GONE);
		PluginTranslucentActivity.progressDialog.setCancelable(false);
		statusText.setText(R.string.pre_download);
		PluginTranslucentActivity.installTask = service.installRemoteBundlePackage(bundle,
				new InstallEventListener(this));
	}
}
