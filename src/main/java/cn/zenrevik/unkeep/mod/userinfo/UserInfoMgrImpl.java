/*
 * Keeps the current user's login state in one UserInfo field, runs login and logout requests, and
 * reports the outcomes to observers through MessageManager. The login entry points (login,
 * autoLogin, doLoginByMobile, retryLogin) first check the current status and then hand off to
 * startLogin. startLogin picks a URL by login type and queues a UserThread on the network pool,
 * with a LoginResultHandler that receives the response. A network-state observer, attached by init
 * from the constructor and removed by release, moves the user between online and offline.
 * loadUserInfo and saveUserInfo move the user, its uid and its session id between memory and
 * UserInfoDataRWHelper storage.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipUserInfoMgr;

import java.net.URLEncoder;
import java.util.List;

public class UserInfoMgrImpl implements IUserInfoMgr {
    /**
     * Passed to each UserThread that startLogin and doLogout create; startLogin cancels and nulls
     * it before queuing a new request, and a UserThread given null makes its own session.
     */
    private HttpSession loginSession;
    /**
     * Cancelled and nulled at the start of doLogout when it is set.
     */
    private HttpSession logoutSession;
    /**
     * Forwards every login notification on OBSERVER_USERINFO to onLoginEvent and ignores its
     * arguments.
     */
    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean bSuccess, String strMsg, String type) {
            onLoginEvent();
        }
    };
    /**
     * When connectivity returns, setOnline runs whatever the status is; when it is lost,
     * setOffline runs only if the user has some login status, so a user who never logged in gets
     * no offline notice.
     */
    private AppObserver appObserver = new AppObserver() {
        @Override
        public final void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifi) {
            if (isConnected) {
                setOnline();
            } else if (getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                setOffline();
            }
        }
    };
    /**
     * Starts as an empty UserInfo so that status and uid reads work before loadUserInfo;
     * setUserInfo may replace it with any object, including null, which most getters check for.
     */
    private UserInfo userInfo = new UserInfo();

    private void onLoginEvent() {
    }

    public UserInfoMgrImpl() {
        init();
    }

    @Override
    public VipUserInfo getValidVipInfo() {
        List<VipUserInfo> currentUserVipInfo = VipUserInfoMgr.getInstance().getVipUserInfos();
        if (this.userInfo == null || currentUserVipInfo == null) {
            return null;
        }
        for (int i = 0; i < currentUserVipInfo.size(); i++) {
            if ("vip".equals(currentUserVipInfo.get(i).type)) {
                VipUserInfo userVip = currentUserVipInfo.get(i);
                if (userVip.isValid()) {
                    return userVip;
                }
            }
        }
        return null;
    }

    @Override
    public void autoLogin() {
        LogMgr.e("UserInfoMgrImpl", "autoLogin");
        // Auto login runs only from the not-logged-in or offline-login status, and it sends the
        // stored user itself as the request parameters.
        if (this.userInfo != null && (UserInfo.LOGIN_STATUS_NOT_LOGIN == this.userInfo.getLoginStatus() || UserInfo.LOGIN_STATUS_OFFLINE_LOGIN == this.userInfo.getLoginStatus())) {
            LogMgr.e("UserInfoMgrImpl", "do autoLogin");
            startLogin(this.userInfo, UserInfo.LOGIN_TYPE_AUTO_LOGIN);
        }else 
        {
            LogMgr.e("UserInfoMgrImpl", "ys:already login, exit");
        }
       
    }

    @Override
    public int getUid() {
        if (this.userInfo == null) {
            return 0;
        }
        // Any other status gives 0, so callers see a uid only while the user is logged in, online
        // or offline.
        if (UserInfo.LOGIN_STATUS_LOGIN == this.userInfo.getLoginStatus() || UserInfo.LOGIN_STATUS_OFFLINE_LOGIN == this.userInfo.getLoginStatus()) {
            return this.userInfo.getUid();
        }
        return 0;
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setOffline() {
        // Marks the user USER_OFFLINE and then notifies observers synchronously with
        // OnUserStatusChange(false, "offline").
        UserInfo userInfo = getUserInfo();
        userInfo.setLoginStatus(UserInfo.USER_OFFLINE);
        setUserInfo(userInfo);
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnUserStatusChange(false, "offline");
            }
        });
    }

    @Override
    public void onUserStatusChanged(int bOnline2) {
    }

    public void setOnline() {
        // Status and user are read through the UserInfoMgr singleton, not this instance's field.
        // LOGIN marks the user online and notifies observers, OFFLINE_LOGIN restores the uid and
        // session and retries, and any other status returns without effect.
        int type = UserInfoMgr.getInstance().getLoginStatus();
        UserInfo oInfo = UserInfoMgr.getInstance().getUserInfo();
        if (type != UserInfo.LOGIN_STATUS_LOGIN) {
            if (type != UserInfo.LOGIN_STATUS_OFFLINE_LOGIN) {
                return;
            }
            // Restore the last saved uid and session before logging in again
            int sLastUid = StringUtils.parseInt(ConfMgr.getStringValue("", "login_uid", "0"), 0);
            String sSessionId = ConfMgr.getStringValue("", "login_sid", "");
            oInfo.setUid(sLastUid);
            oInfo.setSessionId(sSessionId);
            oInfo.setLoginStatus(UserInfo.USER_ONLINE);
            // retryLogin applies its own status check, so whether a request goes out depends on
            // USER_ONLINE as set just above.
            retryLogin();
            return;
        } else {
            oInfo.setLoginStatus(UserInfo.USER_ONLINE);
            setUserInfo(oInfo);
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnUserStatusChange(true, "online");
                }
            });
        }
    }

    @Override
    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    @Override
    public void doLoginByMobile(UserInfo userInfo) {
        // A null user or any status other than not-logged-in or offline-login is refused with code
        // "-2", where login() refuses the same case with "0".
        if (this.userInfo == null || (UserInfo.LOGIN_STATUS_NOT_LOGIN != this.userInfo.getLoginStatus() && UserInfo.LOGIN_STATUS_OFFLINE_LOGIN != this.userInfo.getLoginStatus())) {
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnLogin(false, "当前已经是登录状态，禁止重复登录", "-2");
                }
            });
            LogMgr.d("UserInfoMgrImpl", "ys:doLoginByMobile|already login, exit");
            return;
        }
        System.out.println("ys:doLoginByMobile|");
        startLogin(userInfo, UserInfo.LOGIN_TYPE_LOGIN_MOBILE);
    }

    private void startLogin(UserInfo userInfo, final int type) {
        // A null user is reported as a failed login with code "0" and sends nothing.
        final UserInfo oUserInfo = userInfo;
        if (oUserInfo == null) {
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnLogin(false, "登录参数错误", "0");
                }
            });
            return;
        }
        // Only one login request is tracked, so a new attempt cancels the previous session before
        // it builds its own URL.
        if (this.loginSession != null) {
            System.out.println("ys:loginCloud| session exist， cancel");
            this.loginSession.cancel();
            this.loginSession = null;
        }
        String uri;
        String sUserName = oUserInfo.getUserName();
        String sPassWord = oUserInfo.getPassword();
        // Empty user names and passwords are passed through unencoded, so the builders below may
        // receive null or "".
        if (!TextUtils.isEmpty(oUserInfo.getUserName())) {
            sUserName = URLEncoder.encode(oUserInfo.getUserName());
        }
        if (!TextUtils.isEmpty(oUserInfo.getPassword())) {
            // The password bytes use the platform default charset and are Base64-encoded, then
            // URL-encoded, because Base64 output can contain '+', '/' and '='.
            sPassWord = URLEncoder.encode(Base64Coder.encode(oUserInfo.getPassword().getBytes()));
        }
        String dev = DeviceUtils.getDeviceId();
        if (TextUtils.isEmpty(dev)) {
            // "0" stands in for a missing device id in the request.
            dev = "0";
        }
        String devModel = android.os.Build.MODEL;
        // Spaces are stripped from the device model, so "SM G960" is sent as "SMG960".
        if (devModel.contains(" ")) {
            devModel = devModel.replaceAll(" ", "");
        }
        if (UserInfo.LOGIN_TYPE_AUTO_LOGIN == type) {
            // Auto login needs at least a nonzero uid, a password or a user name; with none of
            // these it reports a failed login with code "0".
            if (oUserInfo.getUid() == 0 && TextUtils.isEmpty(oUserInfo.getPassword()) && TextUtils.isEmpty(oUserInfo.getUserName())) {
                System.out.println("ys:autologin| error uid=0");
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(false, "登录参数错误", "0");
                    }
                });
                return;
            }
            uri = NativeRequestBuilder.build(oUserInfo.getUid(), oUserInfo.getSessionId(), sUserName, sPassWord, dev, devModel);
            LoginResultHandler handler = new LoginResultHandler(oUserInfo, type);
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new UserThread(this.loginSession, uri, handler));
        } else if (type == 0) {
            if (oUserInfo.getUid() == 0 && TextUtils.isEmpty(oUserInfo.getPassword()) && TextUtils.isEmpty(oUserInfo.getUserName())) {
                return;
            }
            uri = NativeRequestBuilder.build(oUserInfo.getUid(), oUserInfo.getSessionId(), sUserName, sPassWord, dev, devModel);
            LoginResultHandler handler2 = new LoginResultHandler(oUserInfo, type);
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new UserThread(this.loginSession, uri, handler2));
        } else if (UserInfo.LOGIN_TYPE_LOGIN_BY_NP == type) {
            if (TextUtils.isEmpty(oUserInfo.getUserName()) && TextUtils.isEmpty(oUserInfo.getPassword())) {
                return;
            }
            // The name and password are copied onto the current user, not onto the parameter,
            // before the request is sent.
            this.userInfo.setUserName(oUserInfo.getUserName());
            this.userInfo.setPassword(oUserInfo.getPassword());
            uri = NativeRequestBuilder.buildLoginUrl(sUserName, sPassWord, devModel);
            LoginResultHandler handler3 = new LoginResultHandler(oUserInfo, type);
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new UserThread(this.loginSession, uri, handler3));
        } else if (UserInfo.LOGIN_TYPE_LOGIN_3RD_QQ != type && UserInfo.LOGIN_TYPE_LOGIN_3RD_SINA != type
                && UserInfo.LOGIN_TYPE_LOGIN_MOBILE == type) {
            uri = UrlManagerUtils.getMobileLoginUrl(oUserInfo.getPhone(), oUserInfo.getCode(), oUserInfo.getTm());
            LoginResultHandler aHandler = new LoginResultHandler(oUserInfo, type);
            aHandler.ignoreResult(oUserInfo.getPhone());
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new UserThread(this.loginSession, uri, aHandler));
            LogMgr.d("UserInfoMgrImpl", "type: LOGIN_TYPE_LOGIN_MOBILE");
        }
    }

    public void retryLogin() {
        // Retries only from the not-logged-in or offline-login status, using login type 0 with the
        // stored user.
        if (this.userInfo == null || (UserInfo.LOGIN_STATUS_NOT_LOGIN != this.userInfo.getLoginStatus() && UserInfo.LOGIN_STATUS_OFFLINE_LOGIN != this.userInfo.getLoginStatus())) {
            LogMgr.e("UserInfoMgrImpl", "ys:already login, exit");
        } else {
            startLogin(this.userInfo, 0);
        }
    }

    @Override
    public void init() {
        // Each attach here is undone by the matching detach in release.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, this.appObserver);
    }

    @Override
    public void clickLogout() {
        LogMgr.e("UserInfoMgrImpl", "cickLogout");
        // Logs out only from the login or offline-login status, with logout type 2, where logout()
        // uses 1; UserThread logs these as "CICK_LOGOUT" and "LOGOUT".
        if (this.userInfo == null || (UserInfo.LOGIN_STATUS_LOGIN != this.userInfo.getLoginStatus() && UserInfo.LOGIN_STATUS_OFFLINE_LOGIN != this.userInfo.getLoginStatus())) {
            LogMgr.e("UserInfoMgrImpl", "ys:dologout|not login, exit");
        } else {
            LogMgr.e("UserInfoMgrImpl", "do cickLogout");
            doLogout(2);
        }
    }

    @Override
    public void login(UserInfo userInfo) {
        LogMgr.e("UserInfoMgrImpl", "login");
        // A null user or an existing login is refused with code "0"; otherwise the name and
        // password in the argument are sent as a LOGIN_BY_NP request.
        if (this.userInfo == null || (UserInfo.LOGIN_STATUS_NOT_LOGIN != this.userInfo.getLoginStatus() && UserInfo.LOGIN_STATUS_OFFLINE_LOGIN != this.userInfo.getLoginStatus())) {
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnLogin(false, "当前已经是登录状态，禁止重复登录", "0");
                }
            });
            LogMgr.e("UserInfoMgrImpl", "ys:dologin|already login, exit");
            return;
        }
        LogMgr.e("UserInfoMgrImpl", "do login");
        startLogin(userInfo, UserInfo.LOGIN_TYPE_LOGIN_BY_NP);
    }

    @Override
    public void logout() {
        LogMgr.e("UserInfoMgrImpl", "Logout");
        if (this.userInfo == null || (UserInfo.LOGIN_STATUS_LOGIN != this.userInfo.getLoginStatus() && UserInfo.LOGIN_STATUS_OFFLINE_LOGIN != this.userInfo.getLoginStatus())) {
            LogMgr.e("UserInfoMgrImpl", "ys:dologout|not login, exit");
        } else {
            LogMgr.e("UserInfoMgrImpl", "do Logout");
            doLogout(1);
        }
    }

    @Override
    public int getLoginStatus() {
        // A null user reads as not logged in, which lets the network observer and the login checks
        // treat it as logged out.
        if (this.userInfo == null) {
            return UserInfo.LOGIN_STATUS_NOT_LOGIN;
        }
        return this.userInfo.getLoginStatus();
    }

    @Override
    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, this.appObserver);
    }

    @Override
    public void setLoginType(String login_type) {
        // setLoginType, setLoginStatus and setSessionId change only the in-memory user; the change
        // is stored only through saveUserInfo or updateUserInfo.
        this.userInfo.setLoginType(login_type);
    }

    @Override
    public void clearUserInfo() {
        // Replaces the user with an empty one and stores it, which overwrites the saved user
        // together with its uid and session id.
        setUserInfo(new UserInfo());
        saveUserInfo(this.userInfo);
    }

    /**
     * The saved-login loader marks a restored user with type 2 in userId; 0 means no user.
     */
    @Override
    public int getUserType() {
        // Gives the current user's userId, or 0 when there is no user.
        return this.userInfo == null ? 0 : this.userInfo.getUserId();
    }

    @Override
    public VipUserInfo getVipInfo() {
        return getDefaultVipInfo();
    }

    @Override
    public VipUserInfo getVipUserInfo() {
        return getValidVipInfo();
    }

    /**
     * Restores the last saved user; with a saved uid and session it counts as logged in offline
     * until the next login answers.
     */
    @Override
    public void loadUserInfo() {
        UserInfo saved = UserInfoDataRWHelper.getLastLocalUserInfo2();
        // The uid and session id come from a separate store and overwrite whatever the loaded user
        // held.
        kotlin.Pair<Integer, String> uidSid = UserInfoDataRWHelper.getLocalUidAndSid2();
        saved.setUid(uidSid.getFirst());
        saved.setSessionId(uidSid.getSecond());
        // Both values are needed: a uid of 0 or an empty session id leaves the status as loaded.
        if (saved.getUid() > 0 && !TextUtils.isEmpty(saved.getSessionId())) {
            saved.setLoginStatus(UserInfo.LOGIN_STATUS_OFFLINE_LOGIN);
        }
        setUserInfo(saved);
    }

    @Override
    public void saveUserInfo(UserInfo userInfo) {
        // Writes the whole user and then the uid, as a string, together with the session id, so
        // that loadUserInfo can read each back from its own store.
        UserInfoDataRWHelper.saveAllUserData(userInfo, true);
        UserInfoDataRWHelper.saveUidAndSid(String.valueOf(userInfo.getUid()), userInfo.getSessionId());
    }

    @Override
    public void setLoginStatus(int loginStatus) {
        this.userInfo.setLoginStatus(loginStatus);
    }

    @Override
    public void setSessionId(String sessionId) {
        this.userInfo.setSessionId(sessionId);
    }

    @Override
    public void updateUserInfo(UserInfo userInfo) {
        // Makes the argument the current user and stores it in one step.
        setUserInfo(userInfo);
        saveUserInfo(userInfo);
    }

    @Override
    public VipUserInfo getDefaultVipInfo() {
        // Returns the first "vip" entry whose order is 0, whether or not it is valid, and null
        // when there is no user, no list or no match.
        List<VipUserInfo> currentUserVipInfo = VipUserInfoMgr.getInstance().getVipUserInfos();
        if (this.userInfo == null || currentUserVipInfo == null) {
            return null;
        }
        for (int i = 0; i < currentUserVipInfo.size(); i++) {
            if ("vip".equals(currentUserVipInfo.get(i).type) && currentUserVipInfo.get(i).order == 0) {
                return currentUserVipInfo.get(i);
            }
        }
        return null;
    }

    private void doLogout(final int type) {
        // Runs only when there is a user whose uid is not negative; it cancels any earlier logout
        // session first.
        if (this.userInfo != null && this.userInfo.getUid() >= 0) {
            if (this.logoutSession != null) {
                System.out.println("ys:logoutCloud| session exist， cancel");
                this.logoutSession.cancel();
                this.logoutSession = null;
            }
            StringBuilder sBuilder = new StringBuilder("http://account.example/US/2014/api/logout.jsp");
            sBuilder.append("?").append("uid=").append(this.userInfo.getUid()).append("&sid=").append(this.userInfo.getSessionId()).append("&dev=").append(DeviceUtils.getDeviceCode());
            UserInfo userInfo = new UserInfo();
            // The current user is cleared through the UserInfoMgr singleton before the logout URL
            // is built from this.userInfo's uid and session id.
            UserInfoMgr.getInstance().setUserInfo(userInfo);
            String sUrl = NativeRequestBuilder.buildLogoutRequest(String.valueOf(this.userInfo.getUid()), this.userInfo.getSessionId());
            // Observers are told the logout succeeded, along with its type, before any server
            // request is made.
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnLogout(true, "登出成功", type);
                }
            });
            // The server is contacted only when a session id is present, and LogoutResultHandler
            // receives the reply.
            if (!TextUtils.isEmpty(this.userInfo.getSessionId())) {
                KwThreadPool.runThread(KwThreadPool.JobType.NET, new UserThread(this.loginSession, sUrl, new LogoutResultHandler(this.userInfo, type)));
            }
        }
    }
}
