/*
 * Moves an account handed over as a JSON payload into the app's login, account binding and
 * membership-grant flows. onJsonReceived stores the payload, and login2 parses it into shared
 * fields. login2 then either waits for a logout (PendingLogin, then onLogout) or calls
 * loginInternal directly, which logs in by token or shows a login dialog. The registered login
 * listener reacts to login results: for a bound account it offers the membership grant, and
 * otherwise it starts bindAccount, whose BindRunnable reads and writes token, gateway, isBinding,
 * kuwoUid and bindingInProgress. giveMembers and isBinding stay null until login2 has parsed a
 * payload, and the listener does nothing until then.
 */
package sdk.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.base.task.PlaylistEventListener;
import app.base.task.ShareListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyLoginListener;
import app.http3.HttpSessionWrapper;
import app.log.LogManager;
import app.playback3.ToastUtil;
import app.setting.SettingStore;
import app.userinfo.UserInfoHelper;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.LoginDialog;

import java.util.List;

import org.json.JSONObject;

import app.config2.PreferenceStore;

public class SdkLoginControl {

    /**
     * Created on the first getInstance call; creating it registers both listeners below.
     */
    private static SdkLoginControl instance;

    /**
     * Last payload given to onJsonReceived; login2 reads it again on every call, including the
     * automatic re-login on playlist reload.
     */
    private String json;

    /** Whether a handed-over account may be acted on: a guest, like one logged out, has nothing to wait for. */
    private boolean loggedIn = !UserInfoHelper.isLoggedIn();

    /**
     * Parsed from pateoToken; sent as a Bearer token by both the bind request and the membership
     * join.
     */
    String token;
    /**
     * Parsed from pateoParams. When empty, joinMembership does nothing and the bound-login path in
     * the listener returns early.
     */
    private String params;
    String gateway;

    /**
     * True when visitorType is "0"; login2 and the listener both stop early for such accounts.
     */
    private boolean isVisitor;
    /**
     * Null until login2 parses a payload; set to false after the listener has handled a bound
     * login, so the grant is offered once per payload.
     */
    private Boolean giveMembers = null;
    /**
     * Number of granted days, shown through formatDuration on success and set to 0 when the grant
     * fails.
     */
    public int giveTime;
    /**
     * Null until login2 runs; true when kwToken is non-empty, and BindRunnable sets it to TRUE
     * after a successful bind.
     */
    public Boolean isBinding = null;

    /**
     * Uid from the payload, or from a successful bind; the listener only offers the grant when the
     * logged-in uid matches it.
     */
    public int kuwoUid = 0;
    /**
     * true: doBinding 锁
     */
    volatile boolean bindingInProgress = false;

    /**
     * Sets false rather than null, so later login events still pass the null check but skip the
     * grant.
     */
    public void clearGiveMembers() {
        this.giveMembers = false;
    }

    public static SdkLoginControl getInstance() {

        // Lazy creation on first use; later calls return the same object.
        if (instance == null) {
            return instance = new SdkLoginControl();
        }
        return instance;
    }

    private SdkLoginControl() {

        // Field initializers run before this constructor body, so both listener fields are already
        // set when they are registered.
        MessageManager.getInstance().addMessageListener(MessageId.OBSERVER_USER_INFO, loginListener);
        MessageManager.getInstance().addMessageListener(MessageId.OBSERVER_LIST, loginObserver);

    }

