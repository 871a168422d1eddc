/*
 * Keeps the current user's login session: it holds the live UserInfo, runs at most one login
 * handler at a time, switches between online and offline mode on network events, polls the server
 * to validate the session, and performs cloud logout. Public interface methods mostly just post to
 * the main thread through MainThreadUtils.postToMainThread. The private methods they reach cancel
 * any running login and pass the gate in loginInterceptor. They then mark isDoingLogin and start a
 * RequestCallback whose result lands in onLoginResult, which clears the flag and starts polling.
 * The constructor registers the network observer, and refreshVip runs the one-time init, which
 * ends by posting an auto login.
 */
package app.user;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import user.BaseRequest;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.config2.PreferenceStore;
import app.http3.CallbackHelper;
import app.http3.HttpCallback;
import app.http3.HttpSessionWrapper;
import app.http4.Cancellable;
import cn.zenrevik.base.log.LogMgr;
import login.json.JsonLoginHandler;
import app.event.EmptyPlayerListener;
import app.player5.ServiceHub;
import app.prefs.MultiProcessPrefs;
import app.util.UnitValue;
import app.vip.user.VipMgrFactory;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DebugUtils;
import cn.zenrevik.base.util.InternalDiskCleanHelper;
import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.mod.stronglogin.StrongLoginManager2;
import cn.zenrevik.open.inner.ErrorCode;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoDataRWHelper;
import cn.zenrevik.unkeep.mod.userinfo.box.AutoLoginHandler;
import cn.zenrevik.unkeep.mod.userinfo.box.LoginByTokenHandler;
import cn.zenrevik.unkeep.mod.userinfo.box.MobileLoginHandler;
import cn.zenrevik.unkeep.mod.userinfo.box.NPLoginHandler;

import net.jalvovia.Call;
import net.jalvovia.HttpResponse;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * 用于处理当前用户的登录（自动登录、手机号登录、扫码登录、Token登录等）、云端登出以及登录状态的轮询校验。
 * <p>
 * 监听网络状态变更，在线/离线登录之间切换；
 * </p>
 */

public class UserInfoMgrImpl implements VipInfoListener, TickTimer.OnTimerListener {
    private static final String TAG = "UserInfoMgrImpl";

    /**
     * 当前处于登录状态
     */
    private volatile boolean isDoingLogin = false;
    /**
     * 已经初始化一次
     */
    private volatile boolean isInitInvited = false;
    /**
     * app观察者，网络变更
     */
    private final EmptyPlayerListener appObserver = new EmptyPlayerListener() {

        // Offline with any non-zero login type flips the user to offline mode; going online always
        // calls changeToOnLineLogin, which itself decides by login type 1 or 2. getLoginType
        // returns 0 when no user exists.
        @Override
        public void updateState(boolean isOnline, boolean isActiveChange) {
            LogMgr.d(TAG, "LOGIN---AppObserver-IAppObserver_NetworkStateChanged-state:" + isOnline + " getLoginStatus():" + getLoginType());
            if (!isOnline) {
                // 离线，已登录时切换到离线登录
                if (getLoginType() != 0) {
                    changeToOffLineLogin();
                }
            } else {
                // 在线，切换到在线登录
                changeToOnLineLogin();
            }
        }

    };
    /**
     * 登录拦截器，返回true表示拦截
     * <ul>
     *   <li>{@link #isDoingLogin}正在登录标志拦截重复进入登录（自动登录类型1不发送错误通知）</li>
     *   <li>当前用户信息是否可登录</li>
     *   <li>网络状态拦截</li>
     *   <li>通过当前用户信息状态拦截</li>
     * </ul>
     */
    private final UserFilter loginInterceptor = new UserFilter() {
        // Checks run in a fixed order and the first one that matches ends the call with true;
        // every match except the in-progress one for type 1 also broadcasts a failure through
        // BaseRequest.notifyLoginResult.
        @Override
        public boolean accept(UserInfo curLoginUserInfo, int curLoginType) {
            if (isDoingLogin) {
                LogMgr.d(TAG, "LOGIN---is doing login actType:+" + curLoginType + ">>return");
                // Type 1 is what doAutoLogin and startAutoLoginNoNotify pass, so a repeated auto
                // login is dropped silently instead of reporting LOGINING.
                if (curLoginType != 1) {
                    ErrorCode.LoginErrorCode errorCode = ErrorCode.LoginErrorCode.LOGINING;
                    BaseRequest.notifyLoginResult(false, errorCode.getCode(), errorCode.getMessage());
                }
                return true;
            }

            if (curLoginUserInfo == null) {
                LogMgr.d(TAG, "LOGIN---userInfo is null>>return");
                ErrorCode.LoginErrorCode errorCode = ErrorCode.LoginErrorCode.PARAMERROR;
                BaseRequest.notifyLoginResult(false, errorCode.getCode(), errorCode.getMessage());
                return true;
            }

            if (!NetworkStateUtil.isAvaliable()) {
                LogMgr.d(TAG, "LOGIN---!NetworkStateUtil.isAvaliable()>>return");
                ErrorCode.LoginErrorCode errorCode = ErrorCode.LoginErrorCode.HTTPERROR;
                BaseRequest.notifyLoginResult(false, errorCode.getCode(), errorCode.getMessage());
                return true;
            }

            // This reads the currentUserInfo field, not the parameter. Status 0 and 2 let a new
            // login through; any other status, such as 1, which the timer treats as online, is
            // rejected as already logged in.
            if (currentUserInfo.getLoginStatus() != 0 &&
                    2 != currentUserInfo.getLoginStatus()) {
                LogMgr.d(TAG, "LOGIN---already login, exit>>return");
                ErrorCode.LoginErrorCode errorCode = ErrorCode.LoginErrorCode.READYLOGIN;
                BaseRequest.notifyLoginResult(false, errorCode.getCode(), errorCode.getMessage());
                return true;
            }

            return false;
        }
    };
    /**
     * 存放当前登录用户信息
     */
    private UserInfo currentUserInfo = new UserInfo();

