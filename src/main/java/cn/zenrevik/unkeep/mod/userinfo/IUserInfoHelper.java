/*
 * Contract for a user-account helper covering several areas. It binds and unbinds accounts and
 * phones, reporting through listener types nested in UserInfoHelper. It queries session id, user
 * info, login, auto-login, binding and VIP state. It runs password login, logout,
 * verification-code and registration-SMS requests. It loads per-song download VIP information
 * through a listener. Finally, it hooks into an Activity to start login and receive its result,
 * and it has a release call.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.app.Activity;
import android.content.Intent;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.util.List;

public interface IUserInfoHelper {
    void bindAccount(String userId, String account, String type);

    void bindPhone(String phone, UserInfoHelper.BaseUserBindListener listener);

    void bindUser(String account, UserInfoHelper.BaseUserBindListener listener, String type);

    List<VipUserInfo> getBoundVipUserInfos();

    String getSessionId();

    UserInfo getUserInfo();

    List<VipUserInfo> getVipUserInfoList();

    boolean isAutoLogin();

    boolean isBound();

    boolean isLogin();

    boolean isVipUser();

    void loadDownloadVipInfo(Music music, UserInfoHelper.OnLoadDownloadVipInfoListener listener);

    void loadUserInfo();

    void loginWithPassword(String userName, String password);

    void logout();

    void onActivityResult(Activity activity, Intent data);

    void refreshUserInfo();

    void release();

    void requestVerifyCode(String phone);

    void saveAccount(String account);

    void sendRegisterSms(String phone, String type);

    void startLogin(Activity activity);

    void unbindUser(String account, String type, UserInfoHelper.BaseUserUnBindListener listener);

    void unbindUserWithReason(String account, String type, UserInfoHelper.BaseUserUnBindListener listener, String reason);
}
