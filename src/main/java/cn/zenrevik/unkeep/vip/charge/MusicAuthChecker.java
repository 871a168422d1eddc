/*
 * Fetches quality and resource data for one song from the music quality URL and reports through
 * AuthCallback whether the song ends up with usable resources. checkAuth starts an asynchronous
 * GET with this object as the HTTP callback. onFinish parses the reply into the Music and decides
 * success, while onComplete treats the call as failed. The requesting flag blocks a second
 * checkAuth on the same instance until one of those two callbacks clears it.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.app.ProgressDialog;

import app.log.LogUtil;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.UrlManagerUtils;

import app.http3.CallbackHelper;
import app.http3.HttpCallback;
import app.http3.HttpSessionWrapper;
import app.http4.Cancellable;
import net.jalvovia.Call;
import net.jalvovia.HttpResponse;

import java.io.IOException;

/** 
 * 歌曲权限检查,若优选以下信息不存在的，去网络获取
 */
public class MusicAuthChecker implements HttpCallback {
	public interface AuthCallback {
		void onSuccess();
		void onFail();
	}
	
	// 加载信息
	private ProgressDialog progressDialog = null;
	private HttpSessionWrapper httpRequest = null;
	private boolean requesting = false;
	private Music music;
	private AuthCallback callback;
	
	/**
	 * A null song or a rid of 0 or less does nothing, and the callback is never invoked.
	 */
	public void checkAuth(Music music, AuthCallback callback){
		if (requesting){
			return;
		}

		if (music != null && music.rid > 0) {
			this.music = music;
			this.callback = callback;
			
			String url = UrlManagerUtils.getMusicQualityUrl(music.rid);

			requesting = true;
			httpRequest = new HttpSessionWrapper();
			//设置超时时间
			httpRequest.setTimeout(10000L);
			httpRequest.getStringAsync(url, this);
		}

	}

	@Override
	public void onFinish(Cancellable call, HttpResult result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		requesting = false;
		if (result != null && result.isOk() && result.getContent() != null) {
			String content = result.getContent();
			// 解析json
			int size1 = music.parseResourceStringFromQuku(content);
			if (size1 > 0 && music.authInfo != null) {
				// Sets the song's auth info to state 1 only when parsing found resources.
				music.authInfo.state = 1;
			}
			int t2 = 0;
			if (music.getResources() != null) {
				t2 = music.getResources().size();
			}
			if (size1 > 0 || t2 > 0) {
				if (callback != null){
					callback.onSuccess();
				}
			} else {
				if (callback != null){
					callback.onFail();
				}
			}
		}else{
			int t1 = 0;
			if (music.getResources() != null) {
				t1 = music.getResources().size();
			}
			if (t1 > 0){
				if (callback != null){
					callback.onSuccess();
				}
			}else{
				if (callback != null){
					callback.onFail();
				}
			}
		}
	}

	@Override
	public void onComplete(Cancellable call, HttpResult result) {
		LogUtil.logWarn("MusicQualityUtils", "http async get failed");
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		requesting = false;
		if (callback != null){
			callback.onFail();
		}
	}

	/**
	 * Each call makes a fresh checker, so the requesting guard never blocks checks started through
	 * this method.
	 */
	public static void startAuthCheck(Music music, AuthCallback callback) {
		final MusicAuthChecker checker = new MusicAuthChecker();
		checker.checkAuth(music, callback);
	}

	@Override
	public void onStart(Cancellable call, HttpResult arg1) {
		CallbackHelper.notifyFinish(this, call, arg1);
	}

	@Override
	public void onData(Cancellable arg0, int arg1, int arg2, byte[] arg3,
			int arg4) {
	}


	@Override
	public boolean isCancelled() {
		return CallbackHelper.isRetryable(this);
	}

	@Override
	public void onProgress(Cancellable call, long arg1, long arg2) {
		CallbackHelper.notifyProgress(this, call, arg1, arg2);
	}



	@Override
	public void onCancel(Cancellable call) {
		CallbackHelper.notifyStart(this, call);
		
	}

	@Override
	public void onFailure(Call call, IOException e) {
		CallbackHelper.notifyFailure(this, call, e);
		
	}
	
	@Override
	public void onResponseError(Call call, HttpResponse httpResponse) {
		CallbackHelper.notifyResponseError(this, call, httpResponse);
		
	}

	@Override
	public void onRetry(Cancellable call, int retryCount, HttpResult httpResult) {
		
	}

}