    /**
     * Handles login results. It only proceeds on a success, for a non-visitor, once a payload has
     * been parsed, and while no bind is running. It then either offers the membership grant or
     * binds the current account.
     */
    private ShareListener loginListener = new EmptyLoginListener() {

        @Override
        public void onShareDetail(boolean ok, String message, String list) {
            LogManager.info("SdkLoginControl-onLogin", "SdkLoginControl:" + StringUtils.format(" IUserInfoMgrObserver_OnLogin success:%s msg:%s errType:%s", ok, message, list));

            // Decides whether a failed result means a real failure or only a result that is not
            // yet known.
            boolean isLogin = UserInfoHelper.hasLocalSession();
            LogManager.debug("SdkLoginControl", "isLogin:" + isLogin);

            //这里可能是登录失败，也可能还不知道登录是否成功
            if (!ok && !isLogin) {

                // The toast is skipped while the login dialog is visible.
                if (!LoginDialog.sShowing) {
                    ToastUtil.postDefaultShow("登录失败");
                }
                return;
            }

            if (!ok) {//可能还不知道登录是否成功
                return;
            }

            //能走到这里，证明已经到了登录成功  但是未知  giveMembers  isBinding  bindingInProgress  ready
            LogManager.info("SdkLoginControl", StringUtils.format(" IUserInfoMgrObserver_OnLogin isVisitor:%s isGiveMembers:%s isBinding:%s doBinding:%s ", isVisitor, giveMembers, isBinding, bindingInProgress));
            if (isVisitor) {
                LogManager.info("SdkLoginControl", "访客登录不执行逻辑");
                return;
            }

            // 没有来源信息  之间return
            if (giveMembers == null || isBinding == null) {
                LogManager.info("SdkLoginControl", "未调用sdk login");
                return;
            }

            if (bindingInProgress) {//正在做绑定  你又来干啥  别闹  精神小伙  果断 return
                LogManager.info("SdkLoginControl", "正在做绑定，不处理");
                return;
            }

            // Unboxing is safe here because the null check above has returned on null.
            if (isBinding) {

                if (TextUtils.isEmpty(params)) {
                    LogManager.info("SdkLoginControl", "isBinding-empty pateoParams>>return");
                    return;
                }

                // With a payload that sets giveMembers, the user is asked to accept the
                // membership.
                if (SdkLoginControl.this.giveMembers) {

                    LogManager.info("SdkLoginControl", "isBinding-isGiveMembers");
                    if (MainActivity.getMainActivity() == null) {
                        LogManager.info("SdkLoginControl", "isBinding-isGiveMembers null mainActivity>>return");
                        return;
                    }

                    final UserInfo userInfo = UserInfoHelper.getUserInfo();

                    // A missing user info does not block the grant; only a uid different from
                    // kuwoUid does. That return also skips clearGiveMembers, so the grant stays
                    // pending.
                    if (userInfo != null && userInfo.getUid() != kuwoUid) {
                        LogManager.info("SdkLoginControl", "登录的用户与星驰已经绑定的用户uid不相同，不赠送会员");
                        return;
                    }

                    LogManager.info("SdkLoginControl-onLogin", "SdkLoginControl-IUserInfoMgrObserver_OnLogin-[do]GiveMebers");

                    // The dialog is built in a message-bus task and shown on the main activity.
                    MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                        public void call() {

                            Dialog dialog = DialogUtils.showConfirmDialog(MainActivity.getMainActivity(), "悦听提示", "是否接受赠送的会员", "接受", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                    // -1 is the positive (accept) button; accepting calls
                                    // joinMembership with a success toast.
                                    if (-1 == which) {
                                        joinMembership(true);
                                    }

                                }
                            });

                            if (dialog != null) {
                                // The dialog cannot be dismissed with back or an outside tap; only
                                // its button closes it.
                                dialog.setCancelable(false);
                            }
                        }
                    });

                }

                // Reached whether or not the grant was offered, so the next login event for this
                // payload does not offer it again.
                clearGiveMembers();

            } else  //未绑定
            {
                // An unbound account is bound to the currently logged-in user, and only when a
                // session id exists.
                UserInfo userInfo = UserInfoHelper.getUserInfo();
                LogManager.info("SdkLoginControl-onLogin", "SdkLoginControl-IUserInfoMgrObserver_OnLogin userInfo-have userInfo:" + (userInfo != null));
                //防御性编程  不为空  不null
                if (userInfo != null && userInfo.getSessionId() != null) {
                    LogManager.info("SdkLoginControl-onLogin", "SdkLoginControl-IUserInfoMgrObserver_OnLogin-[do] send");
                    bindAccount(userInfo.getUid(), userInfo.getSessionId());
                }
            }

        }

        public void onShareProgress(boolean result, String message, int onRecvProgress) {
            super.onShareProgress(result, message, onRecvProgress);
            // Marks that a handed-over payload may now be acted on, so the next onJsonReceived
            // calls login2 at once.
            loggedIn = true;
        }

    };

    /**
     * Only the reload event does anything: it re-runs login2 when a saved login sid exists.
     */
    private PlaylistEventListener loginObserver = new PlaylistEventListener() {

        @Override
        public void onPlaylistCreate(String resp) {

        }

        @Override
        public void onPlaylistDelete(String playlistId) {

        }

        @Override
        public void onPlaylistMerge(String playlistId, List<Music> newList, List<Music> oldList) {

        }

        @Override
        public void onPlaylistRename(String param) {

        }

        @Override
        public void onPlaylistOpen() {
        }

        @Override
        public void onPlaylistReload() {
            // A non-empty stored sid means an earlier session exists, which triggers login2 with
            // the last payload.
            String sid = PreferenceStore.getString("", "login_sid", "");
            LogManager.info("SdkLoginControl", " m:IListObserver_initComplete sid:" + sid);
            if (!TextUtils.isEmpty(sid)) {
                LogManager.info("SdkLoginControl", "autoLogin 自动登录");
                getInstance().login2();
            }
        }

        @Override
        public void onPlaylistSync() {
        }

        @Override
        public void onPlaylistUpdate(String sid, String type) {

        }
    };

    /**
     * Turns a day count into one unit, largest first. Examples: 400 / 356 = 1 gives "1年"; 90 gives
     * 0 years, then 90 / 30 = 3 gives "3月"; 20 gives "20天"; 0 gives "0天".
     */
    private static String formatDuration(int days) {
        int year = days / 356;
        if (year > 0) {
            return year + "年";
        }
        int resultMonth = days / 30;
        if (resultMonth > 0) {
            return resultMonth + "月";
        }
        return days + "天";
    }

    /**
     * The logout result is only logged; login continues whether it succeeded or timed out.
     */
    private void onLogout(String sid, boolean autoPlay, boolean success, boolean timeout) {

        LogManager.debug("SdkLoginControl", "logout-httpOk:" + success + " timeOut:" + timeout);

        loginInternal(sid, autoPlay);

    }

    /**
     * Callers reach this only after login2 has set isBinding, so unboxing has a value. An unbound
     * account needs the main activity, and it gets a login dialog only when a grant is pending. A
     * bound account logs in with the payload's kwToken, and the listener then handles the result.
     */
    private void loginInternal(String sid, boolean autoPlay) {
        if (!isBinding) {
            LogManager.info("SdkLoginControl", "login4Kw() - not binding");

            if (MainActivity.getMainActivity() == null) {
                LogManager.info("SdkLoginControl", "界面未启动");
                return;
            }

            if (giveMembers) {
                LogManager.info("SdkLoginControl", "have GiveMembers");
                // The dialog is posted as a task under id 1000, so it shows through the message
                // bus rather than right here.
                MessageManager.getInstance().subscribeById(1000, new MessageManager.Subscriber() {
                    public void call() {
                        DialogUtils.showLoginDialog(MainActivity.getMainActivity());
                    }
                });
            }
        } else {

            LogManager.info("SdkLoginControl", "Now Trying to login By Token");

            UserInfoHelper.loginByToken(sid);
        }
    }

    /**
     * Posts "params=" plus the raw params to the join endpoint on the network pool. On statusCode
     * "0" it returns, showing a toast only when withToast is true. Any other outcome, including an
     * exception, shows the server's statusMessage or a default text and sets giveTime to 0.
     */
    final void joinMembership(final boolean withToast) {

        if (TextUtils.isEmpty(params)) {
            return;
        }

        KwThreadPool.execute(KwThreadPool.JobType.NET, new Runnable() {

            @Override
            public void run() {

                String errorMsg = "";

                String responseStr = "";

                try {

                    HttpSessionWrapper session = new HttpSessionWrapper();

                    session.setHeader("Authorization", "Bearer " + token);

                    final String fullUrl = gateway + "/mscpactivity/api/kuwo/childActivity/join";

                    final String oldParams = "params=" + params;

                    // getBytes without a charset uses the platform default encoding.
                    HttpResult result = session.postSync(fullUrl, oldParams.getBytes());

                    // Passes only when the result is non-null, ok, and carries data. Otherwise
                    // errorMsg stays empty and the default failure text is used.
                    if (!(result == null || !result.isOk()) && !(result.data == null)) {

                        responseStr = result.getDataAsString("UTF-8");

                        JSONObject j = new JSONObject(responseStr);

                        String code = j.optString("statusCode");

                        if ("0".equals(code)) {

                            LogManager.info("SdkLoginControl", "赠送会员成功");
                            if (withToast) {
                                ToastUtil.postDefaultShow("会员赠送成功，恭喜您获得" + SdkLoginControl.formatDuration(giveTime) + "会员权益。");
                            }
                            return;
                        } else {

                            errorMsg = j.optString("statusMessage");

                        }

                    }

                } catch (Exception ignored) {
                }

                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "会员赠送失败，重启车机将再次尝试为您赠送。";
                }
                LogManager.info("SdkLoginControl", "赠送会员失败 " + responseStr);

                ToastUtil.postDefaultShow(errorMsg);

                giveTime = 0;
            }

        });

    }

    /**
     * Returns 0 when there is no user info.
     */
    private int getLoginUid() {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (userInfo != null) {
            return userInfo.getUid();
        }
        return 0;
    }

    /**
     * If no login has been seen yet or the UI is not up, the payload is only stored; login2 picks
     * it up later, for example on a playlist reload.
     */
    public void onJsonReceived(String json) {
        LogManager.info("SdkLoginControl", "login(String json) empty=" + TextUtils.isEmpty(json));

        this.json = json;
        if (loggedIn && MainActivity.getMainActivity() != null) {
            login2();
        }

    }

    /**
     * Returns true when a login flow was started or the bound uid is already logged in. It returns
     * false for an empty payload, an error field, a visitor account, a missing token or gateway,
     * or any exception.
     */
    public boolean login2() {
        LogManager.info("SdkLoginControl", "login() empty=" + TextUtils.isEmpty(json));
        boolean autoPlay = SettingStore.getInstance().getBoolean("isAutoPlay", false);
        try {
            if (TextUtils.isEmpty(json)) {
                // No payload means nothing is pending, so later payloads may act at once.
                loggedIn = true;
                LogManager.info("SdkLoginControl", "sdk未调用星驰绑定  什么也不用干");
                return false;
            }
            JSONObject j = new JSONObject(json);

            String error = j.optString("error");

            if (!TextUtils.isEmpty(error)) {
                LogManager.info("SdkLoginControl", "账号绑定关系获取失败");
                return false;
            }
            token = j.optString("pateoToken");
            params = j.optString("pateoParams");
            gateway = j.optString("pateoGateway", "https://gateway.example");

            // Missing keys give false and 0.
            giveMembers = j.optBoolean("giveMembers");
            giveTime = j.optInt("giveTime");
            String visitorType = j.optString("visitorType");
            String sid = j.optString("kwToken");

            //uid
            kuwoUid = j.optInt("kuwoUid", 0);

            isVisitor = "0".equals(visitorType);
            if (isVisitor) {
                LogManager.info("SdkLoginControl", "此账号为访客  什么也不用干");
                loggedIn = true;
                return false;
            }
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(gateway)) {
                LogManager.info("SdkLoginControl", "获取车机信息错误 pateoToken==null||pateoGateway==null");
                return false;
            }

            if (!gateway.startsWith("http")) {
                gateway = "https://" + gateway;
            }

            isBinding = !TextUtils.isEmpty(sid);//SID IS NOT NULL  BINDING YES  ELSE NO

            // A non-zero status is treated as logged in, so the current session must either match
            // or be logged out first.
            if (UserInfoHelper.getUserInfo().getLoginStatus() != 0) {
                int loginUid = getLoginUid();
                LogManager.debug("SdkLoginControl", "isBinding:" + isBinding + " kuwoUid:" + kuwoUid + " loginUid:" + loginUid);
                // Already logged in as the bound uid, so nothing more is needed.
                if (isBinding && loginUid == kuwoUid) {
                    LogManager.debug("SdkLoginControl", "isBinding and expect login uid == now login uid return");
                    return true;
                }
                LogManager.info("SdkLoginControl", "UserInfoHelper.logout()");
                // Login resumes in PendingLogin's callback after the logout, carrying this sid and
                // autoPlay.
                UserInfoHelper.setLogoutListener("SdkLoginControl-login-logout()", new PendingLogin(this, sid, autoPlay));

            } else {
                loginInternal(sid, autoPlay);
            }

            return true;

        } catch (Throwable e) {
            // Any failure while parsing or deciding ends with false; fields parsed before the
            // failure stay set.
            e.fillInStackTrace();
            return false;
        }
    }

    /**
     * Static entry that PendingLogin uses to reach the private onLogout.
     */
    public static void handleLogout(SdkLoginControl control, String sid, boolean autoPlay, boolean success, boolean timeout) {
        control.onLogout(sid, autoPlay, success, timeout);
    }

    /**
     * Each call queues a new BindRunnable on the network pool; both the login listener and the
     * retry dialog start binds through here.
     */
    final void bindAccount(final int kuwoUid, final String kwSid) {
        KwThreadPool.execute(KwThreadPool.JobType.NET, new BindRunnable(this, kuwoUid, kwSid));
    }

}
