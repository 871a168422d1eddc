/*
 * Handles the result of a Weibo authorization: on success it stores the access token, notifies
 * OAuth observers and may request the user's profile with UsersAPI. The profile response goes to
 * the inner UserRequestListener, which reads the token, expiry, uid and source that onComplete
 * stored in this listener's fields, so those must be set before the request is made. With
 * SOURCE_LOGIN the profile drives a third-party login; with either source a non-empty name is
 * saved and observers are told the name is available. The cancel and error callbacks only show a
 * toast.
 */
package cn.zenrevik.ui.userinfo;

import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IOAuthObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.share.AccessTokenUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaOAuthUiListener implements WeiboAuthListener {

	/**
	 * 默认情况(登陆)
	 */
	public static final int SOURCE_LOGIN = 1;
	/**
	 * 绑定
	 */
	public static final int SOURCE_SHARE = 2;

	private static final String TAG = "SinaOAuthUiListener";

	/**
	 * Chooses between login and share behaviour in both callbacks; the no-argument constructor
	 * leaves it at SOURCE_LOGIN.
	 */
	private int source = SOURCE_LOGIN;
	private String uidStr;
	private long uid;
	private String token;
	private String expiresIn;
	private Oauth2AccessToken accessToken;

	public SinaOAuthUiListener() {
	}

	public SinaOAuthUiListener(int source) {
		this.source = source;
	}

	@Override
	public void onCancel() {
		ToastUtil.show("认证取消");
	}

	@Override
	public void onComplete(Bundle values) {

		uidStr = values.getString("uid");
		try {
			// If the uid is missing or not numeric, uid keeps its earlier value, 0 for a new
			// listener, and the profile request below is skipped.
			uid = Long.valueOf(uidStr);
		} catch (NumberFormatException e) {
			LogMgr.w(TAG, "invalid uid");
		}

		token = values.getString("access_token");
		expiresIn = values.getString("expires_in");
		accessToken = new Oauth2AccessToken(token, expiresIn);
		AccessTokenUtils.keepAccessToken(MainActivity.getInstance(),
				accessToken);

		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_OAUTH,
				new MessageManager.Caller<IOAuthObserver>() {

					@Override
					public void call() {
						ob.IOAuthObserver_OnSuccess("sina");
					}
				});

		String uidCache = AccessTokenUtils.getUidByType(
				MainActivity.getInstance(), "sina");
		// The profile is fetched when the uid is known and either this is not a share or the share
		// is for a different account than the cached one; for example, a share whose cached uid is
		// "123" and whose new uid is "123" skips the request.
		if (uid != 0 && (source != SOURCE_SHARE || !uidCache.equals(uidStr))) {
			UsersAPI api = new UsersAPI(accessToken);
			api.show(uid, new UserRequestListener());
		}
		// Only non-login sources get a success toast here; login continues through the profile
		// callback.
		if (source != SOURCE_LOGIN) {
			ToastUtil.show("认证成功");
		}
	}

	@Override
	public void onError(WeiboDialogError e) {
		ToastUtil.show("未知错误");
	}

	@Override
	public void onWeiboException(WeiboException e) {
		ToastUtil.show("未知网络错误");
	}

	class UserRequestListener implements RequestListener {

		@Override
		public void onComplete(String ret) {

			JSONObject jsonObject = null;
			JSONObject json = null;
			try {
				json = new JSONObject(ret);
				jsonObject = new JSONObject();
			} catch (Exception e) {
				LogMgr.e(TAG, e);
			}

			if (json != null) {
				final String name = json.optString("name");

				if (source == SOURCE_LOGIN) {
					String headPic = json.optString("profile_image_url");
					// userInfo is final so the anonymous Runner below can capture it.
					final UserInfo userInfo = new UserInfo();
					userInfo.setAccessToken(token);
					userInfo.setExpiresIn(expiresIn);
					userInfo.setNickName(name);
					userInfo.setHeadPic(headPic);
					try {
						jsonObject.put("uid", json.optString("id"));
						jsonObject.put("uname", json.optString("screen_name"));
						jsonObject.put("province", json.optString("province"));
						jsonObject.put("city", json.optString("city"));
						jsonObject.put("location", json.optString("location"));
						jsonObject.put("gender", json.optString("gender"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					MessageManager.getInstance().syncRun(new MessageManager.Runner() {

						@Override
						public void call() {
							ModMgr.getUserInfoMgr().do3rdPartyLogin(userInfo,
									UserInfo.LOGIN_TYPE_LOGIN_3RD_SINA);
						}
					});
				}
				// Runs for both sources, so a share also saves the display name.
				if (!TextUtils.isEmpty(name)) {

					AccessTokenUtils.doSaveUserInfoByType(
							MainActivity.getInstance(), uidStr, name,
							"sina");

					MessageManager.getInstance().syncNotify(
							MessageID.OBSERVER_OAUTH,
							new MessageManager.Caller<IOAuthObserver>() {

								@Override
								public void call() {
									ob.IOAuthObserver_OnGetName("sina");
								}
							});
				}
			}
		}

		@Override
		public void onError(WeiboException e) {
			ToastUtil.show("未知错误");
			LogMgr.e(TAG, e);
		}

		@Override
		public void onIOException(IOException e) {
			ToastUtil.show("网络错误");
			LogMgr.e(TAG, e);
		}

	}

}
