/*
 * Declares the account contract: login state and user info, VIP and SVIP checks, password login
 * and registration, nickname, password, avatar and phone changes, refresh, session key and VIP
 * info fetch. Results come back through UserInfoHelper callback types or
 * VipInfoListener.VipActionCallback.
 */
package app.user;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;

import app.cgi.VipFeatureCheckRequest;

import app.userinfo.UserInfoHelper;

import java.util.List;

public interface UserManager {

    boolean isLogin();

    UserInfo getUserInfo();

    boolean isVipUser();

    boolean isSvip();

    void loginWithPassword(String name, String password, String token);

    void registerAccount(String username, String password, String phone, String code, UserInfoHelper.BaseCallback baseCallback, String extra);

    void updateNickname(String extra);

    void changePassword(String oldPassword, String newPassword, String token, UserInfoHelper.Callback callback, String extra);

    void bindPhone(String phone, String code);

    void refreshUser();

    void setAvatar(String avatar);

    /**
     * vip列表
     */
    List<VipUserInfo> getVipUserInfos();

    /**
     * 根据oldSession登录
     */
    @Deprecated
    void loginByOldSession(VipFeatureCheckRequest vipParam, UserInfoHelper.LoginCallback callback);

    boolean isWeixinBound();

    /**
     * 是否正在登录
     */
    boolean isLoggingIn();

    void clearUser();

    void setSessionKey(String sessionId);

    /**
     * Takes the same callback type that UserConstants.getTimeout takes.
     */
    void fetchVipInfo(String uid, VipInfoListener.VipActionCallback baseCallback);
}
