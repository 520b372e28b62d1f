/*
 * Activity whose only job is to host the plugin install dialog. onCreate reads the package name,
 * content and size extras and builds the dialog from the plugin_dialog layout. The dialog, the
 * running install task and the last shown percentage live in static fields shared with the
 * listener classes, so each new dialog replaces the previous references. Dismissing or cancelling
 * the dialog finishes the activity.
 */
package com.netease.tech.uibusimpl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.tech.plugin.core.PluginLoader;
import com.plugin.res.R;

import org.spark.apkplug.service.BundleManagerService;
import org.spark.apkplug.service.Cancelable;

/**
 * 弹出一个对话框，用于下载并安装远程插件
 *
 */
public class PluginTranslucentActivity extends Activity {
	/**
	 * Set by showInstallDialog and used by the cancel, install and event listeners.
	 */
	static Dialog progressDialog;
	/**
	 * Non-null only while an install runs; InstallEventListener.onFinish sets it back to null.
	 */
	static Cancelable installTask;
	/**
	 * Last percentage shown, used by InstallEventListener to update the display only in steps
	 * larger than 2.
	 */
	static int progress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 读取传递过来的参数
		Intent intent = this.getIntent();
		String packageName = intent.getStringExtra("packageName");
		boolean forceOpenActivity = intent.getBooleanExtra("forceOpenActivity", true);
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String size = intent.getStringExtra("size");
		showInstallDialog(packageName, this, title, content, size, forceOpenActivity);
	}
	
	private void showInstallDialog(final String packageName, final Activity hostActivity, String title, String content, final String size, boolean forceOpenActivity) {
		BundleManagerService service = PluginLoader.getService();
		// Without the plugin service there is nothing to install, so the activity closes at once.
		if (service == null)
			finish();
		else {
			final org.osgi.framework.Bundle bundle = service.getBundleInfo(packageName);
			View contentView = View.inflate(hostActivity, R.layout.plugin_dialog, null);
			TextView textView = (TextView) contentView.findViewById(R.id.textView1);
			final ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar1);
			progressBar.setVisibility(View.GONE);
			progressBar.setMax(100);
			textView.setText(content);
			
			progressDialog = new CustomAlertDialog.Builder(hostActivity).setCustomView(contentView).create();
			
			progressDialog.getWindow().setContentView(contentView);
			
			// In plugin_dialog the positiveButton acts as cancel and the negativeButton as
			// install.
			Button cancelButton = (Button) contentView.findViewById(R.id.positiveButton);
			final Button installButton = (Button) contentView.findViewById(R.id.negativeButton);
			cancelButton.setOnClickListener(new CancelClickListener(this, installButton));
			installButton.setOnClickListener(new InstallClickListener(this, progressBar, installButton, textView, service, bundle, hostActivity, size));
			// Both dismiss and cancel finish the activity, so it does not outlive its dialog.
			progressDialog.setOnDismissListener(new DismissListener(this));
			progressDialog.setOnCancelListener(new CancelListener(this));
			progressDialog.show();
		}
	}
}
