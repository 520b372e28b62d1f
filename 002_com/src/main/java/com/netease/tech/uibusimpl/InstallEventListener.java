/*
 * Receives callbacks from the remote install task and updates the plugin dialog. onFinish
 * dismisses the dialog, shows a toast for result codes 1, -1, -2 and -3, and clears the activity's
 * installTask; any other code shows no toast. onProgress shows the installing text once the
 * downloaded amount reaches the total, and otherwise shows a percentage.
 */
package com.netease.tech.uibusimpl;

import android.widget.Toast;

import com.plugin.res.R;

import org.spark.apkplug.service.AsyncEventListener;

class InstallEventListener implements AsyncEventListener {
	final InstallClickListener owner;

	InstallEventListener(InstallClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onFinish(int code) {
		PluginTranslucentActivity.progressDialog.dismiss();
		if (code == -3) {
			Toast.makeText(owner.hostActivity, R.string.download_cancel,
					Toast.LENGTH_SHORT).show();
		} else if (code == 1) {
			Toast.makeText(owner.hostActivity, R.string.install_success,
					Toast.LENGTH_SHORT).show();
		} else if (code == -1) {
			Toast.makeText(owner.hostActivity, R.string.dowload_error,
					Toast.LENGTH_SHORT).show();
		} else if (code == -2) {
			Toast.makeText(owner.hostActivity, R.string.install_error,
					Toast.LENGTH_SHORT).show();
		}
		PluginTranslucentActivity.installTask = null;
	}

	@Override
	public void onProgress(int percent, int length) {
		// Equal values, including 0 of 0, count as a finished download, which also avoids dividing
		// by zero below.
		if (percent == length) {
			owner.statusText.setText(R.string.installing);
		} else {
			// Example: 3072 of 10240 gives 30. Multiplying as a long avoids int overflow for large
			// byte counts. The display changes only when the new value is more than 2 above the
			// last one shown.
			percent = (int) (percent * 100L / length);
			//刷新进度较慢
			if ((percent - PluginTranslucentActivity.progress) >  2) {
				String text = String.format(owner.hostActivity.getString(R.string.download_percent),
						owner.size, percent);
				owner.statusText.setText(text);
				PluginTranslucentActivity.progress = percent;
				owner.progressBar.setProgress(percent);
				owner.progressBar.invalidate();
			}
		}
	}
}
