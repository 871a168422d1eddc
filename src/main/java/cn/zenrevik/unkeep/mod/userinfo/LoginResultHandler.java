/*
 * Turns the server's reply to a login request into the app's logged-in state. handleResult checks
 * the HTTP outcome, decrypts the body, reads it as a string map and, when ret or result equals
 * "succ", picks a handler by the inherited actionType. Any other outcome is reported through
 * LogReporter and an OnLogin(false, ...) notification. Each success handler fills the shared
 * userInfo, builds a fresh VipInfo, registers userInfo with UserInfoMgr, writes login_* keys
 * through ConfMgr and only then notifies observers. handleJsonResult is a separate entry point for
 * plain JSON replies, routing ret 0 to loginByCode.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import app.log2.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KSingUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own; every handler reads and writes the userInfo and actionType
 * inherited from ResultHandler, so all methods here act on the same UserInfo object.
 */
public class LoginResultHandler extends ResultHandler {

    /**
     * Both arguments go straight to ResultHandler; handleResult later branches on the inherited
     * actionType against the UserInfo.LOGIN_TYPE_* constants and the literal 0.
     */
    public LoginResultHandler(UserInfo userInfo, int type) {
        super(userInfo, type);
    }

    /**
     * 从 Map 中提取 VIP 等级、类型、过期、下次可用日期以及余额（根据类型取 dcXxx 或 xxx）。
     * @param useDcBalance 余额字段是否使用 dc 前缀
     */
    private void applyVipAndBalance(Map<String, String> map, boolean useDcBalance) {
        // Only an exact "true" marks the user as new; any other non-empty value such as "yes" or
        // "1" stores false, and an absent or empty key leaves the flag as it was.
        if (!TextUtils.isEmpty(map.get("isNewUser"))) {
            userInfo.setIsNewUser("true".equals(map.get("isNewUser")));
        }
        // A new VipInfo replaces the previous one on each call, so VIP fields the reply omits take
        // whatever a new VipInfo starts with rather than the earlier login's values.
        VipInfo vipInfo = new VipInfo();
        // Numeric fields are set only when StringUtils.isNumeric accepts the text; a missing key
        // or a value such as "abc" leaves the new VipInfo's own value in place.
        if (StringUtils.isNumeric(map.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils.parseIntOr(map.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric(map.get("vip_type"))) {
            vipInfo.setVipType(StringUtils.parseIntOr(map.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric(map.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils.parseIntOr(map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }
        // loginByAutoLogin and handleAutoLoginNoLogin read these same dc-prefixed keys inline; the
        // only caller of this helper, loginByMobile, passes false, so the plain mp3, mkv and ape
        // keys apply to it.
        if (useDcBalance) {
            if (StringUtils.isNumeric(map.get("dcmp3")))  vipInfo.setMp3Balance(StringUtils.parseIntOr(map.get("dcmp3"), 0));
            if (StringUtils.isNumeric(map.get("dcmkv"))) vipInfo.setMkvBalance(StringUtils.parseIntOr(map.get("dcmkv"), 0));
            if (StringUtils.isNumeric(map.get("dcape"))) vipInfo.setApeBalance(StringUtils.parseIntOr(map.get("dcape"), 0));
        } else {
            if (StringUtils.isNumeric(map.get("mp3")))  vipInfo.setMp3Balance(StringUtils.parseIntOr(map.get("mp3"), 0));
            if (StringUtils.isNumeric(map.get("mkv"))) vipInfo.setMkvBalance(StringUtils.parseIntOr(map.get("mkv"), 0));
            if (StringUtils.isNumeric(map.get("ape"))) vipInfo.setApeBalance(StringUtils.parseIntOr(map.get("ape"), 0));
        }
        // Attached only after all VIP fields are set, so userInfo is not given a partly built
        // VipInfo.
        userInfo.setVipInfo(vipInfo);
    }

    /** 写入登录相关配置（uid、sid、昵称、头像、可选用户名/密码、自动登录） */
    private void saveLoginConf(boolean saveNpCredential) {
        // Values are read back from userInfo rather than from the reply, so whatever the caller
        // set earlier, including a session id from an earlier step, is what gets stored; the
        // caller must finish filling userInfo first.
        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nick = userInfo.getNickName();
        String headPic = userInfo.getHeadPic();
        // The uid is stored as decimal text, e.g. 12345 becomes "12345"; like every ConfMgr write
        // in this class, each call passes "" as the first argument and false as the last.
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nick, false);
        ConfMgr.setStringValue("", "login_headpic", headPic, false);
        // loginByMobile is the only caller and passes true, so the user name and password held in
        // userInfo are persisted for mobile logins.
        if (saveNpCredential) {
            ConfMgr.setStringValue("", "login_username", userInfo.getUserName(), false);
            ConfMgr.setStringValue("", "login_password", userInfo.getPassword(), false);
        }
        // Auto login is enabled for the next start whether or not credentials were saved.
        ConfMgr.setBooleanValue("", "login_auto_login", true, false);
    }

    /** 从返回的 userInfo(JSON) 中读取 nickName 并设置 */
    private void setNickFromUserInfo(Map<String, String> map) {
        // Each map-based handler calls this after setting the nickname from its own key (qqname,
        // wbname or nick), so a non-empty nickName inside the nested userInfo JSON takes
        // precedence over it.
        String userInfoStr = map.get("userInfo");
        if (userInfoStr != null) {
            try {
                // The map holds the nested object as a JSON string, so it has to be parsed again
                // here before its fields can be read.
                JSONObject json = new JSONObject(userInfoStr);
                // optString yields "" for a missing key, which the emptiness check then rejects,
                // keeping the current nickname.
                String nickName = json.optString("nickName");
                if (!TextUtils.isEmpty(nickName)) {
                    userInfo.setNickName(nickName);
                }
            } catch (Exception e) {
                // 非法或非 JSON 时忽略
            }
        }
    }

    /**
     * Three outcomes: a transport failure (null result, unsuccessful, or no data), a body that
     * cannot be read as a map carrying ret or result, and a readable reply whose status value
     * selects either a success handler or a failure notification.
     */
    @Override
    public void handleResult(HttpResult httpResult) {
        // All three conditions must hold before the body is touched; if any fails, control goes
        // straight to the network-error branch at the end.
        if (httpResult != null && httpResult.isSuccess() && httpResult.getDataString() != null) {
            System.out.println("ys:handleLoginResult| netret=" + httpResult.isSuccess() + " data=" + httpResult.getDataString().replaceAll("\r\n", ""));
            // 解析登录回调
            String decryptStr = KSingUtils.decryptWithDeviceKey(httpResult.getDataString());
            // CRLF pairs are removed from the decrypted text before JsonUtils.jsonToMap builds the
            // Map<String, String> that all the map-based handlers below read.
            Map<String, String> map = JsonUtils.jsonToMap(decryptStr.replaceAll("\r\n", ""));
            // A null map, or one with neither ret nor result, counts as a malformed server reply
            // and takes the branch that logs service level code 900.
            if (map != null && (map.get("ret") != null || map.get("result") != null)) {
                // Either key equal to "succ" is enough: {"ret":"fail","result":"succ"} is treated
                // as success, and so is {"ret":"succ"} with no result key.
                if ((map.get("ret") != null && map.get("ret").equals("succ")) ||
                        (map.get("result") != null && map.get("result").equals("succ"))) {// 用户名和密码正确 并且回调成功，填充userinfo
                    // 在这里设置登录状态和抛出
                    if (UserInfo.LOGIN_TYPE_AUTO_LOGIN == actionType) {// 自动登录
                        // Every branch whose handler takes a boolean passes true; an actionType
                        // matching none of these cases runs no handler and sends no notification.
                        loginByAutoLogin(map, true);
                    } else if (actionType == 0) {// 自动登录但不发登录通知
                        // The literal 0 gets the same parsing and stored keys as auto login, but
                        // observers receive OnUserStatusChange instead of OnLogin.
                        handleAutoLoginNoLogin(map, true);
                    } else if (UserInfo.LOGIN_TYPE_LOGIN_BY_NP == actionType) {// 用户名密码登录
                        loginByNp(map, true);
                    } else if (UserInfo.LOGIN_TYPE_LOGIN_3RD_QQ == actionType) {// QQ登录
                        loginByQqWithFlag(map, true);
                    } else if (UserInfo.LOGIN_TYPE_LOGIN_3RD_SINA == actionType) {// 新浪登录
                        loginBySina(map, true);
                    } else if (UserInfo.LOGIN_TYPE_LOGIN_MOBILE == actionType) {// 手机快登陆
                        loginByMobile(map);
                    } else if (UserInfo.LOGIN_TYPE_LOGIN_3RD_CAR == actionType) {
                        // The 3RD_CAR type reuses loginByQq, so it is recorded in userInfo, config
                        // and UserInfoMgr as LOGIN_QQ.
                        loginByQq(map);
                    }
                } else {
                    // Failure path: the server's msg and enum are passed on to observers, with
                    // defaults filled in where either is missing or empty.
                    String msg = map.get("msg");
                    String enumType = map.get("enum");
                    if (TextUtils.isEmpty(msg)) {
                        msg = "登录失败";
                    }
                    // Example: a QQ or Sina login failing without an enum sends "3RD"; a
                    // username/password or mobile failure without one sends "".
                    if (TextUtils.isEmpty(enumType)) {
                        if (UserInfo.LOGIN_TYPE_LOGIN_3RD_QQ == actionType
                                || UserInfo.LOGIN_TYPE_LOGIN_3RD_SINA == actionType) {
                            enumType = "3RD";
                        } else {
                            enumType = "";
                        }
                    }
                    LogReporter.reportLogin(LoginLog.LogType.LoginFail, msg);
                    // Copies into final locals because the anonymous Caller can only capture
                    // effectively final variables, and msg and enumType may be reassigned above.
                    final String fmsg = msg;
                    final String fenumType = enumType;
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                            new MessageManager.Caller<IUserInfoMgrObserver>() {
                                @Override
                                public void call() {
                                    ob.IUserInfoMgrObserver_OnLogin(false, fmsg, fenumType);
                                }
                            });
                }
            } else {
                // 服务器返回格式错误
                ServiceLevelLogger.logServiceLevel(LogDef.LogType.LOGIN.name(), null, 900);
                // The malformed-reply branch reports a fixed server-error text and sends enum "0",
                // followed by an error log entry.
                LogReporter.reportLogin(LoginLog.LogType.LoginFail, "服务器返回错误");
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                        new MessageManager.Caller<IUserInfoMgrObserver>() {
                            @Override
                            public void call() {
                                ob.IUserInfoMgrObserver_OnLogin(false, "服务器返回错误", "0");
                            }
                        });
                LogMgr.logError("LoginResultHandler", "autologin| system error");
            }
        } else {
            // 网络错误
            ServiceLevelLogger.logServiceLevel(LogDef.LogType.LOGIN.name(), null, 8);
            // Transport failures use service level code 8 and the same "0" enum as the
            // malformed-reply branch; both differ from the "-1" that every success notification
            // passes.
            LogReporter.reportLogin(LoginLog.LogType.LoginFail, "网络错误");
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                    new MessageManager.Caller<IUserInfoMgrObserver>() {
                        @Override
                        public void call() {
                            ob.IUserInfoMgrObserver_OnLogin(false, "网络错误", "0");
                        }
                    });
            LogMgr.logError("LoginResultHandler", "autologin| network error ");
        }
    }

    /**
     * Returns the integer ret from a plain JSON string: 0 means success and anything else failure,
     * with -1 also covering unparseable input and a missing or non-integer ret, because optInt
     * falls back to -1.
     */
    public int handleJsonResult(String data) {
        JSONObject json = null, userInfoJson = null;
        try {
            // A JSONException leaves json null, so code stays -1 and that is what is returned.
            json = new JSONObject(data);
        } catch (JSONException e1) {
            // 非 JSON 时按失败处理
        }
        // 返回码 0 代表成功，其他都为失败
        int code = -1;
        if (json != null) {
            userInfoJson = json.optJSONObject("userInfo");
            code = json.optInt("ret", -1);
        }
        // Success needs both ret 0 and a nested userInfo object: {"ret":0} alone returns 0 without
        // filling userInfo or notifying anyone, and loginByCode depends on this check because it
        // reads the nested object without a null test.
        if (json != null && code == 0 && userInfoJson != null) {
            // 回调成功，填充userinfo 并发出登录消息
            loginByCode(json);
        } else if (json != null && code == -1) {
            TextUtils.isEmpty(json.optString("msg"));
        }
        return code;
    }

    // 登录结果的处理
    public void loginByQq(final Map<String, String> map) {
        // Fields are copied only when present (non-empty strings, numbers passing isNumeric), so
        // anything the reply omits keeps the value userInfo already held from earlier.
        if (StringUtils.isNumeric(map.get("uid"))) {
            userInfo.setUid(StringUtils.parseIntOr(map.get("uid"), 0));
        }
        if (!TextUtils.isEmpty(map.get("sid"))) {
            userInfo.setSessionId(map.get("sid"));
        }
        if (StringUtils.isNumeric(map.get("lev"))) {
            userInfo.setLevel(StringUtils.parseIntOr(map.get("lev"), 0));
        }
        if (!TextUtils.isEmpty(map.get("head"))) {
            userInfo.setHeadPic(map.get("head"));
        }
        if (!TextUtils.isEmpty(map.get("uname"))) {
            userInfo.setUserName(map.get("uname"));
        }
        // qqname sets the nickname first; setNickFromUserInfo below may still replace it with the
        // nested nickName.
        if (!TextUtils.isEmpty(map.get("qqname"))) {
            userInfo.setNickName(map.get("qqname"));
        }
        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setLoginStatus(UserInfo.USER_ONLINE);
        userInfo.setLoginType(UserInfo.LOGIN_QQ);// 这里为qq登录

        // VIP data and balances use the plain mp3, mkv and ape keys, the same ones
        // applyVipAndBalance reads when its flag is false.
        VipInfo vipInfo = new VipInfo();

        if (StringUtils.isNumeric(map.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils.parseIntOr(map.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric(map.get("vip_type"))) {
            vipInfo.setVipType(StringUtils.parseIntOr(map.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric(map.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils.parseIntOr(map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }
        if (StringUtils.isNumeric(map.get("mp3"))) {
            vipInfo.setMp3Balance(StringUtils.parseIntOr(map.get("mp3"), 0));
        }
        if (StringUtils.isNumeric(map.get("mkv"))) {
            vipInfo.setMkvBalance(StringUtils.parseIntOr(map.get("mkv"), 0));
        }
        if (StringUtils.isNumeric(map.get("ape"))) {
            vipInfo.setApeBalance(StringUtils.parseIntOr(map.get("ape"), 0));
        }
        setNickFromUserInfo(map);
        userInfo.setVipInfo(vipInfo);
        // userInfo is registered with UserInfoMgr before the config writes and the notification,
        // so observers reacting to OnLogin see the filled object.
        UserInfoMgr.getInstance().setUserInfo(userInfo);
        // These values are read after every update above, including the nickname from the nested
        // JSON, so config matches what UserInfoMgr holds.
        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nick = userInfo.getNickName();
        String headPic = userInfo.getHeadPic();
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nick, false);
        ConfMgr.setStringValue("", "login_headpic", headPic, false);
        ConfMgr.setBooleanValue("", "login_auto_login", true, false);
        // Persisting the type lets a later auto login, which reads login_type back, restore
        // LOGIN_QQ.
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_QQ, false);
        UserInfoMgr.getInstance().setLoginType(UserInfo.LOGIN_QQ);
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        // Observers receive the reply's result value as the message, e.g. "succ"
                        // when success came through result, or null when only ret was set.
                        ob.IUserInfoMgrObserver_OnLogin(true, map.get("result"), "-1");
                    }
                });
        LogMgr.e("LoginResultHandler", "qqlogin succ");
    }

    /**
     * Handles LOGIN_TYPE_LOGIN_3RD_QQ with the same steps, keys and stored values as loginByQq, so
     * a change to one usually has to be repeated in the other.
     */
    public void loginByQqWithFlag(final Map<String, String> map, boolean hasCallback) {
        if (StringUtils.isNumeric(map.get("uid"))) {
            userInfo.setUid(StringUtils.parseIntOr(map.get("uid"), 0));
        }
        if (!TextUtils.isEmpty(map.get("sid"))) {
            userInfo.setSessionId(map.get("sid"));
        }
        if (StringUtils.isNumeric(map.get("lev"))) {
            userInfo.setLevel(StringUtils.parseIntOr(map.get("lev"), 0));
        }
        if (!TextUtils.isEmpty(map.get("head"))) {
            userInfo.setHeadPic(map.get("head"));
        }
        if (!TextUtils.isEmpty(map.get("uname"))) {
            userInfo.setUserName(map.get("uname"));
        }
        if (!TextUtils.isEmpty(map.get("qqname"))) {
            userInfo.setNickName(map.get("qqname"));
        }
        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setLoginStatus(UserInfo.USER_ONLINE);
        userInfo.setLoginType(UserInfo.LOGIN_QQ);// 这里为qq登录

        VipInfo vipInfo = new VipInfo();

        if (StringUtils.isNumeric(map.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils.parseIntOr(map.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric(map.get("vip_type"))) {
            vipInfo.setVipType(StringUtils.parseIntOr(map.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric(map.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils.parseIntOr(map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }
        if (StringUtils.isNumeric(map.get("mp3"))) {
            vipInfo.setMp3Balance(StringUtils.parseIntOr(map.get("mp3"), 0));
        }
        if (StringUtils.isNumeric(map.get("mkv"))) {
            vipInfo.setMkvBalance(StringUtils.parseIntOr(map.get("mkv"), 0));
        }
        if (StringUtils.isNumeric(map.get("ape"))) {
            vipInfo.setApeBalance(StringUtils.parseIntOr(map.get("ape"), 0));
        }
        // Placed after the qqname step so the nested nickName, when non-empty, is the one that
        // sticks.
        setNickFromUserInfo(map);
        userInfo.setVipInfo(vipInfo);
        UserInfoMgr.getInstance().setUserInfo(userInfo);
        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nick = userInfo.getNickName();
        String headPic = userInfo.getHeadPic();
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nick, false);
        ConfMgr.setStringValue("", "login_headpic", headPic, false);
        ConfMgr.setBooleanValue("", "login_auto_login", true, false);
        // This stored LOGIN_QQ is what loginByAutoLogin reads back from login_type on the next
        // automatic login.
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_QQ, false);
        UserInfoMgr.getInstance().setLoginType(UserInfo.LOGIN_QQ);

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(true, map.get("result"), "-1");
                    }
                });
        LogMgr.e("LoginResultHandler", "qqlogin succ");
    }

    /**
     * Same flow as the QQ handlers, except the nickname comes from wbname and the stored type is
     * LOGIN_SINA; here the nested nickname is applied before the VIP block rather than after it.
     */
    public void loginBySina(final Map<String, String> map, boolean hasCallback) {
        if (StringUtils.isNumeric(map.get("uid"))) {
            userInfo.setUid(StringUtils.parseIntOr(map.get("uid"), 0));
        }
        if (!TextUtils.isEmpty(map.get("sid"))) {
            userInfo.setSessionId(map.get("sid"));
        }
        if (StringUtils.isNumeric(map.get("lev"))) {
            userInfo.setLevel(StringUtils.parseIntOr(map.get("lev"), 0));
        }
        if (!TextUtils.isEmpty(map.get("head"))) {
            userInfo.setHeadPic(map.get("head"));
        }
        if (!TextUtils.isEmpty(map.get("uname"))) {
            userInfo.setUserName(map.get("uname"));
        }
        if (!TextUtils.isEmpty(map.get("wbname"))) {
            userInfo.setNickName(map.get("wbname"));
        }
        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setLoginStatus(UserInfo.USER_ONLINE);
        userInfo.setLoginType(UserInfo.LOGIN_SINA);// 这里为Sina登录

        // Still runs after the wbname step, so a non-empty nested nickName replaces the Weibo
        // name.
        setNickFromUserInfo(map);

        VipInfo vipInfo = new VipInfo();

        if (StringUtils.isNumeric(map.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils.parseIntOr(map.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric(map.get("vip_type"))) {
            vipInfo.setVipType(StringUtils.parseIntOr(map.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric(map.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils.parseIntOr(map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }
        if (StringUtils.isNumeric(map.get("mp3"))) {
            vipInfo.setMp3Balance(StringUtils.parseIntOr(map.get("mp3"), 0));
        }
        if (StringUtils.isNumeric(map.get("mkv"))) {
            vipInfo.setMkvBalance(StringUtils.parseIntOr(map.get("mkv"), 0));
        }
        if (StringUtils.isNumeric(map.get("ape"))) {
            vipInfo.setApeBalance(StringUtils.parseIntOr(map.get("ape"), 0));
        }
        userInfo.setVipInfo(vipInfo);
        UserInfoMgr.getInstance().setUserInfo(userInfo);
        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nick = userInfo.getNickName();
        String headPic = userInfo.getHeadPic();
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nick, false);
        ConfMgr.setStringValue("", "login_headpic", headPic, false);
        ConfMgr.setBooleanValue("", "login_auto_login", true, false);
        // Persisting LOGIN_SINA lets a later auto login restore the Sina login type.
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_SINA, false);
        UserInfoMgr.getInstance().setLoginType(UserInfo.LOGIN_SINA);

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(true, map.get("result"), "-1");
                    }
                });
        LogMgr.e("LoginResultHandler", "sinalogin succ");
    }

    /**
     * Handles LOGIN_TYPE_AUTO_LOGIN. Unlike the explicit logins it sets no login type on userInfo
     * and does not write login_type; the type handed to UserInfoMgr is whatever an earlier login
     * stored.
     */
    public void loginByAutoLogin(final Map<String, String> map, boolean hasCallback) {
        if (StringUtils.isNumeric(map.get("uid"))) {
            userInfo.setUid(StringUtils.parseIntOr(map.get("uid"), 0));
        }
        if (!TextUtils.isEmpty(map.get("sid"))) {
            userInfo.setSessionId(map.get("sid"));
        }
        if (StringUtils.isNumeric(map.get("lev"))) {
            userInfo.setLevel(StringUtils.parseIntOr(map.get("lev"), 0));
        }
        if (!TextUtils.isEmpty(map.get("head"))) {
            userInfo.setHeadPic(map.get("head"));
        }
        if (!TextUtils.isEmpty(map.get("nick"))) {
            userInfo.setNickName(map.get("nick"));//自动登录接口用的是 nick
        }
        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setLoginStatus(UserInfo.USER_ONLINE);

        VipInfo vipInfo = new VipInfo();

        if (StringUtils.isNumeric(map.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils.parseIntOr(map.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric(map.get("vip_type"))) {
            vipInfo.setVipType(StringUtils.parseIntOr(map.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric(map.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils.parseIntOr(map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }
        // Balances come from the dc-prefixed keys here, matching applyVipAndBalance with its flag
        // set to true.
        if (StringUtils.isNumeric(map.get("dcmp3"))) {
            vipInfo.setMp3Balance(StringUtils.parseIntOr(map.get("dcmp3"), 0));
        }
        if (StringUtils.isNumeric(map.get("dcmkv"))) {
            vipInfo.setMkvBalance(StringUtils.parseIntOr(map.get("dcmkv"), 0));
        }
        if (StringUtils.isNumeric(map.get("dcape"))) {
            vipInfo.setApeBalance(StringUtils.parseIntOr(map.get("dcape"), 0));
        }
        setNickFromUserInfo(map);
        userInfo.setVipInfo(vipInfo);
        // uname is optional here; when it is absent or empty the user name already in userInfo is
        // kept.
        if (!TextUtils.isEmpty(map.get("uname"))) {
            userInfo.setUserName(map.get("uname"));
        }
        // Restores the type saved by the last explicit login; if nothing was saved, the literal
        // "kong" is what UserInfoMgr receives.
        String type = ConfMgr.getStringValue("", "login_type", "kong");
        UserInfoMgr.getInstance().setLoginType(type);
        UserInfoMgr.getInstance().setUserInfo(userInfo);
        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nick = userInfo.getNickName();
        String headPic = userInfo.getHeadPic();
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nick, false);
        ConfMgr.setStringValue("", "login_headpic", headPic, false);
        // login_auto_login is written as true again on each successful run, while login_type is
        // left as the earlier login stored it.
        ConfMgr.setBooleanValue("", "login_auto_login", true, false);

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(true, map.get("result"), "-1");
                    }
                });
        LogMgr.e("LoginResultHandler", "autologin succ");
    }

    /**
     * Handles actionType 0 with the same field parsing and config writes as loginByAutoLogin,
     * except that uname is not read, and observers receive OnUserStatusChange(true, "online")
     * instead of an OnLogin event.
     */
    public void handleAutoLoginNoLogin(final Map<String, String> map,
                                       boolean hasCallback) {
        if (StringUtils.isNumeric(map.get("uid"))) {
            userInfo.setUid(StringUtils.parseIntOr(map.get("uid"), 0));
        }
        if (!TextUtils.isEmpty(map.get("sid"))) {
            userInfo.setSessionId(map.get("sid"));
        }
        if (StringUtils.isNumeric(map.get("lev"))) {
            userInfo.setLevel(StringUtils.parseIntOr(map.get("lev"), 0));
        }
        if (!TextUtils.isEmpty(map.get("head"))) {
            userInfo.setHeadPic(map.get("head"));
        }
        if (!TextUtils.isEmpty(map.get("nick"))) {
            userInfo.setNickName(map.get("nick"));
        }
        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setLoginStatus(UserInfo.USER_ONLINE);

        VipInfo vipInfo = new VipInfo();

        if (StringUtils.isNumeric(map.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils.parseIntOr(map.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric(map.get("vip_type"))) {
            vipInfo.setVipType(StringUtils.parseIntOr(map.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric(map.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils.parseIntOr(map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }
        if (StringUtils.isNumeric(map.get("dcmp3"))) {
            vipInfo.setMp3Balance(StringUtils.parseIntOr(map.get("dcmp3"), 0));
        }
        if (StringUtils.isNumeric(map.get("dcmkv"))) {
            vipInfo.setMkvBalance(StringUtils.parseIntOr(map.get("dcmkv"), 0));
        }
        if (StringUtils.isNumeric(map.get("dcape"))) {
            vipInfo.setApeBalance(StringUtils.parseIntOr(map.get("dcape"), 0));
        }
        userInfo.setVipInfo(vipInfo);

        setNickFromUserInfo(map);

        // Same fallback as in loginByAutoLogin: the stored login_type, or "kong" when none was
        // saved.
        String type = ConfMgr.getStringValue("", "login_type", "kong");
        UserInfoMgr.getInstance().setLoginType(type);
        UserInfoMgr.getInstance().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nick = userInfo.getNickName();
        String headPic = userInfo.getHeadPic();
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nick, false);
        ConfMgr.setStringValue("", "login_headpic", headPic, false);
        ConfMgr.setBooleanValue("", "login_auto_login", true, false);

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        // No OnLogin is sent on this path, so observers that react only to login
                        // events see nothing here.
                        ob.IUserInfoMgrObserver_OnUserStatusChange(true, "online");
                    }
                });
        LogMgr.e("LoginResultHandler", "autologin_no_login_notify succ");
    }

    /**
     * Fills userInfo from the structured JSON passed in by handleJsonResult: the session id comes
     * from the top level, every other field from the nested userInfo object. Unlike the map
     * handlers it overwrites each field unconditionally, so a missing pic120 or nickName becomes
     * "" and a missing number takes its opt default (0, or -1 for vip_type).
     */
    public void loginByCode(final JSONObject json) {
        // This local shadows the inherited field, hence this.userInfo for the object being filled;
        // the nested object must exist, which handleJsonResult checks before calling.
        JSONObject userInfo = json.optJSONObject("userInfo");
        this.userInfo.setUid(userInfo.optInt("uid", 0));
        this.userInfo.setSessionId(json.optString("sid"));
        this.userInfo.setLevel(userInfo.optInt("lev", 0));
        this.userInfo.setHeadPic(userInfo.optString("pic120"));
        this.userInfo.setNickName(userInfo.optString("nickName"));
        this.userInfo.setUserName(userInfo.optString("name"));
        this.userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        this.userInfo.setLoginStatus(UserInfo.USER_ONLINE);
        this.userInfo.setLoginType(UserInfo.LOGIN_CODE);

        VipInfo vipInfo = new VipInfo();
        vipInfo.setVipLevel(userInfo.optInt("vip_lev", 0));
        vipInfo.setVipType(userInfo.optInt("vip_type", -1));
        vipInfo.setVipExpire(userInfo.optInt("vip_expire", 0));
        vipInfo.setNextAvailDate(userInfo.optString("next_avail_date"));
        vipInfo.setMp3Balance(userInfo.optInt("dcmp3", 0));
        vipInfo.setMkvBalance(userInfo.optInt("mkv", 0));
        vipInfo.setApeBalance(userInfo.optInt("ape", 0));
        this.userInfo.setVipInfo(vipInfo);
        UserInfoMgr.getInstance().setUserInfo(this.userInfo);
        int uid = this.userInfo.getUid();
        String sid = this.userInfo.getSessionId();
        String nick = this.userInfo.getNickName();
        String headPic = this.userInfo.getHeadPic();
        String loginName = this.userInfo.getUserName();
        // The reply is not read for a password; whatever userInfo already held is what gets stored
        // below.
        String password = this.userInfo.getPassword();
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nick, false);
        ConfMgr.setStringValue("", "login_headpic", headPic, false);
        ConfMgr.setStringValue("", "login_username", loginName, false);
        ConfMgr.setStringValue("", "login_password", password, false);
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_NP, false);
        UserInfoMgr.getInstance().setLoginType(UserInfo.LOGIN_CODE);

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                // Observers receive the top-level msg, or "" when the reply has none.
                ob.IUserInfoMgrObserver_OnLogin(true, json.optString("msg"), "-1");
            }
        });
        LogMgr.e("LoginResultHandler", "nplogin succ");
    }

    public void ignoreResult(String data) {
    }

    /**
     * Handles LOGIN_TYPE_LOGIN_MOBILE through the shared helpers: fillUserInfo copies the profile
     * from the nested userInfo JSON, applyVipAndBalance builds VIP data from the plain keys, and
     * saveLoginConf(true) persists the common keys plus user name and password.
     */
    public void loginByMobile(Map<String, String> map) {
        // Runs first, so the status, type, VIP data and sid set below take precedence over
        // anything it copied.
        fillUserInfo(map, userInfo);
        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setLoginStatus(UserInfo.USER_ONLINE);
        userInfo.setLoginType(UserInfo.LOGIN_PHONE);

        applyVipAndBalance(map, false);
        userInfo.isNewUser();

        // fillUserInfo copies sid only when the nested userInfo parses far enough, so this covers
        // replies where userInfo is absent, "{}" or malformed.
        if (!TextUtils.isEmpty(map.get("sid"))) {
            userInfo.setSessionId(map.get("sid"));
        }
        UserInfoMgr.getInstance().setUserInfo(userInfo);
        // Must come after every field is set, because saveLoginConf reads each value back from
        // userInfo.
        saveLoginConf(true);
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_PHONE, false);
        UserInfoMgr.getInstance().setLoginType(UserInfo.LOGIN_PHONE);

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(true, map.get("result"), "-1");
                    }
                });
        LogMgr.e("LoginResultHandler", "setMobileLoginResult succ");
    }

