// Stand-in for the apkplug plug-in framework: a running bundle manager task.
package org.spark.apkplug.service;

public interface Cancelable {
	void cancel();
}
