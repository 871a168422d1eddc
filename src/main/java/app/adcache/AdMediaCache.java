/*
 * Downloads an entity's audio URL and its getArtist value into a local cache directory when each
 * starts with "http", and reports whether the audio file is already cached. getCachePathForUrl is
 * the single mapping from URL to cache file, so apply, describe and isValid all agree on where a
 * file lives. downloadToCache writes to a ".dat" temp file and moves it to the final path once the
 * request finishes, while the other request callbacks are forwarded to CallbackHelper.
 */
package app.adcache;

import android.util.Log;

import app.ad2.BelreTorEntity;
import app.adconfig.Validator;
import app.http3.CallbackHelper;
import app.http3.HttpCallback;
import app.http3.HttpSessionWrapper;
import app.http4.Cancellable;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;

import net.jalvovia.Call;
import net.jalvovia.HttpResponse;

import java.io.File;
import java.io.IOException;

public class AdMediaCache implements Validator<BelreTorEntity> {

	/**
	 * Shared instance; the class keeps no per-instance state, so all callers see the same cache
	 * paths.
	 */
	public final static AdMediaCache INSTANCE = new AdMediaCache();
	
	/**
	 * Returns early when the final file exists, so a completed download is never repeated.
	 */
	private void downloadToCache(String url) {
		String savePath = getCachePathForUrl(url);
		if (new File(savePath).exists())// 已下载
			return;
		HttpSessionWrapper s = new HttpSessionWrapper();

		// The request writes here first, for example ".../a.mp3" becomes ".../a.mp3.dat", so the
		// final path only appears after the move.
		final String tempPath = savePath + ".dat";
		// Stays 0 when no info file exists; otherwise it holds the value from readInfoBitrate and
		// is passed to requestWithType.
		int timeout = 0;
		File info = DownCacheMgr.findInfoFile(tempPath);
		if (info != null) {
			timeout = DownCacheMgr.readInfoBitrate(info);
			if (timeout > 0) {
				int bitrate = DownCacheMgr.getBitrateFromInfoFile(tempPath);
				// When the two readings match, the temp file is moved into place and no request is
				// made.
				if (timeout == bitrate) {
					DownCacheMgr.moveFile(tempPath, savePath);
					return;
				}
			}
		}
		s.requestWithType(url,timeout, tempPath,new HttpCallback() {

			@Override
			public void onFinish(Cancellable job,HttpResult response) {
				Log.i("BelreTorMediaCache", "IHttpNotifyFinish" + " tempPath: " + tempPath + " savePath: " + savePath);
				// The move runs in onFinish; the response argument is not inspected here.
				DownCacheMgr.moveFile(tempPath, savePath);
			}

			@Override
			public void onStart(Cancellable job, HttpResult response) {
				CallbackHelper.notifyStart(this, job);
			}

			@Override
			public void onFailure(Call call, IOException exception) {
				CallbackHelper.notifyFailure(this, call, exception);
			}

			@Override
			public boolean isCancelled() {
				return CallbackHelper.isRetryable(this);
			}

			@Override
			public void onProgress(Cancellable job, long current, long total) {
				CallbackHelper.notifyProgress(this, job, current, total);
			}

			@Override
			public void onCancel(Cancellable job) {
				CallbackHelper.notifyCancel(this, job);
			}

			@Override
			public void onComplete(Cancellable job, HttpResult response) {
				CallbackHelper.notifyComplete(this, job, response);
			}

			@Override
			public void onData(Cancellable job, int total, int current, byte[] data, int len) {
				CallbackHelper.notifyData(this, job, total, current, data, len);
			}

			@Override
			public void onRetry(Cancellable job, int count, HttpResult response) {
				CallbackHelper.notifyRetry(this, job, count, response);
			}

			@Override
			public void onResponseError(Call call, HttpResponse response) {
				CallbackHelper.notifyResponseError(this, call, response);
			}
		});
	}

	
	@Override
	public void apply(BelreTorEntity entity) {
		if (entity == null)
			return;
		final String url1 = entity.getAudioUrl();
		if (isHttpUrl(url1))
			downloadToCache(url1);
		final String url2 = entity.getArtist();
		if (isHttpUrl(url2))
			downloadToCache(url2);
	}

	
	@Override
	public boolean isValid(BelreTorEntity entity) {
		// Only the audio URL decides the result; a null path (non-http audio URL) gives false.
		final String path = describe(entity);
		Log.i("BelreTorMediaCache", "cached(): " + path);
		return path != null && FileUtils.fileExists(path);
	}

	@Override
	public String describe(BelreTorEntity entity) {
		final String audioUrl = entity.getAudioUrl();
		if (isHttpUrl(audioUrl)) {
			return getCachePathForUrl(audioUrl); // cache media
		}
		return null;
	}

	public String getCachePathForUrl(String url) {
		// Two URLs whose names from getNameFromPath match share one cache file.
		final String fileName = FileUtils.getNameFromPath(url);
		return DirectoryUtils.getDirectory(24) + fileName;
	}

	protected boolean isHttpUrl(String url) {
		if (url == null)
			return false;
		// A plain prefix test, so both "http" and "https" URLs pass.
		return url.startsWith("http");
	}
}
