/*
 * Builds a share-to-QQ-friend request through the Tencent SDK instance from SsoFactory and reports
 * the result to share observers. preShareToQq is the entry point. A picture share goes straight to
 * shareStartPic. A share with a nonzero rid first fetches an image URL and a playable audio URL
 * with two asynchronous HTTP requests. Any other share calls doShare directly. The two HttpNotify
 * callbacks write the shared imageUrl and playUrl fields and count finished requests in httpFlag,
 * and the callback that brings the count to 2 triggers doShare.
 */
package cn.zenrevik.ui.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IShareObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.ui.fragment.dialog.BaseProgressDialog;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;
import cn.zenrevik.ui.userinfo.SsoFactory;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentFriendEntry {
	
	/**
	 * May be null, in which case doShare returns without sharing.
	 */
	private Tencent mTencent;
	/**
	 * Sent as cflag with every request; it is private and only set here, so it stays 0.
	 */
	private int mExtarFlag =0;
	private String shareTitle = "",shareMsg = "",shareUrl = "";
	/**
	 * Both fields are overwritten by the HttpNotify responses before doShare reads them.
	 */
	private String imageUrl = null,playUrl;
	/**
	 * Zero means no song lookup, so preShareToQq shares immediately; set it with setRid before
	 * calling preShareToQq.
	 */
	private long rid = 0;
	private int shareType = 1;
	private static final String HTTP_GET_IMAGE = "get_image";
	private static final String HTTP_GET_AUDIO_URL = "get_audio_url";
	private BaseProgressDialog progressDialog = null;
	/**
	 * Counts finished or failed HTTP callbacks; the two requests in preShareToQq bring it to 2.
	 */
	private int httpFlag = 0;
	private boolean isPic = false;
	/**
	 * Kept in fields so the anonymous MessageManager.Caller in onComplete can read the outcome: 1
	 * with a success text, or -1 with a failure text.
	 */
	private int rcode = -1;
	private String rStr = null;
	private static final String TAG = "TencentFriendEntry";

	public TencentFriendEntry(String title, String msg, String url,String image,int type) {
		shareTitle = title;
		shareMsg = msg;
		shareUrl = url;
		imageUrl = image;
		shareType = type;
		mTencent = SsoFactory.getTencentInstance();
	}
	
	/**
	 * 检测某个程序，是不是已经安装在手机上
	 *
	 * @param vContext 上下文
	 * @param vPackageName 应用包名
	 * @return true：安装，false：未安装
	 */
	private boolean isAvilible(Context vContext, String vPackageName) {

		// Collects every installed package name and then checks membership; a null package list
		// yields false.
		final PackageManager vPackageManager = vContext.getPackageManager();
		List<PackageInfo> vPackageInfos = vPackageManager.getInstalledPackages(0);

		List<String> vPackageNames = new ArrayList<String>();

		if (vPackageInfos != null) {
			for (int index = 0; index < vPackageInfos.size(); index++)
				vPackageNames.add(vPackageInfos.get(index).packageName);
		}
		return vPackageNames.contains(vPackageName);
	}
	
	class QShareUiListener implements IUiListener{

		@Override
		public void onCancel() {
			return;
		}

		@Override
		public void onComplete(Object resp) {
			// A ret of 0 maps to rcode 1, any other value to -1, and a missing or non-integer ret
			// falls into the catch with -1.
			JSONObject jData = (JSONObject)resp;
			LogMgr.d(TAG, jData.toString());
			try {
				int iRet = jData.getInt("ret");
				if (iRet == 0) {
					rcode = 1;
					rStr = "分享成功";
				} else {
					rcode = -1;
					rStr = "分享失败";
				}
			}catch (JSONException e) {
				rcode = -1;
				rStr = "分享失败";
				LogMgr.e(TAG, e.getMessage());
			}finally{
				// Runs in finally, so observers are notified whether or not the response parsed.
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_SHARE,
                        new MessageManager.Caller<IShareObserver>() {
                            @Override
                            public void call() {
                                ob.onShareReuslt(rcode, rStr);
                            }
                        });
			}
		}

		@Override
		public void onError(UiError e) {
			// Picks the toast by whether the QQ package is installed.
			if (!isAvilible(App.getInstance().getApplicationContext(), "com.tencent.mobileqq")) {
				ToastUtil.show("您没有安装QQ，暂时无法分享");
	        } else {
				ToastUtil.show("分享出错，请稍后再试");
	        }
		}
	}
	
	/**
	 * Picture share: req_type 5 carries only cflag and appName, without the title, url or summary
	 * that doShare sends.
	 */
	private  void shareStartPic(){
		Bundle params = new Bundle();
        params.putInt("cflag", mExtarFlag);
        params.putInt("req_type", 5);
        params.putString("appName", "MusicBox");        
        mTencent.shareToQQ(MainActivity.getInstance(),params, new QShareUiListener());
	}
	
	public void doShare(){
		// A message, a target URL and an SDK instance are all required, and the title may be
		// empty.
		if (TextUtils.isEmpty(shareMsg) || TextUtils.isEmpty(shareUrl) || mTencent == null)  return;
		final Bundle params = new Bundle();
        params.putString("title", shareTitle);
        // Only a value starting with http is sent, so a raw non-URL response body falls back to
        // the default image.
        if(imageUrl!=null&&imageUrl.startsWith("http"))
        	params.putString("imageUrl", imageUrl);
        else
        	params.putString("imageUrl", "http://images.example/mac/2013/default-play.jpg");
        params.putString("targetUrl", shareUrl);
        params.putString("summary", shareMsg);
        params.putInt("cflag", mExtarFlag);
        // type 2 is an audio share, which needs a playable http url
        if(shareType==2&&playUrl!=null&&playUrl.startsWith("http")){
        	params.putString("audio_url", playUrl);
        	params.putInt("req_type", shareType);
        }else{
        	params.putInt("req_type", 1);
        }
        params.putString("appName", "MusicBox");  
        mTencent.shareToQQ(MainActivity.getInstance(), params, new QShareUiListener());
	}

	public long getRid() {
		return rid;
	}

	public void preShareToQq() {
		// The message is always required, and the URL is required only when this is not a picture
		// share.
		if ((TextUtils.isEmpty(shareMsg) || (TextUtils.isEmpty(shareUrl) && false == isPic))) return;
		if (isPic) {
        	shareStartPic();
        }else{
        	if(rid!=0){
        		// This local shadows the field: it is the request URL, and the response body later
        		// becomes the field imageUrl.
        		String imageUrl = UrlManagerUtils.getSongSmallPicUrl(rid, shareTitle, shareMsg, null);
                HttpSession session = new HttpSession();
                session.setTimeout(10000);
                session.asyncGet(imageUrl, new HttpNotify(HTTP_GET_IMAGE));
                // Also a local request URL; the JSON it returns is turned into the field playUrl
                // in HttpNotify.
                String playUrl = "http://antiserver.example/anti.s?type=convert_url2&format=aac%7Cmp3&rid=MUSIC_"+rid+"&response=url&needanti=0";
                HttpSession session2 = new HttpSession();
                session2.setTimeout(10000);
                session2.asyncGet(playUrl, new HttpNotify(HTTP_GET_AUDIO_URL));
        	}else{
        		doShare();
        	}
        }
	}

	public void setRid(long rid) {
		this.rid = rid;
	}
	
	/**
	 * signature tells the callback which field the response fills.
	 */
	class HttpNotify implements IHttpNotify{

        private String signature;

        public HttpNotify(String tag){
            this.signature = tag;
        }

        @Override
        public void IHttpNotifyStart(HttpSession session, int resultCode,
                                     HttpResult result) {
        	// Only the first request to start creates the dialog, so both requests share one
        	// dialog.
        	if(progressDialog==null)
        		progressDialog = DialogFragmentUtils.showProgressDialog(MainActivity.getInstance(), "加载分享资源");
        }

        @Override
        public void IHttpNotifyProgress(HttpSession session, int already,
                                        int total, byte[] data, int speed) {

        }

        @Override
        public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
            // Counted before the result is checked, so a response that fails to parse still moves
            // toward the share.
            httpFlag++;
            if (result != null && result.isOk() &&
                    result.dataToString() != null) {

                String detail = result.dataToString();

                if(HTTP_GET_AUDIO_URL.equals(signature)){
                	JSONObject obj=null;
					try {
						obj = new JSONObject(detail);
					} catch (JSONException e) {
						LogMgr.e(TAG, e);
					}
                	if (obj != null) {
                		String  aacBase = obj.optString("aacbase");
                		String aacUrl = obj.optString("aacurl");
                		String mp3Base = obj.optString("mp3base");
                		String mp3Url = obj.optString("mp3url");
                		if (!TextUtils.isEmpty(aacBase)&&!TextUtils.isEmpty(aacUrl)) {
                            playUrl = aacBase + "/resource/" +aacUrl;
                        } else if(!TextUtils.isEmpty(mp3Base)&&!TextUtils.isEmpty(mp3Url)){
                        	playUrl = mp3Base + "/resource/" +mp3Url;                         
                        }
                	}
                }else if(HTTP_GET_IMAGE.equals(signature)){                	
                	// The raw body is stored, and doShare decides whether it is usable.
                	imageUrl = detail;
                }                            
            }
            // both requests (image and audio url) have finished
            if (httpFlag == 2) {
            	if(progressDialog!=null)
            		progressDialog.dismiss();
            	// Whichever callback finishes second shares, so the order of the two responses
            	// does not matter.
            	doShare();
            }
        }

        @Override
        public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
        	httpFlag++;
            // On failure it shares only when this is the second callback and a progress dialog
            // exists.
            if (httpFlag == 2 && progressDialog != null) {
            	progressDialog.dismiss();
            	doShare();
            }

        }

    }
}
