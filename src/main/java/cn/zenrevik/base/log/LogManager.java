/*
 * Turns log events into single-line records of '|'-separated KEY:VALUE fields and hands them to a
 * LogSender for posting. prepare() must run first: it creates and starts the sender and registers
 * a LogSenderObserver. Until then, both logMessage and sendClientLog return false. logHttpResult
 * reduces an HttpResult and an optional Music to a body and an error code, then calls logMessage.
 * logMessage picks the ACT type using a daily error counter kept in PreferenceStore, and calls
 * buildLogMessage to wrap the body in app, device, user, network and build fields. sendClientLog
 * uploads the act.log.out file at most once per day, as gated by LogDef.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.config2.PreferenceStore;
import app.info.AppInfo2;
import app.log.LogSender;
import app.log.LogUtil;
import app.evronia.Q36Provider;
import app.prefs.MultiProcessPrefs;
import app.startup.data.CopyrightInfo;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FeatureUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.PlatformUtils;
import cn.zenrevik.base.utils.KpkUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

public final class LogManager {
    /**
     * Created in prepare() and registered for MessageId.typeSlot7 messages; each prepare() call
     * replaces it with a new instance.
     */
    private LogSenderObserver observer = null;
    /**
     * Stays null until prepare(); logMessage and sendClientLog check it and return false while it
     * is null, so prepare() must run before any log is sent.
     */
    private LogSender logSender = null;
    @SuppressWarnings({"unused"})
    private Logger logger = null;

    /**
     * Mutable holder for the user fields of one record. A local captured by the anonymous
     * subscriber must be effectively final, so the subscriber writes into this object's fields
     * instead. The defaults are user id 0 and an empty session id.
     */
    private class SessionInfo {
        public String sessionId = "";
        public int userId;
    }

    /**
     * 根据消息的类型，拼装日志的发送报文
     *
     * @param jsonBody log的消息体，日志详细内容（json格式）
     */
    @SuppressLint("SimpleDateFormat")
    private StringBuilder buildLogMessage(String sendType, String errType, String jsonBody, int errCode) {
        // Returns null when either type is empty; logMessage treats a null result as a format
        // error and sends nothing.
        if (TextUtils.isEmpty(sendType) || TextUtils.isEmpty(errType)) {
            return null;
        }
        // A null body is treated as empty, so no body field is appended at the end.
        if (jsonBody == null) {
            jsonBody = "";
        }

        String createTime = "";
        // The timestamp carries milliseconds and the zone offset; if formatting throws, CT is sent
        // empty rather than failing the whole record.
        try {
            createTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS Z").format(new Date(
                    System.currentTimeMillis()));
        } catch (Exception e) {
        }

        // DBG is sent as 1 when the ServiceLevel LOG_DBG preference is true, otherwise 0.
        int dbg = PreferenceStore.getBooleanWithDefault("ServiceLevel", "LOG_DBG", false) ? 1 : 0;
        final SessionInfo session = new SessionInfo();
        // When its call() runs, the subscriber copies the auth state and sid of the current
        // UserInfo into session. A null UserInfo leaves both defaults, and an empty sid keeps the
        // empty session id.
        MessageManager
                .getInstance()
                .cancelSubscriber(
                        new MessageManager.Subscriber() {
                            @Override
                            public void call() {
                                UserInfo ui = UserInfoHelper.getUserInfo();
                                if (ui != null) {
                                    session.userId = ui.getAuthState();
                                    String sid = ui.getSid();
                                    if (!TextUtils.isEmpty(sid)) {
                                        session.sessionId = sid;
                                    }
                                }
                            }
                        });

        // Temporary play uid and sid default to empty when unset and are appended as tempLoginUid
        // and tempLoginSid near the end.
        String tempLoginUid = MultiProcessPrefs.getStringValue("", "temp_play_uid", "");
        String tempLoginSid = MultiProcessPrefs.getStringValue("", "temp_play_sid", "");
        // Every field after the prefix is appended as KEY:VALUE and separated by '|'; the same
        // prefix and the closing '>' also appear as LogFormat.prefix and LogFormat.suffix.
        StringBuilder buff = new StringBuilder();

        // 日志的前置
        buff.append("2%09<");
        // 日志消息的来源
        buff.append("SRC").append(":").append(DeviceUtils2.playerVersionTag);
        // 日志的类型
        buff.append("|").append("ACT").append(":").append(sendType);
        // app的名称
        buff.append("|").append("PROD").append(":").append(LogDef.logAppName);
        // app的版本名（自然版本）
        buff.append("|").append("VER").append(":").append(DeviceUtils2.versionName);
        // app的版本号
        buff.append("|").append("VER_CODE").append(":").append(DeviceUtils2.versionCode);
        // app运行的系统
        buff.append("|").append("PLAT").append(":").append("ar");
        // app的安装文件名
        buff.append("|").append("FROM").append(":").append(DeviceUtils2.installFileName);
        buff.append("|").append("OLD").append(":").append(DeviceUtils2.installFileName);
        buff.append("|{").append(DeviceUtils2.installFileName).append("}");

        // ERR and SUBERR are only added for send types that LogDef classes as error logs. After
        // promotion, logMessage passes ERROR_LOG here, with errType holding the caller's original
        // type.
        if (LogDef.isErrorLog(sendType)) {
            // 错误信息
            buff.append("|ERR").append(":").append(errType);
            // 错误代号
            buff.append("|SUBERR").append(":").append(errCode);
        }

        // UI and SI carry whatever the subscriber stored, or 0 and an empty string when it left
        // the defaults.
        buff.append("|UI").append(":").append(session.userId);
        buff.append("|SI").append(":").append(session.sessionId);
        // 现在已经为空
        buff.append("|UDID").append(":").append("");
        buff.append("|DEVID").append(":").append(DeviceUtils2.getUniqueId());
        // ANDROID_ID
        buff.append("|ANDROID_ID").append(":").append(DeviceUtils2.getAndroidId());
        buff.append("|U").append(":").append(DeviceUtils2.getAppUid());
        // 手机序列号IMEI
        buff.append("|IMEI").append(":").append(DeviceUtils2.getDeviceId());
        // IMEI
        buff.append("|UUID").append(":").append(DeviceUtils2.getDeviceId());
        buff.append("|Q36").append(":").append(Q36Provider.getQ36());
        // 手机型号
        buff.append("|DEV").append(":").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                .append(" ").append(Build.DEVICE);
        // 系统信息
        buff.append("|OSV").append(":").append(Build.VERSION.RELEASE);
        // 网络类型
        buff.append("|NE").append(":").append(NetworkUtils.getNetworkType());
        buff.append("|NE_TYPE").append(":").append(NetworkUtils.getNetworkType());
        // 当前时间
        buff.append("|CT").append(":").append(createTime);
        buff.append("|CIP").append(":").append(CopyrightInfo.clientIp);
        buff.append("|PU").append(":").append(DeviceUtils2.getAppUid());
        // log调试标志，1 为调试模式
        buff.append("|DBG").append(":").append(dbg);
        // 是否使用kpk密钥对
        buff.append("|KPK").append(":").append(KpkUtil.shouldUseKpk());

        buff.append("|RELEASE_DATA").append(":").append(AppConfig.getBuildDate());
        buff.append("|GIT_INFO").append(":").append(AppConfig.getBuildTag());
        buff.append("|GIT_TIME").append(":").append(AppConfig.getBuildNumber());
        buff.append("|CHANNEL").append(":").append(AppConfig.getChannelTag());

        buff.append("|PRODUCT").append(":").append(AppConfig.getAppModuleName());
        buff.append("|REPT").append(":")
                .append(AppConfig.isApkBuild() ? "APK" : "SDK");

        buff.append("|VIP_TYPE").append(":").append(PlatformUtils.getPlatformType());
        buff.append("|CAR_MODEL").append(":").append(App.getInstance().getCarModel());
        buff.append("|DEVTYPE").append(":").append(AppConfig.getProductType());

        buff.append("|CPU").append(":").append(FeatureUtils.getAbiMask());
        buff.append("|ACT_CODE").append(":").append(AppInfo2.getInstance().getVersion());

        buff.append("|tempLoginUid").append(":").append(tempLoginUid);
        buff.append("|tempLoginSid").append(":").append(tempLoginSid);
        buff.append("|PACKAGESIGN").append(":").append(DeviceUtils2.getPackageSign());

        // In test mode the AUTIOLITE:1 flag is added; otherwise the key is absent rather than sent
        // as 0.
        if (AppConfig.isTestMode()) {
            buff.append("|AUTIOLITE:1");
        }

        AppInfo2.getInstance().getSettings();
        app.log.LogManager.warn("LogMgrImpl", "log location null");

        buff.append("|PROVINCE").append(":").append("");
        buff.append("|CITY").append(":").append("");
        buff.append("|DISTRICT").append(":").append("");
        buff.append("|LOC").append(":").append("0").append(";").append("0");

        // PAGE_ID falls back to an empty string when AppInfo2 reports no channel.
        String channel = "";
        if (AppInfo2.getInstance().getChannel() != null) {
            channel = AppInfo2.getInstance().getChannel();
        }
        buff.append("|PAGE_ID").append(":").append(channel);

        App app = App.getInstance();
        if (app != null) {
            app.getThirdInfo();
        }

        // The body is the last field, right before '>'. Each newline in it becomes '@', so the
        // record stays on one line; an empty body adds no trailing separator.
        if (!TextUtils.isEmpty(jsonBody)) {
            jsonBody = jsonBody.replace("\n", "@");
            buff.append("|").append(jsonBody);
        }

        buff.append(">");
        return buff;
    }

    /**
     * Reuses an existing sender, but calls startThread() and builds a new observer on every call.
     * The listener is added from inside a subscriber's call(), so registration happens when
     * MessageManager runs that subscriber.
     */
    public void prepare() {
        if (logSender == null) {
            logSender = new LogSender();
        }
        logSender.startThread();
        observer = new LogSenderObserver();
        MessageManager.getInstance().cancelSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                MessageManager.getInstance().addMessageListener(MessageId.typeSlot7, observer);
            }
        });
    }

    /**
     * Returns false without sending in three cases: the sender is not prepared, act.log.out in
     * DirectoryUtils directory 11 is missing or empty, or LogDef reports a client log was already
     * sent today. Otherwise it returns the result of starting the async upload.
     */
    public boolean sendClientLog() {
        if (logSender == null) {
            LogUtil.logInfo("LogMgrImpl", "[sendClientLog] sender is null");
            return false;
        }
        File file = new File(DirectoryUtils.getDirectory(11) + "act.log.out");
        if (!file.exists() || file.length() == 0) {
            LogUtil.logInfo("LogMgrImpl", "[sendClientLog] file not exists or empty");
            return false;
        }

        if (!LogDef.needSendClientLogToday()) {
            LogUtil.logInfo("LogMgrImpl", "[sendClientLog] has send client log in one day");
            return false;
        }

        // The send time is saved before the upload starts, so the daily gate counts the attempt
        // even if the upload later fails. LogSenderObserver records successful sends separately
        // through saveLastSendSucTime.
        LogDef.saveLastSendTime();
        LogUtil.logInfo("LogMgrImpl", "[sendClientLog] create thread to send client log");
        return logSender.sendClientLogAsync(file);
    }

    /**
     * Returns false for an empty send type or a null result; otherwise returns the result of
     * logMessage. A null Music leaves NA, AR and AL empty and sends RID as -1.
     */
    public boolean logHttpResult(String sendType, HttpResult hr, Music ki) {
        if (TextUtils.isEmpty(sendType) || hr == null) {
            return false;
        }
        int errorCode = 0;

        StringBuilder buff = new StringBuilder();
        // The body uses the same KEY:VALUE form as the outer record. SERVER repeats the server IP,
        // and RESUBERR and DES both carry errorDesc.
        buff.append("TIP").append(":").append(hr.targetIp);
        buff.append("|").append("SIP").append(":").append(hr.serverIp);
        buff.append("|").append("PROXY").append(":").append(hr.proxy);
        buff.append("|").append("SERVER").append(":").append(hr.serverIp);
        buff.append("|").append("SIZE").append(":").append("");
        // DURATION is the request duration and the response duration joined by a comma.
        buff.append("|").append("DURATION").append(":").append(hr.requestDuration).append(",").append(hr.responseDuration);
        buff.append("|").append("H").append(":").append("");
        buff.append("|").append("CANCEL").append(":").append("");
        buff.append("|").append("REH").append(":").append("");
        buff.append("|").append("RESUBERR").append(":").append(hr.errorDesc);
        buff.append("|").append("REDURATION").append(":").append("");
        buff.append("|").append("NA").append(":").append(ki != null ? ki.name : "");
        buff.append("|").append("AR").append(":").append(ki != null ? ki.artist : "");
        buff.append("|").append("AL").append(":").append(ki != null ? ki.album : "");
        buff.append("|").append("RID").append(":").append(ki != null ? ki.rid : "-1");
        buff.append("|").append("EXTRA").append(":").append("");
        buff.append("|").append("DES").append(":").append(hr.errorDesc).append("");

        LogUtil.logInfo("LogMgrImpl", "[logRealMsg] servicelevel hr.code=" + hr.code);
        // Maps the HTTP code to an error code: negative gives 0, 0 gives 6, 404 stays 404, any
        // other 400 to 599 gives 99, and anything else, e.g. 200 or 302, stays 0. Example: 503
        // reaches the range check and becomes 99, which logMessage may promote to an error log.
        // The codes 0 and 404 are in logMessage's exclusion list and are never promoted.
        if (hr.code < 0)
            errorCode = 0;

        else if (hr.code == 0)
            errorCode = 6;
        else if (hr.code == 404)
            errorCode = 404;
        else if (hr.code >= 400 && hr.code < 600)
            errorCode = 99;

        return logMessage(sendType, buff.toString(), errorCode);
    }

    /**
     * @param jsonBody 消息体，详细内容以json格式存储
     */
    public boolean logMessage(String sendLogType, String jsonBody, int errCode) {
        // Requires a non-empty type and a prepared sender; a null body is sent as empty. Returns
        // the result of LogSender.postLog, or false when the log is dropped.
        if (TextUtils.isEmpty(sendLogType)) {
            LogUtil.logWarn("LogMgrImpl", "[logRealMsg] bad params");
            return false;
        }

        if (jsonBody == null) {
            jsonBody = "";
        }
        if (logSender == null) {
            LogUtil.logWarn("LogMgrImpl", "[logRealMsg] log sender has not been prepared");
            return false;
        }

        // 一天内错误日志发送次数的阈值
        long failCountLimit = PreferenceStore.getLong("appconfig", "ERROR_LOG_COUNT", 30);
        // 记录当前已经发送的日志次数，用于和阈值比较
        long curSendCount = PreferenceStore.getLong("appconfig", "error_log_num", 0);
        // sendType is the ACT value actually sent and may become ERROR_LOG below; sendLogType
        // stays the caller's type and becomes errType for error logs.
        String sendType = sendLogType;
        String errType;
        String sendBody = jsonBody;
        StringBuilder logBuff = null;

        // 过滤掉无法依靠本地控制的错误信息，只有重要日志才作为错误日志记录
        if ((errCode != 0)
                && (errCode != 2)
                && (errCode != 3)
                && (errCode != 4)
                && (errCode != 903)
                && (errCode != 404)
                && (errCode != 5)
                && (errCode != 101)
                && LogDef.isImportantLog(sendLogType)) {
            // 取得上一次发送的时间，超过一天则重置计数
            long lastTime = PreferenceStore.getLong("appconfig", "error_log_last_time", 0);
            // This is the daily window. Once 86,400,000 ms (24 hours) have passed since
            // error_log_last_time, the count resets to 0 and the window restarts now. Because the
            // stored time defaults to 0, the first important failure triggers a reset.
            long timeDiff = System.currentTimeMillis() - lastTime;
            if (timeDiff >= 1000 * 60 * 60 * 24) {
                PreferenceStore.putLong("appconfig", "error_log_num", 0, false);
                PreferenceStore.putLong("appconfig", "error_log_last_time", System.currentTimeMillis(), false);
                curSendCount = 0;
            }

            // Promotion uses <=, so with the default limit of 30 the counts 0 through 30 are
            // promoted: 31 error logs per window. Once the count passes the limit, the log keeps
            // its own type and goes through the normal branch.
            if (curSendCount <= failCountLimit) {
                // ACT字段
                sendType = LogDef.LogType.ERROR_LOG.name();
            }
        }

        // Reached both for promoted logs and for callers that pass an error type directly. errCode
        // 999 adds a TO suffix to the error type, e.g. type X with code 999 is sent as ERR:XTO.
        if (LogDef.isErrorLog(sendType)) {
            errType = errCode == 999 ? sendLogType + "TO" : sendLogType;

            // 更新已发送的错误日志计数
            PreferenceStore.putLong("appconfig", "error_log_num", curSendCount + 1, false);
            // Only a direct error-type call can reach this with the count over the limit, since
            // promotion requires count <= limit. The count still increments, the body becomes
            // LIMIT:<limit> under EXLIMIT, and the window start moves to now, delaying the next
            // reset.
            if (curSendCount > failCountLimit) {
                PreferenceStore.putLong("appconfig", "error_log_last_time", System.currentTimeMillis(), false);

                sendBody = "LIMIT:" + failCountLimit;
                errType = "EXLIMIT";
            }
        }
        // 对于其他正常的日志检查是否应该发送
        else {
            // Non-error types are sent only when LogDef.canSendLog allows them; otherwise the log
            // is dropped and false is returned.
            if (!LogDef.canSendLog(sendType)) {
                LogUtil.logInfo("LogMgrImpl", "[logRealMsg] \u4e0d\u9700\u8981\u8bb0\u5f55\u65e5\u5fd7\uff1a" + sendType);
                return false;
            }

            if (sendType.equals(LogDef.LogType.PLAY_MUSIC.name())) {
            }
            errType = sendLogType;
        }

        // errCode is passed through unchanged, so SUBERR shows the caller's code even when the
        // body was replaced by the limit notice.
        logBuff = buildLogMessage(sendType, errType, sendBody, errCode);
        if (logBuff == null) {
            LogUtil.logWarn("LogMgrImpl", "[logRealMsg] format error");
            return false;
        }
        // 实际日志内容已经格式化
        String realLogBody = logBuff.toString();
        return logSender.postLog(realLogBody, false);
    }

}
