/*
 * Module contract for the current user's account state: reading and replacing the UserInfo, friend
 * list, access token, login type and user name, plus several kinds of VIP records. Code in this
 * package reaches it through ModMgr.getUserInfoMgr(). LogoutResultHandler resets the UserInfo it
 * returns. SignResultHandler passes saveUserInfo a fresh logged-out UserInfo after a successful
 * registration.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.TsVipInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.List;

public interface IUserInfoMgr extends IModuleBase {

    String getAccessToken();

    void clearUserInfo();

    UserInfo getUserInfo();

    void setUserInfo(UserInfo info);

    void setFriendList(List<UserInfo> array);

    void refreshUserInfo();

    void syncUserInfo();

    void updateFriendList(List<UserInfo> array);

    void saveUserInfo(UserInfo userInfo);

    void saveFriendList(List<UserInfo> f);

    void updateUserInfo(final UserInfo info);

    void setLoginType(int mType);

    void setUserName(String userName);

    void requestLogin(String pass_word, IHttpNotify notify);

    void updateVipInfo(VipInfo vipInfo);

    void updateTsVipInfo(TsVipInfo vipInfo);

    int getVipType();

    int getUserType();

    VipInfo getVipInfo();

    VipUserInfo getVipUserInfo();
    
    VipUserInfo getNewVipUserInfo();

    VipUserInfo getSvipUserInfo();
    
    VipUserInfo getTsVipUserInfo();

}