    /**
     * 当前登录处理器
     */
    private RequestCallback currentHandler;

    /**
     * 登录状态轮询定时器
     */
    @NonNull
    private final TickTimer loginTimer = new TickTimer(this);


    /**
     * Registering in the constructor means network events start arriving as soon as the object
     * exists; release() is the matching unregister.
     */
    public UserInfoMgrImpl() {
        start();
        LogMgr.d(TAG, "LOGIN---UserInfoMgrImpl()-hashCode:" + this.hashCode());
    }

    /**
     * NP登录
     */
    private UnitValue kwLogin(UserInfo info) {
        // Cancelling first clears isDoingLogin, so the interceptor's in-progress check does not
        // reject a new login that replaces a running one. The UnitValue return lets the method be
        // posted as a callable.
        cancelCurLogin2();
        if (loginInterceptor.accept(currentUserInfo, 2)) {
            LogMgr.d(TAG, "LOGIN---kwLogin-intercept");
            return null;
        }

        LogMgr.d(TAG, "LOGIN---kwLogin-onStart");
        onLoginStart();
        currentHandler = new NPLoginHandler(info);
        // The handler is stored before execute so cancelCurLogin2 can reach it while it runs; its
        // completion arrives in onLoginResult.
        currentHandler.execute(this::onLoginResult);

        return null;
    }

    /**
     * 手机号登录
     */
    private UnitValue mobileLogin(UserInfo info) {
        // Same cancel, intercept and start sequence as kwLogin, with interceptor type 6 and a
        // MobileLoginHandler.
        cancelCurLogin2();
        if (loginInterceptor.accept(currentUserInfo, 6)) {
            LogMgr.d(TAG, "LOGIN---mobileLogin-isIntercept");
            return null;
        }

        LogMgr.d(TAG, "LOGIN---mobileLogin-onStart");
        onLoginStart();
        currentHandler = new MobileLoginHandler(info);
        currentHandler.execute(this::onLoginResult);

        return null;
    }

    /**
     * 扫码登录，见{@link #kwLogin(UserInfo)}
     */
    private UnitValue scanQRLogin(final boolean isWXQR, final JSONObject obj) {
        // Interceptor type 14 is used for both QR variants; isWXQR and the JSON payload go
        // straight into JsonLoginHandler.
        cancelCurLogin2();
        if (loginInterceptor.accept(currentUserInfo, 14)) {
            LogMgr.d(TAG, "LOGIN---scanQRLogin-isIntercept-useWXQR:" + isWXQR);
            return null;
        }

        LogMgr.d(TAG, "LOGIN---scanQRLogin-start-useWXQR:" + isWXQR);
        onLoginStart();
        currentHandler = new JsonLoginHandler(obj, isWXQR);
        currentHandler.execute(this::onLoginResult);

        return null;
    }


    /**
     * 用于开启轮询定时器
     * <p>
     * 默认轮询时间间隔为5分钟（{@code 300000}），调试配置下可通过键key_test_user_status_poll_time进行设置。
     *
     * @see #onTimer(TickTimer)
     */

    private UnitValue startLoginTimer() {
        stopLoginTimer();
        // The interval is 5 × 60 × 1000 = 300000 ms. Debug builds can override it from
        // preferences. A running timer is stopped first so that it never gets started twice.
        int pollTime = 5 * 60 * 1000;
        if (App.IS_DEBUG_CONFIG) {
            pollTime = PreferenceStore.getIntValue("", "key_test_user_status_poll_time", pollTime);
        }
        LogMgr.d(TAG, "LOGIN---start timer pollTime = " + pollTime);
        // Each elapsed interval reaches onTick through the OnTimerListener this class implements.
        // A debug override is read with 300000 as its default, so a missing key keeps five
        // minutes.
        loginTimer.start(pollTime);
        return null;
    }

    /**
     * 停止轮询定时器
     */
    private UnitValue stopLoginTimer() {
        // The isRunning guard makes this a no-op when idle, which lets startLoginTimer call it
        // unconditionally.
        if (loginTimer.isRunning()) {
            loginTimer.stop();
        }
        LogMgr.d(TAG, "LOGIN---stopTimer");
        return null;
    }


    /**
     * Token登录，见{@link #kwLogin(UserInfo)}
     */
    private UnitValue loginByToken(String clientAppId, String clientToken) {
        // Token login uses interceptor type 8; clientAppId and clientToken are passed unchanged to
        // LoginByTokenHandler.
        cancelCurLogin2();
        if (loginInterceptor.accept(currentUserInfo, 8)) {
            LogMgr.d(TAG, "LOGIN---loginByToken-appId-token-intercept");
            return null;
        }

        LogMgr.d(TAG, "LOGIN---loginByToken-appId-token-http");
        onLoginStart();
        currentHandler = new LoginByTokenHandler(clientAppId, clientToken);
        currentHandler.execute(this::onLoginResult);

        return null;
    }


