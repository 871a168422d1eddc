/*
 * Copies a URL by HTTP GET into a file on its own thread. It stops at the end of the stream, once
 * the counted bytes reach targetLength, or when stopped is set. A non-zero downloaded count opens
 * the file in append mode, so writing resumes after the bytes already saved.
 */
package cn.zenrevik.mod.mvcache.proxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	private String url;
	private int targetLength;
	private String filePath;
	private boolean running;
	private boolean completed;
	private boolean stopped;
	private long downloaded;

	private void download() {
		if (isDownloaded())
			return;

		if (stopped)
			return;
		HttpURLConnection httpUrlConnection = null;
		FileOutputStream fos = null;
		InputStream is = null;

		try {
			URL URL = new URL(url);
			httpUrlConnection = (HttpURLConnection) URL.openConnection();
			httpUrlConnection.setRequestMethod("GET");
			httpUrlConnection.setInstanceFollowRedirects(true);
			is = httpUrlConnection.getInputStream();

			if (downloaded == 0) {
				fos = new FileOutputStream(filePath);

			} else {
				fos = new FileOutputStream(filePath, true);
			}

			int len = 0;
			int size = 1024;
			byte[] buffer = new byte[size];

			if (stopped) {
				return;
			}
			// The stop flag and the length are checked before each read, so no read happens once
			// the target is reached. The last chunk is still written whole, so the file can end up
			// to 1023 bytes past targetLength.
			while ((!stopped) && (downloaded < targetLength) && ((len = is.read(buffer)) != -1)) {
				fos.write(buffer, 0, len);
				downloaded += len;
			}
		} catch (Exception e) {
			// Any failure, including a failed connection or read, sets completed.
			completed = true;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			running = false;
			// A zero-length file left behind by a failed or stopped run is removed.
			File f = new File(filePath);
			if (f.exists() && f.length() == 0) {
				f.delete();
			}
		}
	}

	public boolean isDownloaded() {
		// A count of zero never counts as downloaded, even when targetLength is 0.
		return downloaded != 0 && (downloaded >= targetLength);
	}

	@Override
	public void run() {
		running = true;
		download();
	}

}
