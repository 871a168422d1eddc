/*
 * Shares a song or a ShareMsgInfo message to Qzone through the Tencent SDK, logging in first when
 * the stored token is not valid. preparToShare checks the network and shows a progress dialog. It
 * then either uses mImageUrl directly for picture shares or fetches an image URL by HTTP, and
 * every HTTP outcome leads to doSahre. doSahre waits for the user to confirm WifiLimitHelper's
 * dialog and reads the stored Qzone token. A valid token is set on mTencent and the share is sent
 * with BaseApiListener. Otherwise login starts with a share-source TencentLoginListener, whose
 * success saves the token and calls preparToShare again, so the share resumes.
 */
package cn.zenrevik.ui.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IOAuthObserver;
import cn.zenrevik.core.observers.IShareObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.share.AccessTokenUtils;
import cn.zenrevik.mod.share.QzoneOAuthV2;
import cn.zenrevik.ui.fragment.dialog.BaseProgressDialog;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;
import cn.zenrevik.ui.mine.WifiLimitHelper;
import cn.zenrevik.ui.userinfo.SsoFactory;

import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public class TencentQzoneEntry {    
    private Activity mActivity;
    /**
     * Public so callers can adjust them, and isPicShare, before calling preparToShare.
     */
    public String musicName = "";
    public String musicArtist = "";
    public String shareUrl = "";
    public String mImageUrl = null;
    private Tencent mTencent;  
    private static final String TAG="TencentQzoneEntry";
    /**
     * When set, it supplies the title and target URL instead of the song fields.
     */
    private ShareMsgInfo msgInfo =null;
    private QzoneOAuthV2 mQzoneOAuth=null;
    private BaseProgressDialog progressDialog = null; 
    public boolean isPicShare = false;
    /**
     * The image URL actually sent; when null, an empty image list is sent.
     */
    private String mSendImageUrl = null;
    /**
     * Tag compared against HttpNotify.signature to recognise the image response.
     */
    public static String HTTP_GET_IMAGE = "get_image_url";  
    
    /**
     * Both constructors end in init, which binds the activity and SDK instance.
     */
    public TencentQzoneEntry(String title,String artist,String url,String img){
    	musicName = title;
    	mImageUrl = img;
    	shareUrl = url;
    	musicArtist = artist;
    	init();
    }
    
    public TencentQzoneEntry(ShareMsgInfo mInfo){
    	msgInfo = mInfo;
    	init();
    }
    
    /**
     * Sending is deferred to the confirm callback of WifiLimitHelper's dialog.
     */
    private void doSahre(){
		WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {				
			@Override
			public void onClickConnnet() {
				// Re-read from storage on each share, so a token saved by a recent login is picked
				// up.
				mQzoneOAuth = AccessTokenUtils.doReadTencentQzoneToken(mActivity);				
				// Requires an unexpired token and a non-empty openid; otherwise the login branch
				// runs.
				if(AccessTokenUtils.isSessionValid(mQzoneOAuth.getExpiresIn()) 
						&& !"".equals(mQzoneOAuth.getOpenid())){
					mTencent.setOpenId(mQzoneOAuth.getOpenid());
                    mTencent.setAccessToken(mQzoneOAuth.getAccessToken(), mQzoneOAuth.getExpiresIn());
					Bundle params = new Bundle();
					// Title precedence is msgInfo, then the picture title resource, then
					// "name_artist" plus a suffix, e.g. "A" by "B" gives "A_B" followed by the
					// suffix.
					if(msgInfo != null)
						params.putString("title", msgInfo.getTitle());
					else if(isPicShare)
						params.putString("title", MainActivity.getInstance().getResources().getString(R.string.music_share_start_pic));
					else
						params.putString("title", musicName + "_" + musicArtist + "(点击试听)");
					params.putInt("req_type", 1);
					params.putString("summary", "");
		            params.putString("site", "MusicBox" );
					params.putString("targetUrl", shareUrl);
					ArrayList<String> list = new ArrayList<String>();
					if (mSendImageUrl != null)
						list.add(mSendImageUrl);
					params.putStringArrayList("imageUrl",
							list);
				        mTencent.shareToQzone(mActivity, params, new BaseApiListener());
	            }else {
                    // The SOURCE_SHARE tag makes a successful login call preparToShare again.
                    mTencent.login(MainActivity.getInstance(), "all", new TencentLoginListener(TencentLoginListener.SOURCE_SHARE));
				}                
				// Dismissed in both branches once the user confirms; BaseApiListener also closes
				// it after the SDK answers.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});
		
    }
    
/**
 * mImageUrl is the request URL here, and the response body becomes the image that is sent.
 */
private void getImageUrl(){	
		
		HttpSession session = new HttpSession();
        session.setTimeout(10000);
        session.asyncGet(mImageUrl, new HttpNotify(HTTP_GET_IMAGE));
    }  
	
	class HttpNotify implements IHttpNotify{

        private String signature;

        public HttpNotify(String tag){
            this.signature = tag;
        }

        @Override
        public void IHttpNotifyStart(HttpSession session, int resultCode,
                                     HttpResult result) {
        	LogMgr.d(TAG, "start to get imageUrl");
        }

        @Override
        public void IHttpNotifyProgress(HttpSession session, int already,
                                        int total, byte[] data, int speed) {

        }

        @Override
        public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
            if (result != null && result.isOk() &&
                    result.dataToString() != null) {

                String detail = result.dataToString();               

                if(HTTP_GET_IMAGE.equals(signature)){
                	String url = null;
                	// Only an http or https body is used; anything else is replaced by the default
                	// image.
                	if (detail != null
                            && (detail.startsWith("http://") || detail
                                    .startsWith("https://"))) {
                        url = detail;
                    } else {
                    	url = "http://images.example/mac/2013/default-play.jpg";
                    }
                	mSendImageUrl = url;                	
                }                          

            }
            // Reached even when the result is not OK, so the share proceeds with whatever
            // mSendImageUrl already holds.
            doSahre();
        }

        @Override
        public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
            // A failed image request still shares, just with the current mSendImageUrl.
            doSahre();
        }

    }
	
	class BaseApiListener implements IUiListener {
      
        @Override
        public void onComplete(Object response) {
        	JSONObject res = (JSONObject)response;
        	closeProcessDialog();
            LogMgr.w(TAG, "response:" + response);
            if (res != null) {
                // optString returns an empty string for a missing key, so a response without ret
                // takes the failure branch.
                String ret = res.optString("ret");
                String msg = res.optString("msg");
                 if (ret.equals("0")) {
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_SHARE,
                            new MessageManager.Caller<IShareObserver>() {
                                @Override
                                public void call() {
                                    ob.onShareReuslt(1, "发送成功");
                                }
                            });

                } else {
                    // An invalid token and a ret ending in 100030 both clear the stored token and
                    // log in again. Any other failure only clears it, so the next share triggers
                    // login through doSahre.
                    if (msg.equals("token is invalid")) {
                    	AccessTokenUtils.clear(mActivity, "tencent_qzone");
                        mTencent.login(MainActivity.getInstance(), "all", new TencentLoginListener(TencentLoginListener.SOURCE_SHARE));
                    } else if (ret.endsWith("100030")) {
                    	ToastUtil.show(ret +"没有分享权限，请重新授权");
                    	Context context = App.getInstance().getApplicationContext();
                    	AccessTokenUtils.clear(context, "tencent_qzone");
                    	mTencent.login(MainActivity.getInstance(), "all", new TencentLoginListener(TencentLoginListener.SOURCE_SHARE));
                    } else {
                        ToastUtil.show(ret + "发送失败,请确认授权发送分享");
                        AccessTokenUtils.clear(mActivity, "tencent_qzone");
                    }
                }
            }
        }
        
        private void closeProcessDialog(){
        	if(progressDialog!=null)
        		progressDialog.dismiss();
        }

        @Override
        public void onError(UiError e) {
        	LogMgr.i(TAG, e.toString());
        	closeProcessDialog();
            ToastUtil.show("发生错误，请确保您的手机安装最新版QQ客户端再尝试");
        }
        
        @Override
        public void onCancel() {
        	closeProcessDialog();
        	return;
        }
    }  
    
    /**
     * Called by both constructors; shareUrl is taken from msgInfo only when one was given.
     */
    private void init(){
        mActivity  = MainActivity.getInstance();
        mTencent = SsoFactory.getTencentInstance();
        if(msgInfo!=null)
        	shareUrl = msgInfo.getTargetUrl();
    }
    
    /**
     * Entry point, also re-entered after a share-source login completes.
     */
    public void preparToShare(){
    	if (!NetworkStateUtil.isAvaliable()) {
            ToastUtil.show("网络连接不可用");
            return;
        }
    	if(mTencent==null)
    		return;
    	// A new dialog is assigned on each call; doSahre and BaseApiListener dismiss it.
    	progressDialog = DialogFragmentUtils.showProgressDialog(MainActivity.getInstance(), "加载分享资源");
    	if(isPicShare){
    		mSendImageUrl = mImageUrl;
    		doSahre();
    	}else
    		getImageUrl();
    }
    
    /**
     * source decides what a successful login does: SOURCE_LOGIN, the no-argument default, logs
     * into the app with the QQ token, and SOURCE_SHARE resumes the share.
     */
    class TencentLoginListener implements IUiListener{
    	public static final int SOURCE_LOGIN=1;
    	public static final int SOURCE_SHARE=2;
    	private int source = SOURCE_LOGIN;
    	public TencentLoginListener(){}
    	public TencentLoginListener(int source){
    		this.source = source;
    	}

		@Override
		public void onCancel() {
			return;
		}

		@Override
		public void onComplete(Object response) {		
			JSONObject obj = (JSONObject)response;
			try {
				// The value is ignored, and the call only checks that ret is present and numeric;
				// otherwise the catch shows a failure toast and nothing is saved.
				obj.getInt("ret");
				String accessToken =obj.optString("access_token", "") ;
				String openId = obj.optString("openid", "");
				String expires = obj.optString("expires_in", "");
				// The stored token object is updated in place with the new values and saved back.
				QzoneOAuthV2 oauthV2 = AccessTokenUtils.doReadTencentQzoneToken(App.getInstance().getApplicationContext());
				oauthV2.setAccessToken(accessToken);
				oauthV2.setOpenid(openId);
				oauthV2.setExpiresIn(expires);
				AccessTokenUtils.doSaveTencentQzoneToken(MainActivity.getInstance(), oauthV2);
				if(source == SOURCE_LOGIN){
					UserInfo info = new UserInfo();
	                info.setAccessToken(accessToken);
	                info.setExpiresIn(expires);
	                ModMgr.getUserInfoMgr().do3rdPartyLogin(info, UserInfo.LOGIN_TYPE_LOGIN_3RD_QQ);
				}else{
					ToastUtil.show("认证成功");
					preparToShare();
				}			
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show("授权失败");
			}			
			// Placed after the try/catch, so OAuth observers are notified with "qzone" even when
			// the catch path ran.
			MessageManager.getInstance().syncNotify(MessageID.OBSERVER_OAUTH, new MessageManager.Caller<IOAuthObserver>() {
				@Override
				public void call() {				
					ob.IOAuthObserver_OnSuccess("qzone");
				}
			});
			// Fetches the QQ profile with a fresh QQAuth, and a non-empty nickname is saved under
			// the "qzone" type.
			QQAuth qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", MainActivity.getInstance());
			com.tencent.connect.UserInfo info = new com.tencent.connect.UserInfo(App.getInstance().getApplicationContext(), qqAuth.getQQToken());
			info.getUserInfo(new IUiListener() {						
						@Override
						public void onError(UiError error) {
							LogMgr.i(TAG, "获取用户信息失败："+error.toString());
						}
						
						@Override
						public void onComplete(Object o) {
							JSONObject response = (JSONObject)o;
							String nickName = response.optString("nickname");
							if(!TextUtils.isEmpty(nickName)){
								AccessTokenUtils.doSaveUserInfoByType(MainActivity.getInstance(), null, nickName, "qzone");
							}
						}
						
						@Override
						public void onCancel() {
							LogMgr.i(TAG, "获取用户信息取消");
						}
					});
		}

		@Override
		public void onError(UiError e) {
			// Login errors only toast and log; no token is changed.
			ToastUtil.show("授权失败");
			LogMgr.w("qauth", e.toString());
		}
    	
    }
}
