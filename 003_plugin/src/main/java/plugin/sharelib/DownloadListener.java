/*
 * Receives progress as a percentage and then the finished result of a download.
 */
package plugin.sharelib;

public interface DownloadListener { 
	void onProgress(int progress);
	void onDownloaded(DownloadResult result);
}
