/*
 * Turns a login server reply into the signed-in state of the shared UserInfo and tells user-info
 * observers how the login ended. handleResult checks the HTTP result, decodes the body and parses
 * it into a map. When ret or result is "succ", it runs one apply method chosen by the type given
 * to the constructor. handleLoginResponse does the same for an already plain string whose ret is
 * "0", and it always sends success to applyNpLoginInfo. Each apply method copies the fields that
 * are present onto userInfo, builds a fresh VipInfo, hands userInfo to the user-info manager,
 * saves login keys through ConfMgr and then notifies observers; every failure path logs through
 * ServiceLogUtils and calls IUserInfoMgrObserver_OnLogin with false.
 */
package cn.zenrevik.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KSingUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录结果处理类
 */
public class LoginResultHandler extends ResultHandler {

    /**
     * Passes the UserInfo to fill and the login request type to the ResultHandler base. On success
     * the type alone decides which apply method handleResult runs, so it must match the request
     * that produced the response.
     */
    public LoginResultHandler(UserInfo userInfo, int type) {
        super(userInfo, type);
    }

    /**
     * Reads one top-level value of a JSON object string as text. Returns null when either argument
     * is empty or the text is not valid JSON. org.json's optString yields an empty string for an
     * absent key, so callers test the result with TextUtils.isEmpty to treat null and missing
     * alike. Example: for {"nickName":"A"} and field "name" the result is "", and the caller keeps
     * the existing name.
     */
    private String getJsonField(String userinfo, String field) {
        if (TextUtils.isEmpty(userinfo) || TextUtils.isEmpty(field)) {
            return null;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(userinfo);
            // Only a top-level key is read; a nested object or array comes back as its JSON text.
            return json.optString(field);
        } catch (JSONException e) {
            // A parse failure is only printed; control then falls through to the null return
            // below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks three outcomes in order: transport failure, an unparsable or unmarked body, then
     * success or a server-reported failure. Each path ends with one observer notification. The
     * exception is a success whose type matches none of the six branches, which returns without
     * changing state or notifying anyone.
     */
    @Override
    public void handleResult(HttpResult response) {
        // A null response, a non-OK status or a body with no data string all count as a network
        // error. The checks run left to right, so isOk and getDataString are never called on null.
        if ((response == null) || (!response.isOk()) || (response.getDataString() == null)) {
            // The log code is 8 here and 900 in the unparsable-body branch below, so the two
            // failures carry different values in the service-level log.
            ServiceLevelLogger.sendLog(LogDef.LogType.LOGIN.name(),
                    null, 8);
            ServiceLogUtils.sendLoginLog(LoginLog.LogType.LoginFail, "网络错误");
            // Observers get success false, the network-error text and the enum code "0". The
            // server-error branch below uses the same code, while a server-reported failure
            // carries the server's own enum instead.
            MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO, new Caller() {

                @Override
                public void call() {
                    ((IUserInfoMgrObserver) ob)
                            .IUserInfoMgrObserver_OnLogin(false, "网络错误", "0");
                }
            });
            LogMgr.e("LoginResultHandler", "autologin| network error ");
            return;
        }
        // Reached only after isOk returned true, so this stdout line always prints true; the
        // LogMgr calls are separate from it.
        System.out.println("ys:handleLoginResult| netret=" + response.isOk());

        // The body goes through KSingUtils.decodeKSing, then CRLF pairs are removed before the
        // JSON-to-map step; a lone \n is kept. Example: a decoded body of {\r\n"ret":"succ"}
        // becomes {"ret":"succ"}.
        Map respMap = (Map) JsonUtils.jsonToMap(KSingUtils.decodeKSing(response.getDataString()).replaceAll("\r\n", ""));
        // A map with neither a ret nor a result key is handled like no map at all. If either key
        // is present with any value, control goes on to the success test below.
        if (respMap == null
                || (respMap.get("ret") == null && respMap.get("result") == null)) {
            // Only this branch and the network-error branch send a ServiceLevelLogger entry; a
            // server-reported failure further down does not.
            ServiceLevelLogger.sendLog(LogDef.LogType.LOGIN.name(),
                    null, 900);
            ServiceLogUtils.sendLoginLog(LoginLog.LogType.LoginFail, "服务器返回错误");
            MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO, new Caller() {

                @Override
                public void call() {
                    ((IUserInfoMgrObserver) ob)
                            .IUserInfoMgrObserver_OnLogin(false, "服务器返回错误", "0");
                }
            });
            LogMgr.e("LoginResultHandler", "autologin| system error");
            return;
        }
        // Either key equal to "succ" is enough, so {"ret":"fail","result":"succ"} counts as
        // success. The casts require both values to be strings.
        if ((respMap.get("ret") != null && ((String) respMap.get("ret"))
                .equals("succ")) || (respMap.get("result") != null
                && ((String) respMap.get("result")).equals("succ"))) {
            // Dispatch by request type: auto login, the literal type 0, account, QQ, Sina and
            // other each map to one apply method. Only type 0 goes to the variant that reports a
            // status change instead of a login result.
            if (UserInfo.LOGIN_REQUEST_AUTO == type) {
                applyAutoLoginInfo(respMap, true);
            } else if (0 == type) {
                applyAutoLoginNoNotify(respMap, true);
            } else if (UserInfo.LOGIN_REQUEST_ACCOUNT == type) {
                // Account requests go to applyNpLoginWithType. In this class only
                // handleLoginResponse calls applyNpLoginInfo.
                applyNpLoginWithType(respMap, true);
            } else if (UserInfo.LOGIN_REQUEST_QQ == type) {
                applyQqLoginInfo(respMap, true);
            } else if (UserInfo.LOGIN_REQUEST_SINA == type) {
                applySinaLoginInfo(respMap, true);
            } else if (UserInfo.LOGIN_REQUEST_OTHER == type) {
                applyLoginInfo(respMap);
            }
            return;
        }
        // Server-reported failure: when msg is absent or empty, the message falls back to the
        // default login-failure text.
        final String msg0 = (String) respMap.get("msg");
        String enum1 = (String) respMap.get("enum");
        final String msg = TextUtils.isEmpty(msg0) ? "登录失败" : msg0;
        // When enum is empty, QQ and Sina requests report "3RD" and all others report an empty
        // code. Example: a QQ request answered with {"ret":"fail"} notifies (false, default text,
        // "3RD"), while an account request gets (false, default text, "").
        final String enum0 = TextUtils.isEmpty(enum1) ?
                ((UserInfo.LOGIN_REQUEST_QQ == type || UserInfo.LOGIN_REQUEST_SINA == type) ? "3RD" : ""
                ) :
                enum1;
        ServiceLogUtils.sendLoginLog(LoginLog.LogType.LoginFail, msg);
        MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
                new Caller() {

                    @Override
                    public void call() {
                        ((IUserInfoMgrObserver) ob)
                                .IUserInfoMgrObserver_OnLogin(false, msg,
                                        enum0);
                    }
                });
    }

    /**
     * Handles a response string that is already plain JSON, with no HttpResult check and no
     * decodeKSing step. Success here means ret equals "0" rather than "succ", and the result key
     * is not consulted. Any success goes to applyNpLoginInfo whatever the type. The input string
     * and the parsed map must not be null, because both are dereferenced without a check.
     */
    public void handleLoginResponse(String string) {
        Map respMap = (Map) JsonUtils
                .jsonToMap(string.replaceAll("\r\n", ""));
        if (respMap.get("ret") != null
                && ((String) respMap.get("ret")).equals("0")) {
            applyNpLoginInfo(respMap);
        } else {
            final String msg0 = (String) respMap.get("msg");
            String enum1 = (String) respMap.get("enum");
            final String msg = TextUtils.isEmpty(msg0) ? "登录失败" : msg0;
            // Same fallback as in handleResult: when enum is empty, "3RD" is used only for QQ and
            // Sina requests.
            final String enum0 = TextUtils.isEmpty(enum1) ?
                    ((UserInfo.LOGIN_REQUEST_QQ == type || UserInfo.LOGIN_REQUEST_SINA == type) ?
                            "3RD" : "") :
                    enum1;
            ServiceLogUtils.sendLoginLog(LoginLog.LogType.LoginFail, msg);
            MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
                    new Caller() {

                        @Override
                        public void call() {
                            ((IUserInfoMgrObserver) ob)
                                    .IUserInfoMgrObserver_OnLogin(false, msg,
                                            enum0);
                        }
                    });
        }
    }

    /**
     * Applies a successful response for the other login type. Top-level fields overwrite userInfo
     * only when present, and numeric fields only when they pass isNumeric, so absent fields keep
     * the values userInfo already held. The VIP part is rebuilt from scratch, so any VIP field
     * missing from the response takes the value a new VipInfo holds.
     */
    public void applyLoginInfo(Map respMap) {
        // isNumeric guards each String2Int call, whose second argument is the fallback passed in.
        // uid, level and the VIP counters pass 0; only vip_type passes -1.
        if (StringUtils.isNumeric((String) respMap.get("uid"))) {
            userInfo
                    .setUid(StringUtils.String2Int((String) respMap.get("uid"),
                            0));
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank sid keeps the current
        // session id.
        if (!TextUtils.isEmpty((CharSequence) respMap.get("sid"))) {
            userInfo.setSessionId((String) respMap.get("sid"));
        }
        if (StringUtils.isNumeric((String) respMap.get("lev"))) {
            userInfo
                    .setLevel(StringUtils.String2Int((String) respMap.get("lev"),
                            0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("head"))) {
            userInfo.setHeadPic((String) respMap.get("head"));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("nick"))) {
            userInfo.setNickName((String) respMap.get("nick"));
        }

        // The nested userInfo value is a JSON string, and its nickName overrides the top-level
        // nick. Example: nick "a" with userInfo {"nickName":"b"} leaves the nickname "b". Its name
        // sets the user name, which has no top-level source on this path.
        String userInfoJson = (String) respMap.get("userInfo");
        if (!TextUtils.isEmpty(userInfoJson)) {
            String nickName = getJsonField(userInfoJson, "nickName");
            String uName = getJsonField(userInfoJson, "name");
            if (!TextUtils.isEmpty(nickName)) {
                userInfo.setNickName(nickName);
            }
            if (!TextUtils.isEmpty(uName)) {
                userInfo.setUserName(uName);
            }
        }

        // 更新login_type
        userInfo.setState(UserInfo.STATE_LOGIN);
        // Login state and online status are set on userInfo before it goes to the manager, so the
        // object the manager receives already carries them.
        userInfo.setOnlineStatus(UserInfo.STATUS_ONLINE);
        // In memory the type is LOGIN_TYPE_OTHER, while the login_type written to configuration
        // below is LOGIN_TYPE_ACCOUNT.
        userInfo.setLoginType(UserInfo.LOGIN_TYPE_OTHER);

        // 更新vip_type
        VipInfo vipinfo = new VipInfo();
        // Every apply method reads vip_lev, vip_type, vip_expire and next_avail_date in this same
        // way.
        if (StringUtils.isNumeric((String) respMap.get("vip_lev"))) {
            vipinfo.setVipLevel(StringUtils.String2Int(
                    (String) respMap.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("vip_type"))) {
            vipinfo.setVipType(StringUtils.String2Int(
                    (String) respMap.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric((String) respMap.get("vip_expire"))) {
            vipinfo.setVipExpire(StringUtils.String2Int(
                    (String) respMap.get("vip_expire"), 0));
        }
        // next_avail_date is stored as text, with no numeric check.
        if (!TextUtils.isEmpty((CharSequence) respMap.get("next_avail_date"))) {
            vipinfo.setNextAvailDate((String) respMap.get("next_avail_date"));
        }

        // This method reads the mp3, mkv and ape keys, whereas the two auto-login methods read
        // dcmp3, dcmkv and dcape.
        if (StringUtils.isNumeric((String) respMap.get("mp3"))) {
            vipinfo.setMp3(StringUtils.String2Int(
                    (String) respMap.get("mp3"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("mkv"))) {
            vipinfo.setMkv(StringUtils.String2Int(
                    (String) respMap.get("mkv"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("ape"))) {
            vipinfo.setApe(StringUtils.String2Int(
                    (String) respMap.get("ape"), 0));
        }

        // Replaces the whole VipInfo on userInfo, not single fields of the previous one.
        userInfo.setVipInfo(vipinfo);

        // The manager receives userInfo first. The values saved below are then read back from
        // userInfo rather than from the map, so a field the response lacked is saved with its
        // earlier value.
        ModMgr.getUserInfoMgr().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String pic = userInfo.getHeadPic();
        String username = userInfo.getUserName();
        userInfo.getLevelText();

        // 写配置文件
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        // login_uid, written just above, holds the uid as decimal text, so 1234 becomes "1234".
        // The session id, nickname, head picture and user name follow under their own keys.
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nickName, false);
        ConfMgr.setStringValue("", "login_headpic", pic, false);
        ConfMgr.setStringValue("", "login_username", username, false);
        // applyAutoLoginInfo and applyAutoLoginNoNotify read login_type back, so a later auto
        // login passes LOGIN_TYPE_ACCOUNT to the manager after this path.
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_TYPE_ACCOUNT, false);

        // The manager's login type is set after setUserInfo here and matches the type set on
        // userInfo above.
        ModMgr.getUserInfoMgr().setLoginType(UserInfo.LOGIN_TYPE_OTHER);

        // Success notification: the message is the response's result value, which is null when
        // only ret was sent, and the enum code is "-1". That code differs from the "0" and
        // server-sent codes used on failure.
        MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
                new Caller() {

                    @Override
                    public void call() {
                        ((IUserInfoMgrObserver) ob)
                                .IUserInfoMgrObserver_OnLogin(true, (String)
                                        respMap.get("result"), "-1");
                    }
                });

        LogMgr.info("LoginResultHandler", "nplogin succ");
    }

    /**
     * Applies a successful auto-login response and reports it as a login. It sets no login type on
     * userInfo; instead the manager's login type is restored from the stored login_type. Only
     * nickName is taken from the nested userInfo JSON, and no user name is set or saved.
     */
    public void applyAutoLoginInfo(Map respMap, final boolean notify) {
        if (StringUtils.isNumeric((String) respMap.get("uid"))) {
            userInfo
                    .setUid(StringUtils.String2Int((String) respMap.get("uid"),
                            0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("sid"))) {
            userInfo.setSessionId((String) respMap.get("sid"));
        }
        if (StringUtils.isNumeric((String) respMap.get("lev"))) {
            userInfo
                    .setLevel(StringUtils.String2Int((String) respMap.get("lev"),
                            0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("head"))) {
            userInfo.setHeadPic((String) respMap.get("head"));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("nick"))) {
            userInfo.setNickName((String) respMap.get("nick"));
        }

        String userInfoJson = (String) respMap.get("userInfo");
        if (!TextUtils.isEmpty(userInfoJson)) {
            String nickName = getJsonField(userInfoJson, "nickName");
            if (!TextUtils.isEmpty(nickName)) {
                userInfo.setNickName(nickName);
            }
        }

        userInfo.setState(UserInfo.STATE_LOGIN);
        userInfo.setOnlineStatus(UserInfo.STATUS_ONLINE);

        // 更新vip_type
        VipInfo vipinfo = new VipInfo();
        if (StringUtils.isNumeric((String) respMap.get("vip_lev"))) {
            vipinfo.setVipLevel(StringUtils.String2Int(
                    (String) respMap.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("vip_type"))) {
            vipinfo.setVipType(StringUtils.String2Int(
                    (String) respMap.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric((String) respMap.get("vip_expire"))) {
            vipinfo.setVipExpire(StringUtils.String2Int(
                    (String) respMap.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("next_avail_date"))) {
            vipinfo.setNextAvailDate((String) respMap.get("next_avail_date"));
        }

        // Here the download counters come from the dcmp3, dcmkv and dcape keys, not from mp3, mkv
        // and ape.
        if (StringUtils.isNumeric((String) respMap.get("dcmp3"))) {
            vipinfo.setMp3(StringUtils.String2Int(
                    (String) respMap.get("dcmp3"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("dcmkv"))) {
            vipinfo.setMkv(StringUtils.String2Int(
                    (String) respMap.get("dcmkv"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("dcape"))) {
            vipinfo.setApe(StringUtils.String2Int(
                    (String) respMap.get("dcape"), 0));
        }

        userInfo.setVipInfo(vipinfo);

        // Restores the type saved by an earlier explicit login. If none was stored, the default
        // text "kong" is passed on unchanged.
        ModMgr.getUserInfoMgr().setLoginType(ConfMgr.getStringValue("", "login_type", "kong"));

        // On this path the login type reaches the manager before setUserInfo, the reverse of the
        // order in the explicit-login methods.
        ModMgr.getUserInfoMgr().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String pic = userInfo.getHeadPic();

        // 写配置文件
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nickName, false);
        ConfMgr.setStringValue("", "login_headpic", pic, false);
        // This path does not rewrite login_type or login_username; it sets the auto-login flag to
        // true instead.
        ConfMgr.setBoolValue("", "login_auto_login", true, false);

        // Observers receive the same (true, result, "-1") arguments that an explicit login sends.
        MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
                new Caller() {

                    @Override
                    public void call() {
                        ((IUserInfoMgrObserver) ob)
                                .IUserInfoMgrObserver_OnLogin(true, (String)
                                        respMap.get("result"), "-1");
                    }
                });

        LogMgr.info("LoginResultHandler",
                "autologin succ");
    }

    /**
     * Applies a success passed on by handleLoginResponse. The nested userInfo string is parsed
     * into a second map so that pic120 and nickName can be read from it. When it is absent or
     * empty, an empty HashMap is used, so the lookups below return null and change nothing.
     */
    public void applyNpLoginInfo(Map respMap) {
        Map userInfoMap = new HashMap();
        if (!TextUtils.isEmpty((CharSequence) respMap.get("userInfo"))) {
            userInfoMap = (Map) JsonUtils.jsonToMap(((String) respMap.get(
                    "userInfo")).replaceAll("\r\n", ""));
        }
        if (StringUtils.isNumeric((String) respMap.get("uid"))) {
            userInfo
                    .setUid(StringUtils.String2Int((String) respMap.get("uid"),
                            0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("sid"))) {
            userInfo.setSessionId((String) respMap.get("sid"));
        }
        if (StringUtils.isNumeric((String) respMap.get("lev"))) {
            userInfo
                    .setLevel(StringUtils.String2Int((String) respMap.get("lev"),
                            0));
        }

        // On this path the head picture comes only from pic120 in the nested map; the top-level
        // head and nick keys are not read.
        if (!TextUtils.isEmpty((CharSequence) userInfoMap.get("pic120"))) {
            userInfo.setHeadPic((String) userInfoMap.get("pic120"));
        }
        if (!TextUtils.isEmpty((CharSequence) userInfoMap.get("nickName"))) {
            userInfo.setNickName((String) userInfoMap.get("nickName"));
        }

        // nickName is read again, this time through getJsonField, and name is read only here for
        // the user name.
        String userInfoJson = (String) respMap.get("userInfo");
        if (!TextUtils.isEmpty(userInfoJson)) {
            String nickName = getJsonField(userInfoJson, "nickName");
            String uName = getJsonField(userInfoJson, "name");
            if (!TextUtils.isEmpty(nickName)) {
                userInfo.setNickName(nickName);
            }
            if (!TextUtils.isEmpty(uName)) {
                userInfo.setUserName(uName);
            }
        }

        // 更新login_type
        userInfo.setState(UserInfo.STATE_LOGIN);
        userInfo.setOnlineStatus(UserInfo.STATUS_ONLINE);
        userInfo.setLoginType(UserInfo.LOGIN_TYPE_NP);

        // 更新vip_type
        VipInfo vipinfo = new VipInfo();
        if (StringUtils.isNumeric((String) respMap.get("vip_lev"))) {
            vipinfo.setVipLevel(StringUtils.String2Int(
                    (String) respMap.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("vip_type"))) {
            vipinfo.setVipType(StringUtils.String2Int(
                    (String) respMap.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric((String) respMap.get("vip_expire"))) {
            vipinfo.setVipExpire(StringUtils.String2Int(
                    (String) respMap.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("next_avail_date"))) {
            vipinfo.setNextAvailDate((String) respMap.get("next_avail_date"));
        }

        // The keys are mixed here: dcmp3 feeds the mp3 counter, while mkv and ape come from the
        // plain keys.
        if (StringUtils.isNumeric((String) respMap.get("dcmp3"))) {
            vipinfo.setMp3(StringUtils.String2Int(
                    (String) respMap.get("dcmp3"), 0));
        }

        if (StringUtils.isNumeric((String) respMap.get("mkv"))) {
            vipinfo.setMkv(StringUtils.String2Int(
                    (String) respMap.get("mkv"), 0));
        }

        if (StringUtils.isNumeric((String) respMap.get("ape"))) {
            vipinfo.setApe(StringUtils.String2Int(
                    (String) respMap.get("ape"), 0));
        }

        userInfo.setVipInfo(vipinfo);

        ModMgr.getUserInfoMgr().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String pic = userInfo.getHeadPic();
        String username = userInfo.getUserName();
        userInfo.getLevelText();

        // 写配置文件
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nickName, false);
        ConfMgr.setStringValue("", "login_headpic", pic, false);
        ConfMgr.setStringValue("", "login_username", username, false);
        // Configuration stores LOGIN_TYPE_ACCOUNT, while userInfo and the manager hold
        // LOGIN_TYPE_NP.
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_TYPE_ACCOUNT, false);

        ModMgr.getUserInfoMgr().setLoginType(UserInfo.LOGIN_TYPE_NP);

        MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
                new Caller() {

                    @Override
                    public void call() {
                        ((IUserInfoMgrObserver) ob)
                                .IUserInfoMgrObserver_OnLogin(true, (String)
                                        respMap.get("result"), "-1");
                    }
                });

        LogMgr.info("LoginResultHandler",
                "nplogin succ");
    }

    /**
     * Used for request type 0. It fills userInfo and configuration exactly as applyAutoLoginInfo
     * does, including the dc-prefixed VIP keys and the restored login type. Observers, however,
     * receive a change of user status to online instead of a login result, and the music charge
     * module is told the user is now logged in.
     */
    public void applyAutoLoginNoNotify(Map respMap, final boolean notify) {
        if (StringUtils.isNumeric((String) respMap.get("uid"))) {
            userInfo
                    .setUid(StringUtils.String2Int((String) respMap.get("uid"),
                            0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("sid"))) {
            userInfo.setSessionId((String) respMap.get("sid"));
        }
        if (StringUtils.isNumeric((String) respMap.get("lev"))) {
            userInfo
                    .setLevel(StringUtils.String2Int((String) respMap.get("lev"),
                            0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("head"))) {
            userInfo.setHeadPic((String) respMap.get("head"));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("nick"))) {
            userInfo.setNickName((String) respMap.get("nick"));
        }

        String userInfoJson = (String) respMap.get("userInfo");
        if (!TextUtils.isEmpty(userInfoJson)) {
            String nickName = getJsonField(userInfoJson, "nickName");
            if (!TextUtils.isEmpty(nickName)) {
                userInfo.setNickName(nickName);
            }
        }

        userInfo.setState(UserInfo.STATE_LOGIN);
        userInfo.setOnlineStatus(UserInfo.STATUS_ONLINE);

        // 更新vip_type
        VipInfo vipinfo = new VipInfo();
        if (StringUtils.isNumeric((String) respMap.get("vip_lev"))) {
            vipinfo.setVipLevel(StringUtils.String2Int(
                    (String) respMap.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("vip_type"))) {
            vipinfo.setVipType(StringUtils.String2Int(
                    (String) respMap.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric((String) respMap.get("vip_expire"))) {
            vipinfo.setVipExpire(StringUtils.String2Int(
                    (String) respMap.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("next_avail_date"))) {
            vipinfo.setNextAvailDate((String) respMap.get("next_avail_date"));
        }

        if (StringUtils.isNumeric((String) respMap.get("dcmp3"))) {
            vipinfo.setMp3(StringUtils.String2Int(
                    (String) respMap.get("dcmp3"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("dcmkv"))) {
            vipinfo.setMkv(StringUtils.String2Int(
                    (String) respMap.get("dcmkv"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("dcape"))) {
            vipinfo.setApe(StringUtils.String2Int(
                    (String) respMap.get("dcape"), 0));
        }

        userInfo.setVipInfo(vipinfo);

        ModMgr.getUserInfoMgr().setLoginType(ConfMgr.getStringValue("", "login_type", "kong"));
        ModMgr.getUserInfoMgr().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String pic = userInfo.getHeadPic();

        // 写配置文件
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nickName, false);
        ConfMgr.setStringValue("", "login_headpic", pic, false);
        ConfMgr.setBoolValue("", "login_auto_login", true, false);

        // Observers get IUserInfoMgrObserver_OnUserStatusChange(true, "online"); this path makes
        // no IUserInfoMgrObserver_OnLogin call.
        MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
                new Caller() {

                    @Override
                    public void call() {
                        ((IUserInfoMgrObserver) ob)
                                .IUserInfoMgrObserver_OnUserStatusChange(
                                        true, "online");
                    }
                });

        // Runs after notifyObservers returns. No other apply method calls MusicChargeUtils.
        MusicChargeUtils.onLoginStateChanged(true);

        LogMgr.info("LoginResultHandler", "autologin_no_login_notify succ");

    }

    /**
     * Account login: fields are handled as in applyLoginInfo, including the nested nickName and
     * name and the mp3, mkv and ape keys. Here userInfo, the manager and configuration all record
     * LOGIN_TYPE_ACCOUNT.
     */
    public void applyNpLoginWithType(Map respMap, final boolean notify) {
        if (StringUtils.isNumeric((String) respMap.get("uid"))) {
            userInfo
                    .setUid(StringUtils.String2Int((String) respMap.get("uid"),
                            0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("sid"))) {
            userInfo.setSessionId((String) respMap.get("sid"));
        }
        if (StringUtils.isNumeric((String) respMap.get("lev"))) {
            userInfo
                    .setLevel(StringUtils.String2Int((String) respMap.get("lev"),
                            0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("head"))) {
            userInfo.setHeadPic((String) respMap.get("head"));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("nick"))) {
            userInfo.setNickName((String) respMap.get("nick"));
        }

        String userInfoJson = (String) respMap.get("userInfo");
        if (!TextUtils.isEmpty(userInfoJson)) {
            String nickName = getJsonField(userInfoJson, "nickName");
            String uName = getJsonField(userInfoJson, "name");
            if (!TextUtils.isEmpty(nickName)) {
                userInfo.setNickName(nickName);
            }
            if (!TextUtils.isEmpty(uName)) {
                userInfo.setUserName(uName);
            }
        }

        // 更新login_type
        userInfo.setState(UserInfo.STATE_LOGIN);
        userInfo.setOnlineStatus(UserInfo.STATUS_ONLINE);
        userInfo.setLoginType(UserInfo.LOGIN_TYPE_ACCOUNT);

        // 更新vip_type
        VipInfo vipinfo = new VipInfo();
        if (StringUtils.isNumeric((String) respMap.get("vip_lev"))) {
            vipinfo.setVipLevel(StringUtils.String2Int(
                    (String) respMap.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("vip_type"))) {
            vipinfo.setVipType(StringUtils.String2Int(
                    (String) respMap.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric((String) respMap.get("vip_expire"))) {
            vipinfo.setVipExpire(StringUtils.String2Int(
                    (String) respMap.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("next_avail_date"))) {
            vipinfo.setNextAvailDate((String) respMap.get("next_avail_date"));
        }

        if (StringUtils.isNumeric((String) respMap.get("mp3"))) {
            vipinfo.setMp3(StringUtils.String2Int(
                    (String) respMap.get("mp3"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("mkv"))) {
            vipinfo.setMkv(StringUtils.String2Int(
                    (String) respMap.get("mkv"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("ape"))) {
            vipinfo.setApe(StringUtils.String2Int(
                    (String) respMap.get("ape"), 0));
        }

        userInfo.setVipInfo(vipinfo);

        ModMgr.getUserInfoMgr().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String pic = userInfo.getHeadPic();
        String username = userInfo.getUserName();
        userInfo.getLevelText();

        // 写配置文件
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nickName, false);
        ConfMgr.setStringValue("", "login_headpic", pic, false);
        ConfMgr.setStringValue("", "login_username", username, false);
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_TYPE_ACCOUNT, false);

        // On this path the three stores agree on LOGIN_TYPE_ACCOUNT, which the other and Np paths
        // do not.
        ModMgr.getUserInfoMgr().setLoginType(UserInfo.LOGIN_TYPE_ACCOUNT);

        MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
                new Caller() {

                    @Override
                    public void call() {
                        ((IUserInfoMgrObserver) ob)
                                .IUserInfoMgrObserver_OnLogin(true, (String)
                                        respMap.get("result"), "-1");
                    }
                });

        LogMgr.info("LoginResultHandler",
                "nplogin succ");
    }

    /**
     * QQ login: the user name comes from uname and the nickname from qqname, and no nested
     * userInfo JSON is read. The VIP counters use the plain mp3, mkv and ape keys.
     */
    public void applyQqLoginInfo(Map respMap, final boolean notify) {
        if (StringUtils.isNumeric((String) respMap.get("uid"))) {
            userInfo
                    .setUid(StringUtils.String2Int((String) respMap.get("uid"),
                            0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("sid"))) {
            userInfo.setSessionId((String) respMap.get("sid"));
        }
        if (StringUtils.isNumeric((String) respMap.get("lev"))) {
            userInfo
                    .setLevel(StringUtils.String2Int((String) respMap.get("lev"),
                            0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("head"))) {
            userInfo.setHeadPic((String) respMap.get("head"));
        }
        // uname sets the user name in memory, but login_username is not saved on this path.
        if (!TextUtils.isEmpty((CharSequence) respMap.get("uname"))) {
            userInfo.setUserName((String) respMap.get("uname"));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("qqname"))) {
            userInfo.setNickName((String) respMap.get("qqname"));
        }

        // 更新login_type
        userInfo.setState(UserInfo.STATE_LOGIN);
        userInfo.setOnlineStatus(UserInfo.STATUS_ONLINE);
        userInfo.setLoginType(UserInfo.LOGIN_TYPE_QQ);

        // 更新vip_type
        VipInfo vipinfo = new VipInfo();
        if (StringUtils.isNumeric((String) respMap.get("vip_lev"))) {
            vipinfo.setVipLevel(StringUtils.String2Int(
                    (String) respMap.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("vip_type"))) {
            vipinfo.setVipType(StringUtils.String2Int(
                    (String) respMap.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric((String) respMap.get("vip_expire"))) {
            vipinfo.setVipExpire(StringUtils.String2Int(
                    (String) respMap.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("next_avail_date"))) {
            vipinfo.setNextAvailDate((String) respMap.get("next_avail_date"));
        }

        if (StringUtils.isNumeric((String) respMap.get("mp3"))) {
            vipinfo.setMp3(StringUtils.String2Int(
                    (String) respMap.get("mp3"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("mkv"))) {
            vipinfo.setMkv(StringUtils.String2Int(
                    (String) respMap.get("mkv"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("ape"))) {
            vipinfo.setApe(StringUtils.String2Int(
                    (String) respMap.get("ape"), 0));
        }

        userInfo.setVipInfo(vipinfo);

        ModMgr.getUserInfoMgr().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String pic = userInfo.getHeadPic();

        // 写配置文件
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nickName, false);
        ConfMgr.setStringValue("", "login_headpic", pic, false);
        // Both the auto-login flag and login_type are saved, so a later auto login restores
        // LOGIN_TYPE_QQ to the manager.
        ConfMgr.setBoolValue("", "login_auto_login", true, false);
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_TYPE_QQ, false);

        ModMgr.getUserInfoMgr().setLoginType(UserInfo.LOGIN_TYPE_QQ);

        // Sends the same success arguments as the other explicit-login methods: the result value
        // and "-1".
        MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
                new Caller() {

                    @Override
                    public void call() {
                        ((IUserInfoMgrObserver) ob)
                                .IUserInfoMgrObserver_OnLogin(true, (String)
                                        respMap.get("result"), "-1");
                    }
                });

        LogMgr.info("LoginResultHandler", "qqlogin succ");
    }

    /**
     * Works like applyQqLoginInfo, with wbname in place of qqname and LOGIN_TYPE_SINA in place of
     * LOGIN_TYPE_QQ in userInfo, the manager and configuration.
     */
    public void applySinaLoginInfo(Map respMap, final boolean notify) {
        if (StringUtils.isNumeric((String) respMap.get("uid"))) {
            userInfo
                    .setUid(StringUtils.String2Int((String) respMap.get("uid"),
                            0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("sid"))) {
            userInfo.setSessionId((String) respMap.get("sid"));
        }
        if (StringUtils.isNumeric((String) respMap.get("lev"))) {
            userInfo
                    .setLevel(StringUtils.String2Int((String) respMap.get("lev"),
                            0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("head"))) {
            userInfo.setHeadPic((String) respMap.get("head"));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("uname"))) {
            userInfo.setUserName((String) respMap.get("uname"));
        }
        // wbname, when present, overwrites any nickname userInfo already held.
        if (!TextUtils.isEmpty((CharSequence) respMap.get("wbname"))) {
            userInfo.setNickName((String) respMap.get("wbname"));
        }

        // 更新login_type
        userInfo.setState(UserInfo.STATE_LOGIN);
        userInfo.setOnlineStatus(UserInfo.STATUS_ONLINE);
        userInfo.setLoginType(UserInfo.LOGIN_TYPE_SINA);

        // 更新vip_type
        VipInfo vipinfo = new VipInfo();
        if (StringUtils.isNumeric((String) respMap.get("vip_lev"))) {
            vipinfo.setVipLevel(StringUtils.String2Int(
                    (String) respMap.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("vip_type"))) {
            vipinfo.setVipType(StringUtils.String2Int(
                    (String) respMap.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric((String) respMap.get("vip_expire"))) {
            vipinfo.setVipExpire(StringUtils.String2Int(
                    (String) respMap.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((CharSequence) respMap.get("next_avail_date"))) {
            vipinfo.setNextAvailDate((String) respMap.get("next_avail_date"));
        }

        if (StringUtils.isNumeric((String) respMap.get("mp3"))) {
            vipinfo.setMp3(StringUtils.String2Int(
                    (String) respMap.get("mp3"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("mkv"))) {
            vipinfo.setMkv(StringUtils.String2Int(
                    (String) respMap.get("mkv"), 0));
        }
        if (StringUtils.isNumeric((String) respMap.get("ape"))) {
            vipinfo.setApe(StringUtils.String2Int(
                    (String) respMap.get("ape"), 0));
        }

        userInfo.setVipInfo(vipinfo);

        ModMgr.getUserInfoMgr().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String pic = userInfo.getHeadPic();

        // 写配置文件
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nickName, false);
        ConfMgr.setStringValue("", "login_headpic", pic, false);
        ConfMgr.setBoolValue("", "login_auto_login", true, false);
        // A later auto login reads this LOGIN_TYPE_SINA value back and hands it to the manager.
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_TYPE_SINA, false);

        ModMgr.getUserInfoMgr().setLoginType(UserInfo.LOGIN_TYPE_SINA);

        MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
                new Caller() {

                    @Override
                    public void call() {
                        ((IUserInfoMgrObserver) ob)
                                .IUserInfoMgrObserver_OnLogin(true, (String)
                                        respMap.get("result"), "-1");
                    }
                });

        LogMgr.info("LoginResultHandler", "sinalogin succ");

    }
}