    /**
     * 更新当前登录用户信息，并保存uid和sid
     */
    private UnitValue applyUserInfo(UserInfo userInfo) {
        // A null argument is replaced by an empty UserInfo, so this path never leaves
        // currentUserInfo null.
        LogMgr.d(TAG, "LOGIN---updateUserInfo-userInfo:" + userInfo);
        if (userInfo == null) {
            currentUserInfo = new UserInfo();
        } else {
            currentUserInfo = userInfo;
        }

        // 更新用户信息存存储中的uid和sid
        if (currentUserInfo.getUid() <= 0) {
            LogMgr.d(TAG, "LOGIN---updateUserInfo-no-uid");
            UserInfoDataRWHelper.saveUidAndSid("0", "", false);
        } else {
            LogMgr.d(TAG, "LOGIN---updateUserInfo-uid:" + currentUserInfo.getUid());
            UserInfoDataRWHelper.saveUidAndSid(String.valueOf(currentUserInfo.getUid()),
                    currentUserInfo.getSid(), false);
        }

        return null;
    }

    /**
     * 云端登出
     * <p>本地清理后请求登出接口</p>
     * <ol>
     *   <li>{@link #postStopLoginTimer()}</li>
     *   <li>{@link #cancelCurLogin2()}</li>
     *   <li>{@link #clearUserInfo2()}</li>
     *   <li>{@link #clearLastUserInfo2()}</li>
     * </ol>
     *
     * @param type   登出类型
     * @param reason 登出原因描述
     */
    private void logoutCloud(final int type, final String reason, @Nullable final VipActionCallback callback) {
        LogMgr.d(TAG, "LOGIN---logoutCloud-reason:" + reason);

        MainThreadUtils.runOnMainThread(UserInfoMgrImpl::logoutCloudMessage);

        // Both the null check and the uid read use this local snapshot.
        UserInfo curLoginUserInfo = this.currentUserInfo;
        if (curLoginUserInfo == null) {
            LogMgr.d(TAG, "LOGIN---logoutCloud-null==currentUserInfo-return");
            if (callback != null) {
                callback.onActionResult(false, false);
            }
            return;
        }

        final int uid = curLoginUserInfo.getUid();
        final String sid = currentUserInfo.getSid();
        // A negative uid or an empty sid ends here with (false, false). A uid of 0 with a sid
        // still goes on to the logout request.
        if (uid < 0 || TextUtils.isEmpty(sid)) {
            LogMgr.d(TAG, "LOGIN---logoutCloud-noNeed-return");
            if (callback != null) {
                callback.onActionResult(false, false);
            }
            return;
        }

        // Local state is torn down before the request. uid and sid were captured above because
        // clearing the user replaces them. Listeners get notifyLogout before the server answers,
        // whatever that answer turns out to be.
        postStopLoginTimer();
        cancelCurLogin2();
        clearUserInfo2();
        clearLastUserInfo2();
        LogMgr.d(TAG, "LOGIN---logoutCloud-local clear");

        BaseRequest.notifyLogout(type);

        LogMgr.d(TAG, "LOGIN---logoutCloud-http");
        final String logoutUrl = NativeRequestBuilder.buildLogoutRequest(String.valueOf(uid), sid);
        // logoutCloudHttp blocks on a synchronous request, so it runs on the NET pool instead of
        // the main thread.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> logoutCloudHttp(callback, logoutUrl, uid, type));
    }

    /**
     * Supplies the message text passed to MainThreadUtils.runOnMainThread in logoutCloud.
     */
    private static Object logoutCloudMessage() {
        return "UserInfoMgrImpl-logoutCloud must run in MainThread";
    }

    /**
     * Reports (true, false) to the callback; the null return lets it be posted as a main-thread
     * task.
     */
    private static UnitValue invokeLogoutCallback(VipActionCallback callback) {
        callback.onActionResult(true, false);
        return null;
    }

    /**
     * hasRun records whether the timeout or the response has already reported to the callback;
     * both sides read and set it while holding the session lock.
     */
    private static abstract class TimeoutTask extends MessageManager.Subscriber {
        boolean hasRun = false;
    }

    /**
     * 在子线程中同步请求登出接口，有回调时超时后回调超时结果
     */
    private void logoutCloudHttp(@Nullable VipActionCallback callback, String logoutUrl, int uid, int type) {
        // Without a callback there is no timeout task, and the request simply runs to completion.
        TimeoutTask timeoutTask = null;
        HttpSessionWrapper session = new HttpSessionWrapper();
        if (callback != null) {
            timeoutTask = new TimeoutTask() {
                @Override
                public void call() {
                    // Locking on the shared session makes the timeout and the response path
                    // mutually exclusive, so whichever runs first sets hasRun and only that one
                    // reports.
                    synchronized (session) {
                        LogMgr.d(TAG, "LOGIN---logoutCloud-http-checkTimeOut-hasRun:" + hasRun);
                        if (!hasRun) {
                            hasRun = true;
                            LogMgr.d(TAG, "LOGIN---logoutCloud-http-[timeOut]");
                            callback.onActionResult(false, true);
                        }
                    }
                }
            };
            // The callback's action code serves both as the session timeout value and as the
            // MessageManager id the timeout task subscribes to.
            int msgID = callback.getActionCode();
            session.setTimeout(msgID);
            MessageManager.getInstance().subscribeById(msgID, timeoutTask);
        }

        // getSync blocks this worker thread until the response or the session timeout.
        HttpResult result = session.getSync(logoutUrl);
        synchronized (session) {
            // If nothing has reported yet, this path claims hasRun and posts (true, false) to the
            // main thread without inspecting result. Parsing happens below.
            if (timeoutTask == null || !timeoutTask.hasRun) {
                if (timeoutTask != null) {
                    timeoutTask.hasRun = true;
                }
                LogMgr.d(TAG, "LOGIN---logoutCloud-http-[resultOk]");

                if (callback != null) {
                    MainThreadUtils.postToMainThread(() -> invokeLogoutCallback(callback));
                }
            }
            LogMgr.d(TAG, "LOGIN---logoutCloud-http-[parse]");
        }

        // The response always goes to LogoutResultHandler with the uid and type captured before
        // clearing, even when the callback already got a timeout.
        LogoutResultHandler handler = new LogoutResultHandler(currentUserInfo, uid, type);
        handler.onLogoutResponse(result);
    }

