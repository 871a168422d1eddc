/*
 * Tracks the logged-in user's VIP status. fetchVipInfo asks BookApi for the VIP record and stamps
 * it with the current user id; saveVipInfo keeps it in a static cache and also writes its type,
 * end time and user id to Prefs. A VIP is valid only if the cached record belongs to the user
 * logged in now, the current time is not before the record's timestamp, and its end time is still
 * ahead. User data is rebuilt from UserInfoHelper on every check.
 */
package app.vip;

import app.book.params.BookApi;
import app.book.request.BookApiImpl;
import app.log.LogManager;
import app.userinfo.UserInfoHelper;

import book.api.Callback;
import book.api.ErrorInfo;

import cloudlog.CloudLogger;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.bean.VipInfo;

import prefs.Prefs;

public class VipManager {
    private static final String TAG = "a";
    private static VipInfo cachedVipInfo;

    private static void saveVipInfo(VipInfo vipInfo) {
        VipManager.cachedVipInfo = vipInfo;
        if (vipInfo != null) {
            // A null record writes -1 as the type, 0 as the end time and a null user id.
            Prefs.putInt("", "vip_type", vipInfo.getType(), false);
            Prefs.putLong("", "vip_endtime", VipManager.cachedVipInfo.getEndTime(), false);
            Prefs.putString("", "vip_userid", VipManager.cachedVipInfo.getUserId(), false);
        } else {
            Prefs.putInt("", "vip_type", -1, false);
            Prefs.putLong("", "vip_endtime", 0L, false);
            Prefs.putString("", "vip_userid", null, false);
        }
    }

    public static void fetchVipInfo(final Callback<VipInfo> callback) {
        LogManager.debug(TAG, "fetchVipInfo");
        final LocalUserInfo user = getCurrentUserInfo();
        if (user == null) {
            final ErrorInfo error = new ErrorInfo();
            // With no logged-in user, the callback runs straight away with code 30002 and no
            // request is made.
            error.code = 30002;
            error.msg = "用户未登录";
            if (callback != null) {
                callback.onResult(error, null);
            }
            return;
        }
        final BookApi api = new BookApiImpl();
        final String userId = user.getUserId();
        api.getVipInfo(new Callback<VipInfo>() {
            @Override
            public void onResult(final ErrorInfo error, final VipInfo vipInfo) {
                if (vipInfo != null) {
                    // Stamping the user id lets getValidVip reject the record if a different
                    // account logs in later.
                    vipInfo.setUserId(userId);
                    saveVipInfo(vipInfo);
                }
                if (callback != null) {
                    callback.onResult(error, vipInfo);
                }
            }
        });
    }

    public static LocalUserInfo getCurrentUserInfo() {
        LocalUserInfo localUserInfo = null;
        // Returns null when no user is logged in; otherwise it builds a fresh LocalUserInfo on
        // each call.
        final UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (userInfo != null) {
            localUserInfo = new LocalUserInfo();
            localUserInfo.setAvatar(userInfo.getAvatar());
            localUserInfo.setNewUser(userInfo.isNewUser());
            localUserInfo.setNickName(userInfo.getNickName());
            localUserInfo.setName(userInfo.getName());
            localUserInfo.setUserId(String.valueOf(userInfo.getUid()));
            localUserInfo.setSessionId(userInfo.getSessionId());
        }
        return localUserInfo;
    }

    private static VipInfo getValidVip() {
        final LocalUserInfo user = getCurrentUserInfo();
        if (user == null) {
            return null;
        }
        if (VipManager.cachedVipInfo == null) {
            return null;
        }
        // A record cached for another account counts as no VIP.
        if (!user.getUserId().equals(VipManager.cachedVipInfo.getUserId())) {
            return null;
        }
        final VipInfo vipInfo = new VipInfo();
        // Returns a copy, so callers cannot change the cached record.
        vipInfo.setVipInfo(VipManager.cachedVipInfo);
        return vipInfo;
    }

    private static boolean isVipTimeValid() {
        final VipInfo validVip = getValidVip();
        if (validVip == null) {
            return false;
        }
        final long endTime = validVip.getEndTime();
        // The current time is in seconds, so endTime and the timestamp are compared as seconds.
        final long n = System.currentTimeMillis() / 1000L;
        boolean b;
        // With timestamp 1000 and end time 5000, a current time of 3000 is valid. A current time
        // of 900 fails here and is logged, and a current time of 6000 fails the end-time test.
        if (n >= validVip.getTimestamp()) {
            b = true;
        } else {
            b = false;
        }
        if (!b) {
            CloudLogger.log(TAG, "isTimeValid: " + b);
        }
        return b && endTime > n;
    }

    public static boolean isVipValid() {
        return isVipTimeValid();
    }

    public static boolean isLoggedIn() {
        // Uses only the local session flag, not getCurrentUserInfo, so this can differ from the
        // user check in fetchVipInfo.
        return UserInfoHelper.hasLocalSession();
    }
}
