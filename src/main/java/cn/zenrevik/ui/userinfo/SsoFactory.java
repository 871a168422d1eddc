/*
 * Keeps one lazily created Weibo SsoHandler and one Tencent instance in static fields, both built
 * against MainActivity's instance on first request. A construction failure is caught, so a getter
 * can return null. The clear methods drop the cached object so that the next getter call builds a
 * new one.
 */
package cn.zenrevik.ui.userinfo;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.kwmusiccar.MainActivity;

import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

public class SsoFactory {

	public static final int SINA_REQUEST_CODE = 32973;

	public static Tencent mTencent = null;
	public static SsoHandler mSsoHandler = null;

	public static void clearSinaSso() {
		mSsoHandler = null;
	}

	public static void clearTencent() {
		mTencent = null;
	}

	public static SsoHandler getSsoInstance() {
		if (mSsoHandler == null) {
			try {
				Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
						"http://i.example/US/platform/sinaweibo.jsp");
				mSsoHandler = new SsoHandler(MainActivity.getInstance(), mWeibo);
			} catch (Throwable e) {
			}

		}
		// Null here if the Weibo setup threw; that error is not logged, unlike the Tencent path.
		return mSsoHandler;
	}

	public static Tencent getTencentInstance() {
		if (mTencent == null) {
            try {
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MainActivity.getInstance());
            } catch (Throwable e) {
                LogMgr.e("dev.getTecent", "e: " + e.getMessage());
            }
        }
		return mTencent;
	}
}
