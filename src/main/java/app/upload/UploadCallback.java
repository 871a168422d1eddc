/*
 * Receives upload progress, completion and errors; onError gets a path or a reason text.
 */
package app.upload;

public interface UploadCallback {

	/**
	 * 上传进度
	 */
	void onProgress(long done, long total);

	/**
	 * 上传完成后的回调
	 */
	void onComplete(String taskKey, int responseCode, String respBody);

	/**
	 * 上传出现异常的回调
	 */
	void onError(String taskKey);
}
