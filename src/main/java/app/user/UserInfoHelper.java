/*
 * Connects the user-manager methods to three sources: the shared service from UserServiceHolder,
 * the VIP state from VipMgrFactory, and two JSON POSTs to the partner bind URL. bind and
 * registerAccount build a JSON body from device data, the stored appId and caller fields. They
 * post it asynchronously and turn the reply into a numeric code and message for notifyBindResult
 * or notifyUnbindResult. loginByOldSession submits a CgiListTask to the network pool and maps the
 * returned privileges to a VIP flag and an href for the LoginCallback. appId stays null until
 * setAvatar stores it.
 */
package app.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.bean.GenericResult;
import app.bean.PartnerBindInfo;
import app.bean.VipPrivileges;
import app.cgi.VipFeatureCheckRequest;
import app.crypt.Base64Util;
import app.http3.CallbackHelper;
import app.http3.HttpCallback;
import net.jalvovia.Call;
import net.jalvovia.HttpResponse;
import java.io.IOException;
import app.http3.HttpSessionWrapper;
import app.http4.Cancellable;
import app.log.LogManager;
import app.log.LogUtil;
import app.log2.LogReporter;
import app.log4.CgiLog;
import app.prefs.MultiProcessPrefs;
import app.userinfo.UserInfoHelper.BaseCallback;
import app.userinfo.UserInfoHelper.BindCallback;
import app.userinfo.UserInfoHelper.Callback;
import app.userinfo.UserInfoHelper.ErrorCallback;
import app.userinfo.UserInfoHelper.LoginCallback;
import app.userinfo.UserInfoHelper.LogoutCallback;
import app.userinfo.UserInfoHelper.UnbindCallback;
import app.vip.user.VipMgrFactory;
import app.vip.user.VipUserView;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户相关操作：登录、三方绑定/解绑、会员权益校验
 */
public class UserInfoHelper implements UserManager {
    /**
     * App id sent as "appId" in the bind and register bodies and passed to showMessage; setAvatar
     * is its only writer, so it is null before that call.
     */
    private String appId;

    /**
     * 通知绑定结果的监听
     */
    private void notifyBindResult(final Callback callback, final int code, final String message, final String token, final boolean success) {
        LogUtil.logInfoMessage("UserInfoHelper", "sendMessage:  success: " + success + "code:  " + code + (" message: " + message));
        if (callback instanceof UnbindCallback) {
            ((UnbindCallback) callback).onUnbindResult(success, message + " 错误码:" + code, token);
            return;
        }
        if (callback instanceof BindCallback) {
            ((BindCallback) callback).onBindResult(code, message, token);
        } else {
            LogUtil.logError("UserInfoHelper", "Error SubClass userBindListener is " + callback);
        }
    }

    /**
     * Same dispatch for registerAccount results: LogoutCallback wins and gets the success flag
     * with the code folded into the text, while ErrorCallback gets code and message separately but
     * no flag; registerAccount passes code 0 on success.
     */
    private void notifyUnbindResult(BaseCallback callback, final int code, final String message, final boolean success) {
        LogUtil.logInfoMessage("UserInfoHelper", "sendMessage:  success: " + success + "code:  " + code + (" message: " + message));
        if (callback instanceof LogoutCallback) {
            ((LogoutCallback) callback).onLogoutResult(success, message + " 错误码:" + code);
            return;
        }
        if (callback instanceof ErrorCallback) {
            ((ErrorCallback) callback).onErrorCode(code, message);
        } else {
            LogUtil.logError("UserInfoHelper", "Error SubClass userBindListener is " + callback);
        }
    }

    /**
     * Passes appId and the token to the shared service's showMessage and records a login event;
     * the log line shows only whether the token is empty, not the token.
     */
    @Override
    public void setSessionKey(String token) {
        LogManager.info("UserInfoHelper", "loginByToken tokenEmpty: " + TextUtils.isEmpty(token));
        UserServiceHolder.getInstance().showMessage(getAppId(), token);
        LogReporter.reportLogin(LoginLog.LogType.Login, "");
    }