    /**
     * 登录结果回调
     */
    private void onLoginResult(boolean suc, @Nullable String msg, @Nullable String retErrType, @Nullable LoginResultHandler loginResultHandler) {
        // Both progress flags are cleared first. The handler is then cancelled and dropped, so
        // currentHandler is null from here until the next login starts.
        LogMgr.d(TAG, "LOGIN---onLoginResult-suc:" + suc + " msg:" + msg + " retErrType:" + retErrType + " loginResultHandler:" + loginResultHandler);

        MainThreadUtils.runOnMainThread(UserInfoMgrImpl::loginResultMessage);

        StrongLoginManager2.setLoginInProgress(false);
        isDoingLogin = false;
        RequestCallback handler = this.currentHandler;
        if (handler != null) {
            handler.cancel();
        }
        currentHandler = null;

        // On success the poll timer is posted and the offline login counter is updated. On
        // failure, only an auto login matters. If a login type remains, for example a stored
        // offline user, polling starts anyway. Otherwise InternalDiskCleanHelper records the auto
        // login failure.
        if (suc) {
            // 登录成功，开始轮询
            postStartLoginTimer();
            // 登录成功，更新离线登录次数
            updateOfflineLoginNum2();
        } else {
            if (loginResultHandler != null && loginResultHandler.isAutoLogin()) {
                // 登录失败，已登录时开始登录轮询
                if (getLoginType() != 0) {
                    postStartLoginTimer();
                } else {
                    InternalDiskCleanHelper.markAutoLoginFail();
                }
            }
        }
    }

    /**
     * Supplies the message text passed to MainThreadUtils.runOnMainThread in onLoginResult.
     */
    private static Object loginResultMessage() {
        return "UserInfoMgrImpl-onLoginHandlerResult must run in MainThread";
    }

    /**
     * 在主线程开启轮询定时器
     */
    private void postStartLoginTimer() {
        // Used from onLoginResult and logoutCloud, which may run off the main thread, so the timer
        // is started from the main thread only.
        MainThreadUtils.postToMainThread(this::startLoginTimer);
    }

    /**
     * 在主线程停止轮询定时器，和startLoginTimer相对应
     */
    private void postStopLoginTimer() {
        MainThreadUtils.postToMainThread(this::stopLoginTimer);
    }

    /**
     * 自动登录，重试次数为0
     *
     * @return true 已开始登录
     */
    private boolean startAutoLoginNoNotify() {
        // Unlike doAutoLogin, this does not cancel a running login first, reports PARAMERROR when
        // the user data is unusable, and returns whether a handler was started. It also calls
        // updateLoginType(0) on the handler, which doAutoLogin does not.
        LogMgr.d(TAG, "LOGIN---autoLoginButNoLoginNotify()");

        MainThreadUtils.runOnMainThread(UserInfoMgrImpl::autoLoginMessage);

        if (currentUserInfo == null) {
            // onUserChanged hands applyUserInfo to postToMainThread instead of assigning directly,
            // so the checks below read currentUserInfo as it stands when they run.
            onUserChanged(UserInfoDataRWHelper.getLastLocalUserInfo2());
        }

        if (!isAutoLoginAvailable(currentUserInfo)) {
            LogMgr.d(TAG, "LOGIN---doAutoLoginButNoLoginNotify| error uid=0");
            // 不合法
            ErrorCode.LoginErrorCode errorCode = ErrorCode.LoginErrorCode.PARAMERROR;
            BaseRequest.notifyLoginResult(false, errorCode.getCode(), errorCode.getMessage());
            return false;
        }

        if (loginInterceptor.accept(currentUserInfo, 1)) {
            LogMgr.d(TAG, "LOGIN---autoLoginButNoLoginNotify()-isIntercept-return");
            return false;
        }

        LogMgr.d(TAG, "LOGIN---autoLoginButNoLoginNotify()-start");
        onLoginStart();
        AutoLoginHandler handler = new AutoLoginHandler(currentUserInfo);
        currentHandler = handler;
        handler.updateLoginType(0);
        handler.execute(this::onLoginResult);

        return true;
    }

    private static Object autoLoginMessage() {
        return "UserInfoMgrImpl-autoLoginButNoLoginNotify() must run in mainThread!";
    }

    /**
     * Every call must be balanced by onLoginResult or onLoginCancel, or the interceptor will keep
     * rejecting logins as in progress.
     */
    private void onLoginStart() {
        StrongLoginManager2.setLoginInProgress(true);
        isDoingLogin = true;
        LogMgr.d(TAG, "LOGIN---onLoginStart");
    }

    /**
     * Only isDoingLogin is reset here; the StrongLoginManager2 flag is next changed by
     * onLoginStart or onLoginResult.
     */
    private void onLoginCancel() {
        isDoingLogin = false;
        LogMgr.d(TAG, "LOGIN---onCancel");
    }

    /**
     * 取消正在进行的登录
     */
    private void cancelCurLogin2() {
        // This acts only while a login is in progress. It cancels the handler when present and
        // clears the flag. currentHandler itself is left for the next login to overwrite.
        MainThreadUtils.runOnMainThread(UserInfoMgrImpl::cancelLoginMessage);

        LogMgr.d(TAG, "LOGIN---cancelCurLogin-isDoingLogin:" + isDoingLogin);

        if (isDoingLogin) {
            RequestCallback handler = this.currentHandler;
            // 正在登录的情况下，handler不会为空
            DebugUtils.assertOrThrow(handler != null, "登录状态不对，正在登录，但是handler为空");

            if (handler != null) {
                handler.cancel();
            }

            onLoginCancel();
            LogMgr.d(TAG, "LOGIN---cancelCurLogin");
        }
    }

