// Stand-in for the apkplug plug-in framework: progress and result of a bundle manager task.
package org.spark.apkplug.service;

public interface AsyncEventListener {
	void onProgress(int progress, int total);

	void onFinish(int code);
}
