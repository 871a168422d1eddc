/*
 * Handles a QQ authorization result: it copies the token, openid and expiry into the stored Qzone
 * token and saves it, then either starts a third-party login or, for SOURCE_SHARE, shows a success
 * toast. Even when parsing fails inside the try block, it then notifies OAuth observers and asks
 * the Tencent SDK for the user's profile. When the profile has a nickname, that name is saved and
 * announced to observers.
 */
package cn.zenrevik.ui.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IOAuthObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.share.AccessTokenUtils;
import cn.zenrevik.mod.share.QzoneOAuthV2;

import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentOAuthUiListener implements IUiListener {

	/**
	 * 默认情况(登陆)
	 */
	public static final int SOURCE_LOGIN = 1;
	/**
	 * 绑定
	 */
	public static final int SOURCE_SHARE = 2;

	private static final String TAG = "TencentOAuthUiListener";

	private int source = SOURCE_LOGIN;

	public TencentOAuthUiListener() {
	}

	public TencentOAuthUiListener(int source) {
		this.source = source;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object response) {
		final JSONObject jsonObject = (JSONObject) response;
		try {

			// throws when the response carries no "ret"
			jsonObject.getInt("ret");
			// Missing fields become empty strings, so the token is saved even with blanks.
			final String accessToken = jsonObject.optString("access_token", "");
			final String openid = jsonObject.optString("openid", "");
			final String expires_in = jsonObject.optString("expires_in", "");

			// Reads the saved token object and overwrites only its token, openid and expiry before
			// saving it back.
			QzoneOAuthV2 qauth = AccessTokenUtils
					.doReadTencentQzoneToken(App.getInstance()
							.getApplicationContext());
			qauth.setAccessToken(accessToken);
			qauth.setOpenid(openid);
			qauth.setExpiresIn(expires_in);

			AccessTokenUtils.doSaveTencentQzoneToken(
					MainActivity.getInstance(), qauth);

			if (source == SOURCE_LOGIN) {
				UserInfo userInfo = new UserInfo();
				userInfo.setAccessToken(accessToken);
				userInfo.setExpiresIn(expires_in);

				// Unlike the Weibo listener, the login is called directly from this callback
				// rather than through MessageManager.syncRun.
				ModMgr.getUserInfoMgr().do3rdPartyLogin(userInfo,
						UserInfo.LOGIN_TYPE_LOGIN_3RD_QQ);
			} else {
				ToastUtil.show("认证成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show("授权失败");
		}
		// This runs outside the try, so observers hear of success and the profile request runs
		// even after a parse failure that showed the failure toast.
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_OAUTH,
				new MessageManager.Caller<IOAuthObserver>() {

					@Override
					public void call() {
						ob.IOAuthObserver_OnSuccess("qzone");
					}
				});
		QQAuth mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", MainActivity
				.getInstance());
		com.tencent.connect.UserInfo info = new com.tencent.connect.UserInfo(
				App.getInstance().getApplicationContext(), mQQAuth.getQQToken());
		info.getUserInfo(new IUiListener() {

			@Override
			public void onError(UiError error) {
				LogMgr.i(TAG, "获取用户信息失败：" + error.toString());
			}

			@Override
			public void onComplete(Object result) {
				JSONObject json = (JSONObject) result;
				String name = json.optString("nickname");
				if (!TextUtils.isEmpty(name)) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject();
						jsonObject.put("uname", name);
						jsonObject.put("gender", json.optString("gender"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// No uid is passed for Qzone, unlike the Weibo path, which saves the uid
					// string.
					AccessTokenUtils.doSaveUserInfoByType(
							MainActivity.getInstance(), null, name,
							"qzone");

					MessageManager.getInstance().syncNotify(
							MessageID.OBSERVER_OAUTH,
							new MessageManager.Caller<IOAuthObserver>() {

								@Override
								public void call() {
									ob.IOAuthObserver_OnGetName("qzone");
								}
							});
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
		ToastUtil.show("授权失败");
		LogMgr.w("qauth", e.toString());
	}

}