    /**
     * Handles LOGIN_TYPE_LOGIN_BY_NP. Besides the common keys it persists login_username and
     * login_password taken from userInfo; this handler reads neither uname nor a password from the
     * reply, so both hold the values userInfo had before the call.
     */
    public void loginByNp(final Map<String, String> map, boolean hasCallback) {
        if (StringUtils.isNumeric(map.get("uid"))) {
            userInfo.setUid(StringUtils.parseIntOr(map.get("uid"), 0));
        }
        if (!TextUtils.isEmpty(map.get("sid"))) {
            userInfo.setSessionId(map.get("sid"));
        }
        if (StringUtils.isNumeric(map.get("lev"))) {
            userInfo.setLevel(StringUtils.parseIntOr(map.get("lev"), 0));
        }
        if (!TextUtils.isEmpty(map.get("head"))) {
            userInfo.setHeadPic(map.get("head"));
        }
        if (!TextUtils.isEmpty(map.get("nick"))) {
            userInfo.setNickName(map.get("nick"));//此登录接口用的是 nick 字段
        }
        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setLoginStatus(UserInfo.USER_ONLINE);
        userInfo.setLoginType(UserInfo.LOGIN_NP);// 这里为nplogin

        VipInfo vipInfo = new VipInfo();

        if (StringUtils.isNumeric(map.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils.parseIntOr(map.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric(map.get("vip_type"))) {
            vipInfo.setVipType(StringUtils.parseIntOr(map.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric(map.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils.parseIntOr(map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }
        if (StringUtils.isNumeric(map.get("mp3"))) {
            vipInfo.setMp3Balance(StringUtils.parseIntOr(map.get("mp3"), 0));
        }
        if (StringUtils.isNumeric(map.get("mkv"))) {
            vipInfo.setMkvBalance(StringUtils.parseIntOr(map.get("mkv"), 0));
        }
        if (StringUtils.isNumeric(map.get("ape"))) {
            vipInfo.setApeBalance(StringUtils.parseIntOr(map.get("ape"), 0));
        }
        // After the nick step, so a non-empty nested nickName wins over the nick key.
        setNickFromUserInfo(map);
        userInfo.setVipInfo(vipInfo);
        UserInfoMgr.getInstance().setUserInfo(userInfo);
        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nick = userInfo.getNickName();
        String headPic = userInfo.getHeadPic();
        String loginName = userInfo.getUserName();
        String password = userInfo.getPassword();
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nick, false);
        ConfMgr.setStringValue("", "login_headpic", headPic, false);
        ConfMgr.setStringValue("", "login_username", loginName, false);
        ConfMgr.setStringValue("", "login_password", password, false);
        // LOGIN_NP is stored so a later auto login can restore it from login_type.
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_NP, false);
        UserInfoMgr.getInstance().setLoginType(UserInfo.LOGIN_NP);

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(true, map.get("result"), "-1");
                    }
                });
        LogMgr.e("LoginResultHandler", "nplogin succ");
    }


    /**
     * Copies profile fields from the nested userInfo JSON string into the given UserInfo, each
     * only when its optString is non-empty. A missing value or exactly "{}" skips everything and
     * logs the raw value. All steps share one try, so the first JSONException stops the rest: with
     * "followCnt":"abc", birthday through constellation are set, getInt throws, and every later
     * field, including uid, name, sid and nickName, is skipped.
     */
    public void fillUserInfo(Map<String, String> map, UserInfo userInfo) {
        String userInfoStr = map.get("userInfo");
        if (null != userInfoStr && !userInfoStr.equals("{}")) {
            try {
                JSONObject json = new JSONObject(userInfoStr);
                // optString tests for presence because it returns "" instead of throwing; the get
                // call then reads the value, and for integer fields getInt throws when the text is
                // not a number.
                if (!TextUtils.isEmpty(json.optString("birthday")))
                    userInfo.setBirthday(json.getString("birthday"));
                if (!TextUtils.isEmpty(json.optString("pwdEmail")))
                    userInfo.setPwdEmail(json.getString("pwdEmail"));
                if (!TextUtils.isEmpty(json.optString("sysTag")))
                    userInfo.setSysTag(json.getString("sysTag"));
                if (!TextUtils.isEmpty(json.optString("constellation")))
                    userInfo.setConstellation(json.getString("constellation"));
                if (!TextUtils.isEmpty(json.optString("followCnt")))
                    userInfo.setFollowCnt(json.getInt("followCnt"));
                if (!TextUtils.isEmpty(json.optString("resource")))
                    userInfo.setResource(json.getString("resource"));
                if (!TextUtils.isEmpty(json.optString("score")))
                    userInfo.setScore(json.getInt("score"));
                if (!TextUtils.isEmpty(json.optString("qrCode")))
                    userInfo.setQrCode(json.getString("qrCode"));
                if (!TextUtils.isEmpty(json.optString("passwordAnswer")))
                    userInfo.setPasswordAnswer(json.getString("passwordAnswer"));
                if (!TextUtils.isEmpty(json.optString("regtm")))
                    userInfo.setRegtm(json.getString("regtm"));
                if (!TextUtils.isEmpty(json.optString("passwordQuestion")))
                    userInfo.setPasswordQuestion(json.getString("passwordQuestion"));
                if (!TextUtils.isEmpty(json.optString("residentCity")))
                    userInfo.setResidentCity(json.getString("residentCity"));
                if (!TextUtils.isEmpty(json.optString("address")))
                    userInfo.setAddress(json.getString("address"));
                if (!TextUtils.isEmpty(json.optString("fansCnt")))
                    userInfo.setFansCnt(json.getString("fansCnt"));
                if (!TextUtils.isEmpty(json.optString("gender")))
                    userInfo.setGender(json.getInt("gender"));
                if (!TextUtils.isEmpty(json.optString("qq")))
                    userInfo.setQq(json.getString("qq"));
                if (!TextUtils.isEmpty(json.optString("pwdPhone")))
                    userInfo.setPwdPhone(json.getString("pwdPhone"));
                if (!TextUtils.isEmpty(json.optString("signature")))
                    userInfo.setSignature(json.getString("signature"));

                // uid and level come from the JSON as text and go through parseIntOr with 0 as its
                // fallback argument.
                if (!TextUtils.isEmpty(json.optString("uid")))
                    userInfo.setUid(StringUtils.parseIntOr(json.getString("uid"), 0));
                if (!TextUtils.isEmpty(json.optString("name")))
                    userInfo.setUserName(json.getString("name"));
                // Writes to the field this.userInfo, not the parameter; loginByMobile passes the
                // field, so for that caller both are the same object and uname overrides the JSON
                // name set just above.
                if (!TextUtils.isEmpty(map.get("uname")))
                    this.userInfo.setUserName(map.get("uname"));
                if (!TextUtils.isEmpty(json.optString("password")))
                    userInfo.setPassword(json.optString("password"));
                // sid comes from the outer map, not the nested JSON, but is only reached when
                // every step before it succeeded.
                if (!TextUtils.isEmpty(map.get("sid"))) {
                    userInfo.setSessionId(map.get("sid"));
                }
                if (!TextUtils.isEmpty(json.optString("level")))
                    userInfo.setLevel(StringUtils.parseIntOr(json.getString("level"), 0));
                // The head picture is taken from pic300 here, while loginByCode uses pic120; pic
                // goes to its own setter.
                if (!TextUtils.isEmpty(json.optString("pic300")))
                    userInfo.setHeadPic(json.getString("pic300"));
                if (!TextUtils.isEmpty(json.optString("pic")))
                    userInfo.setPic(json.getString("pic"));
                if (!TextUtils.isEmpty(json.optString("nickName")))
                    userInfo.setNickName(json.getString("nickName"));

            } catch (JSONException e) {
                LogMgr.logError("LoginResultHandler","jsCallNative Json格式错误 : " + e.getMessage());
                e.printStackTrace();
            }
            userInfo.getUid();
        } else {
            // Reached for a null value or exactly "{}"; the raw value, possibly null, is what gets
            // logged.
            LogMgr.logError("userinfo数据:", userInfoStr);
        }
    }


}
