/*
 * Module interface for the current user's state. It loads, saves, sets, updates and clears a
 * UserInfo. It tracks login status, user type, uid, session id and login type. It exposes VIP
 * details in several forms and drives login, automatic and mobile login, logout and status
 * changes.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.unkeep.core.modulemgr.IModuleBase;

public interface IUserInfoMgr extends IModuleBase {
    void clearUserInfo();

    int getLoginStatus();

    UserInfo getUserInfo();

    int getUserType();

    VipUserInfo getVipInfo();

    VipUserInfo getVipUserInfo();

    void loadUserInfo();

    void logout();

    void saveUserInfo(UserInfo userInfo);

    void setLoginStatus(int loginStatus);

    void setSessionId(String sessionId);

    void setUserInfo(UserInfo userInfo);

    void updateUserInfo(UserInfo userInfo);

    void autoLogin();

    void clickLogout();

    void doLoginByMobile(UserInfo userInfo);

    VipUserInfo getDefaultVipInfo();

    int getUid();

    VipUserInfo getValidVipInfo();

    void login(UserInfo userInfo);

    void onUserStatusChanged(int online);

    void setLoginType(String loginType);
}