    /**
     * Binds a third-party partner id to the logged-in account. Every path that reaches the server
     * ends in exactly one notifyBindResult, including a response body that fails to parse.
     */
    public void bind(PartnerBindInfo bindParams, final Callback callback) {
        LogManager.info("UserInfoHelper", "bind bindParams：" + bindParams);
        // Login is checked before the partner id, so a logged-out call with an empty id reports
        // -1, not -6.
        if (!isLoggingIn()) {
            notifyBindResult(callback, -1, "绑定失败：未登录", null, false);
            return;
        }
        if (TextUtils.isEmpty(bindParams.getPartnerId())) {
            notifyBindResult(callback, -6, "绑定失败：三方唯一标识为空", null, false);
            return;
        }

        // bind and registerAccount post to the same URL and differ in the "type" field they send
        // (1 here, 2 there).
        final String requestUrl = NativeRequestBuilder.getPartnerBindUrl();

        HttpSessionWrapper http = new HttpSessionWrapper();
        // Timeout in milliseconds: 10 * 1000 = 10000, ten seconds.
        http.setTimeout(10 * 1000L);
        JSONObject o = new JSONObject();
        // An exception while filling fields, for example when getUserInfo returns null, is only
        // logged; the post still goes out with the keys added before it.
        try {
            o.put("devId", DeviceUtils2.getUniqueId());
            o.put("type", 1);
            o.put("mode", 3);
            o.put("appId", getAppId());
            UserInfo userInfo = getUserInfo();
            o.put("uid", userInfo.getUid());
            o.put("sid", userInfo.getSid());
            o.put("cid", bindParams.getPartnerId());
            // "user" carries the same device id as "devId".
            o.put("user", DeviceUtils2.getUniqueId());
            o.put("prod", DeviceUtils2.appVersion);
            o.put("source", DeviceUtils2.installFileName);
            o.put("carSource", DeviceUtils2.installFileName);
            // kickOut is sent only for a forced bind; otherwise the key is absent rather than 0.
            if (bindParams.isForceBind()) {
                o.put("kickOut", 1);
            }
            if (StringUtils.isNotEmpty(bindParams.getCallbackUrl())) {
                o.put("callbackUrl", bindParams.getCallbackUrl());
            }

            // The nested client_id/usertype object is sent, Base64-encoded under "jsonStr", only
            // when both values are non-empty; one missing value drops both.
            if (StringUtils.isNotEmpty(bindParams.getClientId()) && StringUtils.isNotEmpty(bindParams.getUserType())) {
                JSONObject json2 = new JSONObject();
                json2.put("client_id", bindParams.getClientId());
                json2.put("usertype", bindParams.getUserType());
                String jsonS = json2.toString();
                o.put("jsonStr", new String(Base64Util.encode(jsonS.getBytes(), jsonS.length())));
            }
        } catch (Exception e) {
            LogManager.errorWithThrowable("UserInfoHelper", "bind e：", e);
        }
        // String.getBytes() encodes with the platform default charset.
        final byte[] param = o.toString().getBytes();
        http.setHeader("Content-Type", "application/json");
        http.postBytesAsync(requestUrl, new HttpCallback() {
            @Override
            public void onFinish(Cancellable session, HttpResult result) {
                // Reported under "LOGIN" with type 9; registerAccount reports its reply with type
                // 10.
                CgiLog.report(new CgiLog.CgiProperties("LOGIN").setResult(result).setType(9));
                String resultSt = result.getDataString();
                // A null or empty body ends here with -3, before any parsing.
                if (TextUtils.isEmpty(resultSt)) {
                    notifyBindResult(callback, -3, "绑定失败：结果为空", null, false);
                    return;
                }
                int code;
                String message;
                try {
                    JSONObject js = new JSONObject(resultSt);
                    // optInt returns 0 when "code" is missing or not numeric, so such a reply
                    // skips the success branch and is reported below with code 0.
                    code = js.optInt("code");
                    message = js.optString("msg");
                    String reqId = js.optString("reqId");
                    // Success needs both code 200 and a non-empty data.s token; the callback then
                    // sees code 0, not 200.
                    if (code == 200) {//请求成功
                        JSONObject dataObj = js.optJSONObject("data");
                        String token = null;
                        if (dataObj != null) {
                            // optString returns "" for a missing "s", which the isEmpty check
                            // treats the same as a missing data object.
                            token = dataObj.optString("s");
                        }
                        if (!TextUtils.isEmpty(token)) {
                            notifyBindResult(callback, 0, "绑定成功", token, true);
                        } else {
                            notifyBindResult(callback, -2, "绑定失败：token 为空 reqId: " + reqId, null, false);
                        }
                        return;
                    }
                    // Server codes other than 200 pass through unchanged: a reply
                    // {"code":401,"msg":"x","reqId":"r"} yields onBindResult(401, "绑定失败:x reqId:
                    // r", null).
                    notifyBindResult(callback, code, "绑定失败:" + message + " reqId: " + reqId, null, false);
                } catch (Exception e) {
                    // A body that is not valid JSON lands here and is reported as -5.
                    LogManager.error("UserInfoHelper", "bind| 出错啦 : " + e.getMessage());
                    notifyBindResult(callback, -5, "绑定失败：解析错误", null, false);
                }
            }

            @Override
            public void onData(Cancellable session, int total, int current, byte[] data, int length) {
            }

            @Override
            public void onComplete(Cancellable session, HttpResult result) {
                // onComplete reports -4 with the HttpResult's errorDesc in the message.
                notifyBindResult(callback, -4, "绑定失败:" + result.errorDesc, null, false);
            }

            @Override
            public void onRetry(Cancellable session, int contentLength, HttpResult result) {
            }

            @Override
            public void onStart(Cancellable request, HttpResult result) {
                // The remaining transport events are forwarded to CallbackHelper with this
                // callback as source; onData and onRetry do nothing.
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
            public void onResponseError(Call call, HttpResponse response) {
                CallbackHelper.notifyResponseError(this, call, response);
            }
        }, param);
    }

    public String getAppId() {
        // Logs the value on each call and returns null until setAvatar has run.
        LogManager.info("UserInfoHelper", "getAppId appid: " + appId);
        return appId;
    }

    public void openVipPage(Activity activity, Intent intent, String pagePath) {
        // A null activity returns before setEnabled, so neither the flag nor any page is touched.
        if (activity == null) {
            return;
        }
        app.userinfo.UserInfoHelper.setEnabled(true);
        // Extras carry the URL built from pagePath, a fixed title, a boolean under the key spelled
        // exactly "key_show_quesytion", and pagePath itself.
        intent.putExtra("key_url", NativeRequestBuilder.getVipPageUrl(pagePath));
        intent.putExtra("key_title", "车载VIP");
        intent.putExtra("key_show_quesytion", true);
        intent.putExtra("key_page_path", pagePath);
        activity.startActivity(intent);
    }

    /**
     * No network call: account goes to phone, weixinId to tm and token to code on a fresh
     * UserInfo, which reaches onLoginSuccess before the login event is reported.
     */
    @Override
    public void loginWithPassword(String account, String weixinId, String token) {
        UserInfo userInfo = new UserInfo();
        userInfo.setPhone(account);
        userInfo.setTm(weixinId);
        userInfo.setCode(token);
        UserServiceHolder.getInstance().onLoginSuccess(userInfo);
        LogReporter.reportLogin(LoginLog.LogType.Login, "");
    }

    /**
     * Writes a Logout-type log entry tagged with bizScene, then calls the shared service with
     * request type 1; updateNickname reaches here with a null callback.
     */
    @Override
    public void fetchVipInfo(String bizScene, VipInfoListener.VipActionCallback callback) {
        LogReporter.reportLogin(LoginLog.LogType.Logout, bizScene);
        UserServiceHolder.getInstance().requestWithCallback(1, bizScene, callback);
    }

    /**
     * Posts type 2 with enstr to the bind URL; unlike bind there is no isLoggingIn check and no
     * uid or sid in the body, and results go through notifyUnbindResult.
     */
    @Override
    public void registerAccount(String enstr, String partnerId, String clientId, String userType, final BaseCallback callback, String callbackUrl) {
        final String requestUrl = NativeRequestBuilder.getPartnerBindUrl();

        HttpSessionWrapper http = new HttpSessionWrapper();
        http.setTimeout(10 * 1000L);
        // The body starts from the shared common parameters, so each put below overwrites any key
        // of the same name.
        JSONObject o = NativeRequestBuilder.createCommonParams();
        try {
            o.put("devId", DeviceUtils2.getUniqueId());
            o.put("type", 2);
            o.put("appId", getAppId());
            o.put("enstr", enstr);
            if (StringUtils.isNotEmpty(callbackUrl)) {
                o.put("callbackUrl", callbackUrl);
            }

            if (StringUtils.isNotEmpty(clientId) && StringUtils.isNotEmpty(userType)) {
                JSONObject json2 = new JSONObject();
                json2.put("client_id", clientId);
                json2.put("usertype", userType);
                String jsonS = json2.toString();
                o.put("jsonStr", new String(Base64Util.encode(jsonS.getBytes(), jsonS.length())));
            }
        } catch (Exception e) {
            // Build errors are logged and the request still goes out with the keys added so far.
            LogManager.error("UserInfoHelper", "unbind| 出错啦 : " + e.getMessage());
        }
        final byte[] param = o.toString().getBytes();
        http.setHeader("Content-Type", "application/json");
        http.postBytesAsync(requestUrl, new HttpCallback() {
            @Override
            public void onFinish(Cancellable session, HttpResult result) {
                CgiLog.report(new CgiLog.CgiProperties("LOGIN").setResult(result).setType(10));
                String resultSt = result.getDataString();
                // Codes reported: 0 with success on code 200, the server code on other replies, -1
                // for unparsable JSON, -2 for an empty body, -3 from onComplete.
                boolean isBindSuccess = false;
                String errMessage;
                // Stays 0 on the success path, so an ErrorCallback sees 0 for success.
                int errCode = 0;
                if (!TextUtils.isEmpty(resultSt)) {
                    try {
                        JSONObject js = new JSONObject(resultSt);
                        int code = js.optInt("code");
                        String reqId = js.optString("reqId");
                        if (code == 200) {//请求成功
                            isBindSuccess = true;
                            errMessage = "解绑成功";
                        } else {
                            // Reads the same value as code above.
                            errCode = js.optInt("code");
                            // opt returns null for a missing "msg", and concatenation renders it
                            // as the text "null".
                            errMessage = "解绑失败  message:" + js.opt("msg") + " reqId: " + reqId;
                        }
                    } catch (Exception e) {
                        errCode = -1;
                        errMessage = "解析错误";
                    }
                } else {
                    errMessage = "请求结果为空";
                    errCode = -2;
                }
                // Sole notification point for onFinish; each branch above assigns errMessage,
                // which Java's definite-assignment rule requires.
                notifyUnbindResult(callback, errCode, errMessage, isBindSuccess);
            }

            @Override
            public void onData(Cancellable session, int total, int current, byte[] data, int length) {
            }

            @Override
            public void onComplete(Cancellable session, HttpResult result) {
                // Unlike bind's -4 message, this one also includes the HTTP result code.
                notifyUnbindResult(callback, -3, "请求错误： " + result.code + "  error: " + result.errorDesc, false);
            }

            @Override
            public void onRetry(Cancellable session, int contentLength, HttpResult result) {
            }

            @Override
            public void onStart(Cancellable request, HttpResult result) {
                // Transport events delegate to CallbackHelper as in bind.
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
            public void onResponseError(Call call, HttpResponse response) {
                CallbackHelper.notifyResponseError(this, call, response);
            }
        }, param);
    }

    @Override
    public void bindPhone(String account, String token) {
        //直接通知登录成功即可
        UserInfo info = new UserInfo(account, token);
        // No request: account and token are wrapped in a UserInfo for onUserUpdated, then a login
        // is logged.
        UserServiceHolder.getInstance().onUserUpdated(info);
        LogReporter.reportLogin(LoginLog.LogType.Login, "");
    }

    @Override
    public void loginByOldSession(final VipFeatureCheckRequest request, final LoginCallback callback) {
        // Read once on the calling thread before the task runs; the value is later set as the
        // privileges' user id.
        final String loginUid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        CgiListTask task = new CgiListTask(this, request);
        task.setCallback(new app.ixravio.Callback<VipPrivileges>() {
            @Override
            public void onResult(GenericResult<VipPrivileges> result) {
                // Defaults: when no key matches, the callback gets (false, ""), for example for a
                // VIP_QUALITY ticket equal to none of the listed ordinals.
                String[] keys = new String[0];
                String href = "";
                boolean isVip = false;
                // A null result, a not-ok result or missing data gives onLoginError with the
                // result's message, or "result is null" when result itself is null; a null
                // callback is skipped.
                if (result == null || !result.isOk() || result.getData() == null) {
                    if (callback != null) {
                        String errorMsg = result != null ? result.getMessage() : "result is null";
                        callback.onLoginError(errorMsg);
                    }
                    return;
                }
                // Mutates the returned privileges object before the keys are read from it.
                result.getData().setUserId(loginUid);
                VipPrivileges data = result.getData();
                try {
                    switch (request.getFeature()) {
                        case RELAX:
                            keys = data.getIconPrivileges();
                            break;
                        case VIP_QUALITY:
                            // Tickets are compared as decimal strings of MusicQuality ordinals, so
                            // ticket "2" matches whichever constant has ordinal 2; reordering the
                            // enum changes which privileges each ticket selects.
                            if (("" + MusicQuality.PERFECT.ordinal()).equals(request.getTicket())) {
                                keys = data.getBadgePrivileges();
                            } else if (("" + MusicQuality.LOSSLESS.ordinal()).equals(request.getTicket())) {
                                keys = data.getWidgetPrivileges();
                            } else if (("" + MusicQuality.HIRES.ordinal()).equals(request.getTicket())) {
                                keys = data.getAdPrivileges();
                            } else if (("" + MusicQuality.AR501.ordinal()).equals(request.getTicket())) {
                                keys = data.getOfflinePrivileges();
                            } else if (("" + MusicQuality.DB.ordinal()).equals(request.getTicket())) {
                                keys = data.getVipPrivileges();
                            } else if (("" + MusicQuality.ZPGA501.ordinal()).equals(request.getTicket())) {
                                keys = data.getVehiclePrivileges();
                            } else if (("" + MusicQuality.ZPLY.ordinal()).equals(request.getTicket())) {
                                keys = data.getLuxuryPrivileges();
                            }
                            break;
                        case PLAYER_EFFECT:
                            String pack = request.getTicket();
                            // A null ticket makes the string switch throw NullPointerException,
                            // which the catch below logs, leaving (false, "").
                            switch (pack) {
                                case "pdfmdx0":
                                    // keys stays empty here, so isVip remains true with no expiry
                                    // check.
                                    isVip = true;//无需校验权益
                                    break;
                                case "pdfmdx11":
                                    keys = data.getThemePrivileges();
                                    break;
                                case "pdfmdx12":
                                    keys = data.getLyricPrivileges();
                                    break;
                                case "pdfmdx13":
                                    keys = data.getRingPrivileges();
                                    break;
                                case "pdfmdx14":
                                    keys = data.getSkinPrivileges();
                                    break;
                                case "pdfmdx15":
                                    keys = data.getEffectPrivileges();
                                    break;
                                case "pdfmdx16":
                                    keys = data.getDownloadPrivileges();
                                    break;
                                case "pdfmdx17":
                                    keys = data.getFontPrivileges();
                                    break;
                                case "pdfmdx18":
                                    keys = data.getCloudPrivileges();
                                    break;
                            }
                            break;
                        case ZPGA501:
                            keys = data.getAvatarPrivileges();
                            break;
                        case ZP20:
                            keys = data.getBannerPrivileges();
                            break;
                        case SUPER_SOUND_EFFECT:
                            keys = data.getListenPrivileges();
                            break;
                    }
                    // href is updated before each expiry test, and the loop stops at the first key
                    // whose expiry is later than getExpireTime. Example: keys
                    // {"svipExpire","vipVehicleExpire"} with only the second unexpired gives
                    // (true, "CARPLAY_VIP"); with both expired, href still ends as "CARPLAY_VIP"
                    // and isVip is false.
                    for (String key : keys) {
                        if ("svipExpire".equals(key)) {
                            href = "CATEGRAY_SUPER_VIP";
                        } else if ("vipVehicleExpire".equals(key)) {
                            href = "CARPLAY_VIP";
                        }
                        if (data.getExpire(key) > data.getExpireTime()) {
                            isVip = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception while mapping is logged and the callback still receives the
                    // values reached so far.
                    LogManager.logThrowable("UserInfoHelper", e);
                }
                if (callback != null) {
                    callback.onLoginResult(isVip, href);
                }
            }
        });
        // The handler and the callback are both set before the task is submitted to the NET pool.
        task.setHandler(App.getMainHandler());
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
    }

    @Override
    public void changePassword(String partnerId, String clientId, String userType, Callback callback, String callbackUrl) {
        // No force bind is set, so kickOut is never sent; bind then applies its login check,
        // request and result codes.
        PartnerBindInfo bindParams = new PartnerBindInfo();
        bindParams.setPartnerId(partnerId);
        bindParams.setClientId(clientId);
        bindParams.setUserType(userType);
        bindParams.setCallbackUrl(callbackUrl);
        bind(bindParams, callback);
    }

    /**
     * Any valid VIP: common, car, luxury or super (the callers' "is VIP user" check).
     */
    @Override
    public boolean isLogin() {
        VipUserView vipMgr = VipMgrFactory.getInstance();
        // True if any of the four checks holds; evaluation stops at the first true one.
        return vipMgr.isCarplayVip() || vipMgr.isSuperVip() || vipMgr.isVipExpired() || vipMgr.isVipFeatureEnabled();
    }

    @Override
    public UserInfo getUserInfo() {
        // Delegates to the shared service; bind reads uid and sid from the returned UserInfo.
        return UserServiceHolder.getInstance().getUserInfo();
    }

    @Override
    public void clearUser() {
        // Asks the shared service to refresh VIP state; no field here is cleared.
        UserServiceHolder.getInstance().refreshVip();
    }

    /**
     * A valid car VIP (the callers' "is car VIP" check; VipMgrImpl's isSuperVip reads the car VIP).
     */
    @Override
    public boolean isVipUser() {
        // Returns the VIP manager's isSuperVip.
        return VipMgrFactory.getInstance().isSuperVip();
    }

    @Override
    public boolean isSvip() {
        // isSvip and isWeixinBound both return isVipFeatureEnabled, so they always agree.
        return VipMgrFactory.getInstance().isVipFeatureEnabled();
    }

    @Override
    public void refreshUser() {
        // Delegates the refresh to the current VIP manager instance.
        VipMgrFactory.getInstance().refreshVipState();
    }

    /**
     * A valid super VIP (the callers' "is super VIP" check).
     */
    @Override
    public boolean isWeixinBound() {
        // Same call as isSvip.
        return VipMgrFactory.getInstance().isVipFeatureEnabled();
    }

    @Override
    public void setAvatar(String appId) {
        // Stores the value read by getAppId and sent by bind, registerAccount and setSessionKey.
        this.appId = appId;
    }

    @Override
    public List<VipUserInfo> getVipUserInfos() {
        return VipMgrFactory.getInstance().getVipUserInfos();
    }

    @Override
    public boolean isLoggingIn() {
        // Any login type other than 0 counts as logged in; bind rejects with -1 when this is
        // false.
        return UserServiceHolder.getInstance().getLoginType() != 0;
    }


    @Override
    public void updateNickname(String pdfmdx10) {
        // Forwards the argument as bizScene with no callback, so fetchVipInfo's Logout log entry
        // is written too.
        fetchVipInfo(pdfmdx10, null);
    }


}