    private static Object cancelLoginMessage() {
        return "UserInfoMgrImpl-cancelCurLogin() must run in mainThread!";
    }


    /**
     * 切换到离线登录
     */
    private void changeToOffLineLogin() {
        // The live UserInfo from getUserInfo is switched to offline mode in place and then
        // re-applied, which also rewrites the stored uid and sid.
        MainThreadUtils.runOnMainThread(UserInfoMgrImpl::offLineLoginMessage);

        LogMgr.d(TAG, "LOGIN---changeTo【OffLine】Login");
        // 切换离线登录
        UserInfo userInfo = getUserInfo();
        userInfo.setLoginMode(UserInfo.LOGIN_MODE_OFFLINE);
        onUserChanged(userInfo);
        BaseRequest.notifyOnlineStateChanged(false, "offline");
    }

    private static Object offLineLoginMessage() {
        return "UserInfoMgrImpl-changeToOffLineLogin must run in MainThread";
    }

    /**
     * 切换到在线登录，根据当前状态触发自动登录
     */
    private void changeToOnLineLogin() {
        MainThreadUtils.runOnMainThread(UserInfoMgrImpl::onLineLoginMessage);

        // State comes from UserServiceHolder's instance rather than this object's fields. Type 1
        // switches mode and notifies only when not already online, so repeated online events
        // change nothing. Type 2 restores the stored uid and sid onto the user and starts a silent
        // auto login. Type 0 does nothing.
        int curLoginStatus = UserServiceHolder.getInstance().getLoginType();
        UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();
        boolean curNeedChange = false;
        if (curLoginStatus == 1) {
            curNeedChange = (userInfo.getLoginMode() != UserInfo.LOGIN_MODE_ONLINE);
            LogMgr.d(TAG, "LOGIN---changeTo【OnLine】Login-USER_ONLINE-needChange:" + curNeedChange);

            if (curNeedChange) {
                userInfo.setLoginMode(UserInfo.LOGIN_MODE_ONLINE);
                onUserChanged(userInfo);
                BaseRequest.notifyOnlineStateChanged(true, "online");
            }
        } else if (curLoginStatus == 2) {
            LogMgr.d(TAG, "LOGIN---changeTo【OnLine】Login-USER_ONLINE-autoLoginButNoLoginNotify()");
            // The stored uid string is parsed with 0 as the fallback, for example "12345" gives
            // 12345 and "" gives 0.
            int uid = StringUtils.parseIntValue(PreferenceStore.getStringValue("", "login_uid", "0"), 0);
            String sid = PreferenceStore.getStringValue("", "login_sid", "");
            userInfo.setUid(uid);
            userInfo.setSid(sid);
            userInfo.setLoginMode(UserInfo.LOGIN_MODE_ONLINE);
            startAutoLoginNoNotify();

        }
    }

    private static Object onLineLoginMessage() {
        return "UserInfoMgrImpl-changeToOnLineLogin must run in MainThread";
    }


    /**
     * 离线登录时累加离线登录次数，达到90次后登出云端；在线登录时将次数清零
     */
    private void updateOfflineLoginNum2() {
        LogMgr.d(TAG, "LOGIN---updateOfflineLoginNum()");
        // The counter lives in multi-process prefs. Status 2 increments it while below 90; for
        // example, a stored 89 becomes 90. The next offline call sees 90 and runs logoutCloud with
        // type 3 and no callback. Status 1 resets it to 0, and other statuses leave it alone.
        int curLoginNum = MultiProcessPrefs.getIntValue("vip", "offline_vip_login_num", 0);


        // 离线登录
        if (2 == currentUserInfo.getLoginStatus()) {
            LogMgr.d(TAG, "LOGIN---updateOfflineLoginNum-curNum:" + curLoginNum);

            // 如果当前登录次数达到90次,则强制登出
            if (curLoginNum < 90) {
                // 每次离线登录的时候,次数都加一次
                MultiProcessPrefs.setIntValue("vip", "offline_vip_login_num", ++curLoginNum, false);
            } else {
                // 登出云端数据
                logoutCloud(3, "offline-login-timeout", null);
            }
        } else if (1 == currentUserInfo.getLoginStatus()) {
            // 在线登录的情况下，将当前次数清零
            LogMgr.d(TAG, "LOGIN---updateOfflineLoginNum-reset-num");
            MultiProcessPrefs.setIntValue("vip", "offline_vip_login_num", 0, false);
        }

    }

    /**
     * 清除上次登录的信息
     */
    private void clearLastUserInfo2() {
        // The stored last-user data is overwritten with a blank UserInfo, with the flag passed as
        // true.
        LogMgr.d(TAG, "LOGIN---clearLastUserInfo()");
        // 清除上一次登录的基础信息
        UserInfoDataRWHelper.saveAllUserData(new UserInfo(), true);
    }

    /**
     * 清除用户信息，设为未登录的空用户
     */
    private void clearUserInfo2() {
        LogMgr.d(TAG, "LOGIN---clearUserInfo()");
        // 未登录，
        UserInfo userInfo = new UserInfo();
        // The empty user goes through UserServiceHolder's instance, not directly through this
        // object's onUserChanged.
        UserServiceHolder.getInstance().onUserChanged(userInfo);
    }

