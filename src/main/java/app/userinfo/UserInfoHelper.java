/*
 * Static facade over one shared UserManager for login, binding, session and VIP queries; most
 * methods log and delegate. Several wrappers forward to a UserManager method with a different
 * name, so their behaviour is that of the target method. isLoggedIn and getUserPair also read
 * stored login data, and hasValidVip scans VIP records by category. The enabled flag is separate
 * state, read and written only here.
 */
package app.userinfo;

import android.text.TextUtils;

import app.cgi.VipFeatureCheckRequest;
import app.log.LogManager;
import app.config2.PreferenceStore;
import app.user.UserInfoMgrImpl;
import app.user.VipInfoListener;
import app.user.UserManager;
import app.user.UserServiceHolder;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.util.StringDecoder;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoDataRWHelper;

import java.util.List;

import kotlin.Pair;

public class UserInfoHelper {
    /**
     * Every static call goes through this single instance.
     */
    private static final UserManager accountService = new app.user.UserInfoHelper();
    /**
     * Written only by setEnabled and read only by isEnabled.
     */
    private static boolean enabled = false;

    public static void autoLogin() {
        LogManager.info("UserInfoHelper", "autoLogin invoked");
        accountService.clearUser();
    }

    public static void bindPartner(String nickname, String avatarUrl, String bindText, Callback callback, String bindKey) {
        LogManager.info("UserInfoHelper", "bind invoked partnerId: " + nickname);
        accountService.changePassword(nickname, avatarUrl, bindText, callback, bindKey);
    }

    /**
     * True when hasLocalSession is true. Otherwise the stored login_uid and login_sid must both be
     * non-empty and not "0": for example, uid "123" with sid "0" gives false.
     */
    public static boolean isLoggedIn() {
        if (hasLocalSession()) {
            return true;
        }
        String uid = PreferenceStore.getString("", "login_uid", "0");
        String sid = PreferenceStore.getString("", "login_sid", "");
        return (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid) || "0".equalsIgnoreCase(uid) || "".equalsIgnoreCase(sid) || "0".equalsIgnoreCase(sid)) ? false : true;
    }

    public static void login(String password, String input) {
        LogManager.info("UserInfoHelper", "login invoked");
        accountService.bindPhone(password, input);
    }

    public static void loginByMobile(String mobile, String password, String pwd) {
        // The mobile number is logged after StringDecoder.decodeString.
        LogManager.info("UserInfoHelper", "[loginByMobile] invoked: " + StringDecoder.decodeString(mobile));
        accountService.loginWithPassword(mobile, password, pwd);
    }

    public static void loginByToken(String sessionKey) {
        LogManager.info("UserInfoHelper", "loginByToken invoked");
        accountService.setSessionKey(sessionKey);
    }

    public static void logout(String uid) {
        LogManager.info("UserInfoHelper", "logout-reason invoked");
        accountService.updateNickname(uid);
    }

    public static void setLogoutListener(String reason, VipInfoListener.VipActionCallback listener) {
        LogManager.info("UserInfoHelper", "logout-reason-listener invoked");
        accountService.fetchVipInfo(reason, listener);
    }

    /**
     * Returns the user's uid and session id. Falls back to stored data until the manager has
     * initialised user info, or when there is no info yet.
     */
    public static Pair<Integer, String> getUserPair() {
        boolean hasInitUserInfo = false;
        VipInfoListener userInfoService = UserServiceHolder.getInstance();
        // Only a UserInfoMgrImpl can report initialisation, so any other service type always falls
        // back to the stored uid and sid.
        if (userInfoService instanceof UserInfoMgrImpl) {
            hasInitUserInfo = ((UserInfoMgrImpl) userInfoService).isInitInvited();
        }
        UserInfo info = userInfoService.getUserInfo();
        if (!hasInitUserInfo || info == null) {
            return UserInfoDataRWHelper.getLocalUidAndSid2();
        }
        // The uid is boxed to Integer, and the session id comes from the live UserInfo.
        return new Pair<>(Integer.valueOf(info.getUid()), info.getSessionId());
    }

    public static void setAppId(String appId) {
        LogManager.info("UserInfoHelper", "setAppId invoked appId: " + appId);
        accountService.setAvatar(appId);
    }

    public static void unbindPartner(String token, String nickname, String avatarUrl, String bindText, BaseCallback callback, String bindKey) {
        LogManager.info("UserInfoHelper", "unbind invoked partnerId: " + nickname);
        accountService.registerAccount(token, nickname, avatarUrl, bindText, callback, bindKey);
    }

    public static void addListener(VipFeatureCheckRequest request, LoginCallback callback) {
        accountService.loginByOldSession(request, callback);
    }

    public static void refreshUserInfo() {
        accountService.refreshUser();
    }

    public static List<VipUserInfo> getVipUserInfos() {
        return accountService.getVipUserInfos();
    }

    public static UserInfo getUserInfo() {
        return accountService.getUserInfo();
    }

    /**
     * Returns accountService.isVipUser; canPrefetchVinyl uses it as its VIP check.
     */
    public static boolean refreshVipInfo() {
        return accountService.isVipUser();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isMember() {
        return accountService.isSvip();
    }

    public static boolean refreshSession() {
        return accountService.isWeixinBound();
    }

    public static boolean hasLocalSession() {
        return accountService.isLoggingIn();
    }

    public static boolean clearUserData() {
        return accountService.isLogin();
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Vinyl songs play only for a logged-in car VIP (the vinyl charge check), so only then are
     * they prefetched.
     */
    public static boolean canPrefetchVinyl() {
        return isLoggedIn() && refreshVipInfo();
    }

    /**
     * Each of these three checks one VIP category through hasValidVip.
     */
    public static boolean isFeVip() {
        return hasValidVip("CATEGRAY_VIP_FE");
    }

    public static boolean isTwelveVip() {
        return hasValidVip("CATEGRAY_VIP_TWELVE");
    }

    public static boolean isLuckyBoxUser() {
        return hasValidVip("CATEGRAY_LUCKY_BOX");
    }

    /** A valid VIP record of the category among the user's records; false without records. */
    private static boolean hasValidVip(String category) {
        List<VipUserInfo> infos = getVipUserInfos();
        if (infos == null) {
            return false;
        }
        for (VipUserInfo info : infos) {
            // A record counts only when it is non-null, its type is exactly "vip", its category
            // matches, and isValid holds. The first such record ends the search.
            if (info != null && "vip".equals(info.type) && category.equals(info.category) && info.isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callback is the parent of the unbind and bind callbacks; BaseCallback is the parent of the
     * logout and error callbacks.
     */
    public interface Callback {
    }

    public interface BaseCallback {
    }

    /**
     * Passed with a VipFeatureCheckRequest to addListener.
     */
    public interface LoginCallback {
        void onLoginError(String message);

        void onLoginResult(boolean success, String message);
    }

    public interface UnbindCallback extends Callback {
        void onUnbindResult(boolean success, String message, String data);
    }

    public interface BindCallback extends Callback {
        void onBindResult(int code, String message, String data);
    }

    public interface LogoutCallback extends BaseCallback {
        void onLogoutResult(boolean success, String message);
    }

    public interface ErrorCallback extends BaseCallback {
        void onErrorCode(int code, String message);
    }
}
