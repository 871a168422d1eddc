/*
 * Receives APK download events, reporting each outcome with its ApkInfo and progress as an int.
 */
package app.download;

import upgrade.ApkInfo;

/**
 * 下载监听
 */
public interface DownloadListener2 {

	void onSuccess(ApkInfo apk);
	
	void onFailure(ApkInfo apk);
	
	void onCancel(ApkInfo apk);

	String getName();
	
	void onProgress(int progress);

	void onStart();

}