    /**
     * 判断用户基础信息是否可用于自动登录
     */
    private boolean isAutoLoginAvailable(UserInfo curLoginUserInfo) {
        // Any non-zero uid is accepted, negative ones included. With uid 0, both account and token
        // must be non-empty, so account "a" with an empty token gives false.
        if (curLoginUserInfo == null) {
            return false;
        }

        if (curLoginUserInfo.getUid() != 0) {
            return true;
        } else if (!TextUtils.isEmpty(curLoginUserInfo.getAccount())
                && !TextUtils.isEmpty(curLoginUserInfo.getToken())) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * 校验当前用户的登录状态，结果回调{@link LoginFlowListener}
     *
     * @return true if the validate request was started
     */
    private boolean doValidateLoginStatus(@Nullable LoginFlowListener listener) {
        // Requires a uid of 0 or more and a non-empty sid. The true return means only that the
        // request was sent, not that validation passed.
        UserInfo curLoginUserInfo = currentUserInfo;
        if (curLoginUserInfo == null || curLoginUserInfo.getUid() < 0 || TextUtils.isEmpty(currentUserInfo.getSid())) {
            LogMgr.d(TAG, "LOGIN---validateLoginStatus-return");
            return false;
        }

        // uid and sid are captured so the callback can tell whether the user changed while the
        // request was in flight.
        final String reqUid = String.valueOf(currentUserInfo.getUid());
        final String reqSid = currentUserInfo.getSid();
        LogMgr.d(TAG, "LOGIN---validateLoginStatus-uid:" + reqUid);
        HttpSessionWrapper session = new HttpSessionWrapper();
        // The session timeout is 10000 ms, that is, 10 seconds.
        session.setTimeout(10000L);
        session.getStringAsync(NativeRequestBuilder.buildValidateRequest(reqUid, reqSid), new HttpCallback() {
            @Override
            public void onFinish(Cancellable request, HttpResult result) {
                UserInfo curLoginUserInfo = currentUserInfo;
                if (curLoginUserInfo == null) {
                    LogMgr.d(TAG, "LOGIN---validateLoginStatus-null==curLoginUserInfo-return");
                    if (listener != null) {
                        listener.onEvent("validateLoginStatus-null==curLoginUserInfo");
                    }
                    return;
                }

                // If another user took over during the request, the answer is discarded and the
                // listener gets "uid not same".
                if (!reqUid.equals("" + curLoginUserInfo.getUid())) {
                    LogMgr.d(TAG, "LOGIN---validateLoginStatus-not same uid==return==reqUid:" + reqUid + " curUid:" + curLoginUserInfo.getUid());
                    if (listener != null) {
                        listener.onEvent("uid not same");
                    }
                    return;
                }

                if (result != null) {
                    LogMgr.d(TAG, "LOGIN---onValidateCallbackFinish, isOk:" + result.isOk() + ", dataToString:" + result.dataToString());
                } else {
                    LogMgr.d(TAG, "LOGIN---onValidateCallbackFinish, re=null");
                }

                // A failed, null or empty response ends without any listener call; only a
                // successful, non-empty body is parsed.
                if (result != null && result.isOk()) {
                    if (TextUtils.isEmpty(result.dataToString())) {
                        return;
                    }

                    try {
                        JSONObject obj = new JSONObject(result.dataToString());

                        String res = obj.optString("result");
                        // "ok" ends with listener.onStop. "error_user_not_exist" logs out with
                        // type 111, then calls onFinish. "error_user_invalid" logs out with type
                        // 2, then calls onStart. Any other reason is passed to onEvent as is.
                        boolean isNoError = "ok".equals(res);
                        String reason = obj.optString("reason");
                        if (!isNoError) {
                            if ("error_user_not_exist".equals(reason)) {
                                // onError leads to requestWithCallback, so the reason string
                                // becomes the logout reason and doLogout is posted to the main
                                // thread.
                                UserInfoMgrImpl.this.onError(111, "validateLoginStatus:" + reason);
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            } else if ("error_user_invalid".equals(reason)) {
                                UserInfoMgrImpl.this.onError(2, "validateLoginStatus:" + reason);
                                if (listener != null) {
                                    listener.onStart();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onEvent(reason);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onStop();
                            }
                        }
                    } catch (Throwable e) {
                        // Any throwable while parsing, JSONException included, is reported to the
                        // listener as "parse error".
                        LogMgr.d(TAG, "LOGIN---mValidateCallback:" + e.getMessage());
                        if (listener != null) {
                            listener.onEvent("parse error");
                        }
                    }
                }

            }

            // This and the callback methods below only forward to CallbackHelper with this
            // callback as the first argument; onFinish holds all the result logic.
            @Override
            public void onStart(Cancellable request, HttpResult result) {
                CallbackHelper.notifyStart(this, request);
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                CallbackHelper.notifyFailure(this, call, exception);
            }

            @Override
            public boolean isCancelled() {
                return CallbackHelper.isRetryable(this);
            }

            @Override
            public void onProgress(Cancellable request, long current, long total) {
                CallbackHelper.notifyProgress(this, request, current, total);
            }

            @Override
            public void onCancel(Cancellable request) {
                CallbackHelper.notifyCancel(this, request);
            }

            @Override
            public void onComplete(Cancellable request, HttpResult result) {
                CallbackHelper.notifyComplete(this, request, result);
            }

            @Override
            public void onData(Cancellable request, int total, int current, byte[] data, int length) {
                CallbackHelper.notifyData(this, request, total, current, data, length);
            }

            @Override
            public void onRetry(Cancellable request, int count, HttpResult result) {
                CallbackHelper.notifyRetry(this, request, count, result);
            }

            @Override
            public void onResponseError(Call call, HttpResponse response) {
                CallbackHelper.notifyResponseError(this, call, response);
            }

        });

        return true;
    }

    /**
     * 开始自动登录
     */
    private UnitValue doAutoLogin() {
        // Unlike the other login paths, usability is checked before the interceptor, and an
        // unusable user returns silently with no notification.
        LogMgr.d(TAG, "LOGIN---doAutoLogin");
        if (currentUserInfo == null) {
            onUserChanged(UserInfoDataRWHelper.getLastLocalUserInfo2());
        }

        cancelCurLogin2();

        if (!isAutoLoginAvailable(currentUserInfo)) {
            LogMgr.d(TAG, "LOGIN---doAutoLogin-end-isAutoLoginAvailable==false");
            return null;
        }

        if (loginInterceptor.accept(currentUserInfo, 1)) {
            LogMgr.d(TAG, "LOGIN---doAutoLogin-intercept-return");
            return null;
        }

        LogMgr.d(TAG, "LOGIN---doAutoLogin-onStart");
        onLoginStart();
        currentHandler = new AutoLoginHandler(currentUserInfo);
        currentHandler.execute(this::onLoginResult);

        return null;
    }

    /**
     * 退出登录
     * <p>如果已经登录（在线或离线），执行云端登出
     * <br>否则直接回调失败
     */
    private UnitValue doLogout(int type, String reason, VipActionCallback callback) {
        // Only status 1 or 2 counts as logged in and reaches logoutCloud; any other state answers
        // the callback with (false, false) directly.
        cancelCurLogin2();
        if (currentUserInfo != null &&
                (1 == currentUserInfo.getLoginStatus() ||
                        2 == currentUserInfo.getLoginStatus())) {
            LogMgr.d(TAG, "doLogout-logoutCloud");
            logoutCloud(type, reason, callback);
            return null;
        }

        LogMgr.d(TAG, "LOGIN---doLogout-exit-type:" + type + "  reason:" + reason);
        if (callback != null) {
            callback.onActionResult(false, false);
        }
        return null;
    }

    /**
     * 初始化用户信息，只执行一次
     */
    private UnitValue doInitUserInfo() {
        // The flag is set before any work, so only the first call runs. The stored user is posted
        // and the local VIP state shown. A stored uid above 0 is reported as a successful local
        // login and counted toward the offline limit. onLogout then posts doAutoLogin, so init
        // always ends by trying an auto login.
        LogMgr.d(TAG, "LOGIN---initUserInfo()-isInitInvited:" + isInitInvited);
        if (isInitInvited) {
            return null;
        }
        isInitInvited = true;

        LogMgr.d(TAG, "LOGIN---initUserInfo()");
        // 获取本地用户信息，支持离线登录
        UserInfo userInfo = UserInfoDataRWHelper.getLastLocalUserInfo2();
        onUserChanged(userInfo);

        //读取本地Vip列表
        VipMgrFactory.getInstance().showVipState();

        if (userInfo.getUid() > 0) {
            LogMgr.d(TAG, "LOGIN---initUserInfo-localLogin-suc-uid:" + userInfo.getUid());
            ErrorCode.LoginErrorCode errorCode = ErrorCode.LoginErrorCode.SUCCESS;
            BaseRequest.notifyLoginResult(true, errorCode.getCode(), errorCode.getMessage());
            // 更新离线登录次数
            updateOfflineLoginNum2();
        }

        // 开始自动登录
        onLogout();

        return null;
    }

    /**
     * 注册网络状态监听
     */
    @Override
    public void start() {
        LogMgr.d(TAG, "LOGIN---UserInfoMgrImpl()-init()-" + this.hashCode());
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, appObserver);
    }

    /**
     * 反注册网络状态监听
     */
    @Override
    public void release() {
        // Removes the same observer on the same message id that start() added, which stops further
        // network events reaching this object.
        LogMgr.d(TAG, "LOGIN---UserInfoMgrImpl()-release()-" + this.hashCode());
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot2, appObserver);
    }


