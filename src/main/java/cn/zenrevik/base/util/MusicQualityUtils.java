/*
 * Fetches the available audio quality resources for one song over HTTP and reports the outcome
 * through CheckMusicQualityListener. fetchMusicQuality builds a query from the song's rid,
 * encrypts it with the DES helper, Base64-encodes it onto the host URL and starts an async GET.
 * The instance itself receives the IHttpNotify callbacks. curMusic and mListener are set before
 * the send and read when the response arrives. isSend allows only one request per instance at a
 * time and is cleared by both the finish and the failure callbacks.
 */
package cn.zenrevik.base.util;

import android.app.ProgressDialog;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.KuwoUrl;
import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.KuwoDES;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.kwmusiccar.ui.MainActivity;

import java.util.Collection;

public class MusicQualityUtils implements IHttpNotify{
	private static final String TAG = "MusicQualityUtils";
    
    private ProgressDialog progress = null;
    private HttpSession httpSession = null;
    /**
     * While true, fetchMusicQuality returns without sending and without calling the listener.
     */
    private boolean isSend = false;
    private Music curMusic;
    private CheckMusicQualityListener mListener;
    
    public interface CheckMusicQualityListener{
    	public void onSuccess();
    	public void onFailed();
    }
    
    public MusicQualityUtils(){
    }

    /**
     * Timeout in milliseconds, i.e. 10 seconds, given to HttpSession.
     */
    private static final int TIME_OUT = 10*1000;

    @Override
    public void IHttpNotifyStart(HttpSession session, int contentLengh, HttpResult httpResult) {
        // The spinner dialog is built when the request starts. Finish and failure dismiss it if it
        // exists.
        progress = new ProgressDialog(MainActivity.getInstance());
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("正在获取...");
    }
    
    @Override
    public void IHttpNotifyFinish(HttpSession session, HttpResult httpResult) {
        if(progress != null) progress.dismiss();
        isSend = false;
        // When the result is not OK or has no data, onFailed runs and a failure toast is
        // shown.
        if (httpResult != null && httpResult.isOk()&& httpResult.getDataString() != null) {
        	String str = httpResult.getDataString();
        	// Parsing fills curMusic's resources. The result counts as success when the returned
        	// flag is positive or the resource collection is not empty, e.g. flag 0 with two
        	// resources still calls onSuccess.
        	int flag = curMusic.parseResourceStringFromQuku(str);
        	boolean hasAuidtionQuality = false;
        	Collection hasMusicQuality = curMusic.getResourceCollection();
        	if (hasMusicQuality!=null&&hasMusicQuality.size()>0) {
				hasAuidtionQuality = true;
			}
        	if (flag>0||hasAuidtionQuality) {
        		if (mListener!=null) {
        			mListener.onSuccess();
				}
				return;
			}
		}
		if (mListener!=null) {
			mListener.onFailed();
		}
		ToastUtil.showDefault("获取音质资源失败");
    }
    
    @Override
    public void IHttpNotifyProgress(HttpSession session, int totalTransfer, int totalContentLengh,
            byte[] arrayData,int arrayLengh) {

    }

    @Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult httpResult) {
    	LogMgr.d(TAG, "http async get failed");
        if(progress != null) progress.dismiss();
        isSend = false;
        if (mListener!=null) {
        	mListener.onFailed();
        }
        ToastUtil.showDefault("获取音质资源失败");
    }
    
    public void fetchMusicQuality(Music music,CheckMusicQualityListener listener){
        if (isSend) {
            return;
        }
        
        // A null song or a rid of 0 or less gets a toast but no listener call, and isSend stays
        // unchanged.
        if (music == null || music.rid <= 0) {
            ToastUtil.showDefault("该歌曲不能下载");
            return;
        }
        
        curMusic = music;
        mListener = listener;
        
        byte[] buf = new StringBuffer().append("type=audio_res").append("&rid=").append(music.rid).toString()
                .getBytes();
        buf = KuwoDES.encrypt(buf, buf.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
        
        // The encrypted query is Base64-encoded and appended directly to the host URL.
        String url = KuwoUrl.UrlDef.HOST_URL.getUrl() + new String(Base64Coder.encode(buf, buf.length));
        
        // The flag is set before getAsync, so a second call made while this request is in flight
        // returns early.
        isSend = true;

        httpSession = new HttpSession(TIME_OUT);
        httpSession.getAsync(url, this);
    }
}