    /**
     * 从VIP信息列表中获取有效的vip信息
     */
    @Override
    public VipUserInfo getVipInfo() {
        // Returns the first entry of type "vip" whose isValid() is true from the temporary list.
        // It gives null when no entry matches, when the list is null or when there is no current
        // user.
        List<VipUserInfo> vipInfo = VipMgrFactory.getInstance().getTemporaryVipUserInfos();
        if (currentUserInfo != null && vipInfo != null) {
            for (int i = 0; i < vipInfo.size(); i++) {
                VipUserInfo ret = vipInfo.get(i);
                if ("vip".equals(ret.type)){
                    if (ret.isValid()) {
                        return vipInfo.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 已登录（在线或离线）时返回当前用户uid，否则返回0
     */
    @Override
    public int getVipLevel() {
        // For example, status 2 with uid 12345 returns 12345, while status 0 returns 0 whatever
        // the uid.
        if (currentUserInfo == null) {
            return 0;
        }
        if (1 != currentUserInfo.getLoginStatus() && 2 != currentUserInfo.getLoginStatus()) {
            return 0;
        }
        return currentUserInfo.getUid();
    }

    /**
     * 从缓存的VIP信息列表中获取状态为0的vip信息
     */
    @Override
    public VipUserInfo getCurrentVipInfo() {
        // Same scan as getVipInfo, but over getVipUserInfos, matching status 0 instead of
        // isValid().
        List<VipUserInfo> vipInfo = VipMgrFactory.getInstance().getVipUserInfos();
        if (currentUserInfo != null && vipInfo != null) {
            for (int i = 0; i < vipInfo.size(); i++) {
                VipUserInfo ret = vipInfo.get(i);
                if ("vip".equals(ret.type)) {
                    if (ret.status == 0) {
                        return vipInfo.get(i);
                    }
                }
            }
        }
        return null;
    }


    /**
     * NP登录
     */
    @Override
    public void onUserUpdated(final UserInfo info) {
        LogMgr.d(TAG, "LOGIN---kwLogin");

        // Posting means this returns before the login is cancelled, checked or started. The
        // outcome arrives later through notifyLoginResult or the handler's callback.
        MainThreadUtils.postToMainThread(() -> kwLogin(info));
    }

    /**
     * 手机号登录
     */
    @Override
    public void onLoginSuccess(final UserInfo info) {
        LogMgr.d(TAG, "LOGIN---mobileLogin");

        // Like onUserUpdated, only logs and posts; mobileLogin does the cancel, interceptor check
        // and start on the main thread.
        MainThreadUtils.postToMainThread(() -> mobileLogin(info));
    }

    /**
     * Token登录
     */
    @Override
    public void showMessage(final String clientAppId, final String clientToken) {
        LogMgr.d(TAG, "LOGIN---loginByToken-appId-token");

        // Only logs and posts; loginByToken receives clientAppId and clientToken unchanged on the
        // main thread.
        MainThreadUtils.postToMainThread(() -> loginByToken(clientAppId, clientToken));
    }

    /**
     * 扫码登录
     */
    @Override
    public void onVipDataLoaded(final JSONObject obj, final boolean isWXQR) {
        LogMgr.d(TAG, "LOGIN---scanQRLogin-useWXQR:" + isWXQR);

        // The arguments are swapped on the way through: scanQRLogin takes isWXQR first, then the
        // JSON object.
        MainThreadUtils.postToMainThread(() -> scanQRLogin(isWXQR, obj));
    }

    /**
     * 在主线程更新当前登录用户信息
     */
    @Override
    public void onUserChanged(final UserInfo info) {
        // Always posted, so currentUserInfo changes later on the main thread, not before this
        // returns.
        MainThreadUtils.postToMainThread(() -> applyUserInfo(info));
    }

    @Override
    public boolean isLoggedIn() {
        // Starts a silent auto login on the calling thread and returns whether one was started; it
        // does not just query state.
        LogMgr.d(TAG, "LOGIN---autoLoginWithoutNotify()");
        return startAutoLoginNoNotify();
    }

    /**
     * 校验当前用户的登录状态
     */
    @Override
    public boolean handleEvent(@NonNull LoginFlowListener listener) {
        // Forwards the non-null listener to doValidateLoginStatus; false means no request was sent
        // because uid or sid was unusable.
        return doValidateLoginStatus(listener);
    }

    /**
     * 登录状态轮询，在线登录时校验登录状态
     */
    @Override
    public void onTick(TickTimer timer) {
        // The fallback empty user only feeds the log line. Validation runs only for status 1 and
        // with no listener, so its results act only through onError logouts.
        UserInfo userInfo = currentUserInfo;
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        LogMgr.d(TAG, "LOGIN---onTimer-uid:" + userInfo.getUid());
        UserInfo curLoginUserInfo = currentUserInfo;
        if (curLoginUserInfo != null && curLoginUserInfo.getLoginStatus() == 1) {
            doValidateLoginStatus(null);
        }
    }


    /**
     * 返回当前{@link #currentUserInfo}
     */
    @Override
    @NonNull
    public UserInfo getUserInfo() {
        // Returns the live object, not a copy. changeToOffLineLogin and changeToOnLineLogin mutate
        // it in place before re-applying it.
        return currentUserInfo;
    }

    /**
     * 获取当前用户登录类型
     */
    @Override
    public int getLoginType() {
        // Returns 0 for a missing user, so callers can treat 0 as not logged in.
        UserInfo curLoginUserInfo = currentUserInfo;
        if (curLoginUserInfo == null) {
            return 0;
        }
        return curLoginUserInfo.getLoginStatus();
    }

    @Override
    public void showToast(String msg) {
        // Routes the message through onError as a type 2 logout reason, so calling this triggers a
        // logout.
        onError(2, msg);
    }

    @Override
    public boolean isVipEnabled() {
        // Reports whether a login is currently in progress, which is the isDoingLogin flag.
        return isDoingLogin;
    }

    @Override
    public void refreshVip() {
        // Posts the one-time init; after the first run, further calls find isInitInvited set and
        // return at once.
        MainThreadUtils.postToMainThread(this::doInitUserInfo);
    }

    @Override
    public void onLogout() {
        // Posts doAutoLogin, which cancels any running login and tries an auto login from the
        // current user.
        MainThreadUtils.postToMainThread(this::doAutoLogin);
    }

    /**
     * True once doInitUserInfo has run on the main thread at least once.
     */
    public boolean isInitInvited() {
        return isInitInvited;
    }

    @Override
    public void requestWithCallback(final int type, final String reason,
                                    @Nullable final VipActionCallback callback) {
        LogMgr.d(TAG, "LOGIN---doLogout-type:" + type + " reason:" + reason + " listener:" + callback);
        // The cloud driver logout runs right away on the caller's thread, before the posted
        // doLogout and whether or not a user is logged in.
        ServiceHub.getCloudDriverMgr().logout(reason);
        MainThreadUtils.postToMainThread(() -> doLogout(type, reason, callback));
    }

    @Override
    public void onUserInfoLoaded(JSONObject jsonObject) {
        // Starts a QR login with isWXQR set to false.
        onVipDataLoaded(jsonObject, false);
    }

    @Override
    public void onError(int type, String msg) {
        // Logs out with no callback, using type as the logout type and msg as the reason.
        requestWithCallback(type, msg, null);
    }

}
