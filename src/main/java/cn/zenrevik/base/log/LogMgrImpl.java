/*
 * Builds and posts analytics log lines. init creates a LogSender, starts its thread and registers
 * an observer; until init runs, logMessage and sendClientLog return false because the sender is
 * null. logHttpResult packs an HTTP result and an optional track into a pipe-separated message,
 * derives a sub-error code and passes both to logMessage. logMessage decides whether a type is
 * sent as an error log, as a plain log or not at all, and keeps a daily error count in ConfMgr.
 * buildLogMessage then adds device, user and network fields before the line is posted.
 * sendClientLog uploads a local file at most once a day.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * 该类用来操作日志的发送记录
 * 该类不能被继承
 */
public final class LogMgrImpl{

    /**
     * Null until init runs; every sending method checks it first.
     */
    private LogSender logSender = null;
    /** 日志发送观察者 */
    private LogSenderObserver senderObserver = null;

    @SuppressLint("SimpleDateFormat")
    private StringBuilder buildLogMessage(String logType, String message, String extra, int error) {
        if (TextUtils.isEmpty(logType) || TextUtils.isEmpty(message))
            return null;
        if (extra == null) extra = "";
        String time = "";
        // If formatting fails, the CT field is left empty and the log is still built.
        try {
            time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS Z").format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
        }

        boolean showLog = ConfMgr.getBooleanValue("ServiceLevel", "LOG_DBG", false);
        final StringBuilder log = new StringBuilder();
        //打包当前的用户ID
        final UserIdPack userIdPack = new UserIdPack();
        // The uid is read right after this call, so the UI field depends on syncRun having run the
        // runner before it returns.
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                userIdPack.uid = UserInfoHelper.getUserInfo().getUid();
            }
        });
        // The record starts with 2 and a URL-encoded tab (%09), then the fields inside <...>,
        // separated by |.
        log.append("2").append("%09");
        log.append("<SRC:").append(DeviceUtils.LOG_SOURCE);//上报此日志的端
        log.append("|ACT:").append(logType);//日志类型
        log.append("|PROD:").append("kwcar");//产品名称
        log.append("|VER:").append(DeviceUtils.VERSION_NAME); // 当前版本号
        log.append("|VER_CODE:").append(DeviceUtils.VERSION_CODE); // 当前版本号
        log.append("|PLAT:").append("arcar");//前端产品的代号
        log.append("|FROM:").append(DeviceUtils.CHANNEL);//渠道id
        log.append("|OLD:").append(DeviceUtils.CHANNEL);//和渠道id一致
        log.append("|{").append(DeviceUtils.CHANNEL).append("}");//兼容老的频道号，和频道号一致
        // ERR and SUBERR are written only for error types; for any other type the message argument
        // does not appear in the line at all.
        if (LogDef.isErrorLog(logType)) {
            log.append("|ERR:").append(message);//错误信息
            log.append("|SUBERR:").append(error);//子错误
        }

        log.append("|UI:").append(userIdPack.uid);//用户ID
        log.append("|UDID:").append("");//UDID，留空
        log.append("|DEVID:").append(DeviceUtils.getDevId());//Devid
        log.append("|ANDROID_ID:").append(DeviceUtils.getAndroidId());//ANDROID_ID
        log.append("|U:").append(DeviceUtils.getClientUid());//U
        log.append("|IMEI:").append(DeviceUtils.getUuid());//IMEI
        log.append("|UUID:").append(DeviceUtils.getUuid());//UUID
        log.append("|DEV:").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" ").append(Build.DEVICE);//设备类型(厂商 型号 设备)
        log.append("|OSV:").append(Build.VERSION.RELEASE);//客户端操作系统版本号
        log.append("|NE:").append(NetworkStateUtil.getNetworkTypeName());//当前客户端网络状态
        log.append("|NE_TYPE:").append(NetworkStateUtil.getNetworkTypeName());//网络类型
        log.append("|CT:").append(time);//客户端产生日志的时间
        log.append("|CIP:").append(DeviceUtils.CLIENT_IP);//客户端IP

        log.append("|PU:").append(DeviceUtils.getClientUid());

        //debug开关
        log.append("|DBG:").append(showLog ? 1 : 0);

        // Extra comes last, before the closing >, with newlines replaced by @ so the record stays
        // on one line.
        if (!TextUtils.isEmpty(extra)) {
            log.append("|").append(extra.replace("\n", "@"));//自定义信息
        }

        log.append(">");
        return log;
    }


    /**
     * 用来初始化
     */
    public void init() {
        // A second call reuses the existing sender but calls startLogThread again and registers a
        // new observer object.
        if (logSender == null) {
            logSender = new LogSender();
        }
        logSender.startLogThread();
        senderObserver = new LogSenderObserver();
        //注册日志发送观察者
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                // The sender's results arrive as PlayStateCallback calls under typeSlot7.
                app.bus.MessageManager.getInstance().addMessageListener(app.bus.MessageId.typeSlot7,
                        senderObserver);
            }
        });
    }

    /**
     * 日志记录
     * @param logType
     * @param result
     * @param music
     * @return
     */
    public boolean logHttpResult(String logType, HttpResult result, Music music) {
        if (TextUtils.isEmpty(logType) || result == null)
            return false;

        int error = 0;
        //构建格式化日志信息
        StringBuilder message = new StringBuilder();
        // SIZE, H, CANCEL, REH, REDURATION and EXTRA are written as bare tags with no value.
        message.append("TIP:").append(result.targetIp);//下载节点ip
        message.append("|SIP:").append(result.serverIp);//服务器ip
        message.append("|PROXY:").append(result.proxy);//代理设置
        message.append("|SERVER:").append(result.serverIp);//服务器信息
        message.append("|SIZE:");//文件大小
        message.append("|DURATION:").append(result.downloadTime).append(",").append(result.speed);//下载耗时,速度
        message.append("|H:");//类型标识
        message.append("|CANCEL:");//是否中途跳歌
        message.append("|REH:");//重定向ip信息
        message.append("|RESUBERR:").append(result.errorDesc);
        message.append("|REDURATION:");//跳转请求时间
        message.append("|NA:").append(music == null ? "" : music.name);//歌曲名称
        message.append("|AR:").append(music == null ? "" : music.artist);//演唱者
        message.append("|AL:").append(music == null ? "" : music.album);//唱片名
        message.append("|RID:").append(music == null ? "-1" : music.rid);//歌曲id
        message.append("|EXTRA:");
        message.append("|DES:").append(result.errorDesc);//错误描述

        LogMgr.debug("LogMgrImpl", "[logRealMsg] servicelevel hr.code=" + result.code);

        // Maps the HTTP code to a sub-error: 0 gives 6, 404 gives 404, any other 400–599 gives 99,
        // and every other code keeps 0. For example, code 503 gives 99, and code 200 gives 0,
        // which logMessage never treats as an error.
        if (result.code >= 0) {
            if (result.code == 0) {
                error = 6;
            } else if (result.code == 404) {
                error = 404;
            } else if (result.code >= 400 && result.code < 600) {
                error = 99;
            }
        }

        return logMessage(logType, message.toString(), error);
    }

    /**
     * 日志记录
     * @param logType LogDef中本类型
     * @param message 日志内容
     * @param error 自定义子错误,对应于SUBERR字段
     * @return true:发送请求成功;false:日志不需要记录或发送失败
     */
    public boolean logMessage(String logType, String message, int error) {
        if (TextUtils.isEmpty(logType)) {
            LogMgr.warn("LogMgrImpl", "[logRealMsg] bad params");
            return false;
        }
        if (message == null) {
            message = "";
        }
        // Without init nothing is sent, whatever the type.
        if (logSender == null) {
            LogMgr.warn("LogMgrImpl", "[logRealMsg] log sender has not been prepared");
            return false;
        }

        boolean isError = false;
        long limited = ConfMgr.getLongValue("appconfig", "ERROR_LOG_COUNT", 30L);
        long sended = ConfMgr.getLongValue("appconfig", "error_log_num", 0L);
        String sendType = logType;
        // A log counts as an error only when its type is important and its sub-error is nonzero
        // and not in this list. So 503 (sub-error 99) on an important type counts, while 404 never
        // does.
        if (error != 0 && error != 2 && error != 3
                && error != 4 &&  error != 903
                && error != 404 && error != 5
                && error != 101 && LogDef.isImportantLog(logType)) {
            isError = true;
        }
        if (isError) {
            long lastsendTime = ConfMgr.getLongValue("appconfig", "error_log_last_time", 0L);
            // The count resets once 86400000 ms (24 hours) have passed since the stored time. That
            // time is written here and again when the cap is exceeded below, so the window
            // restarts from either moment.
            if (System.currentTimeMillis() - lastsendTime >= 86400000L) {
                // 超过一天，重新计数
                sended = 0;
                ConfMgr.setLongValue("appconfig", "error_log_num", sended, false);
                ConfMgr.setLongValue("appconfig", "error_log_last_time",
                        System.currentTimeMillis(), false);
            }
            // Because the count starts at 0 and the check is <=, counts 0 to 30 pass with the
            // default limit of 30. That upgrades 31 logs per window to ERROR_LOG; after that the
            // original type is kept.
            if (sended <= limited) {
                sendType = LogDef.LogType.ERROR_LOG.name();
            }
        }
        String errorInfo;
        // 需要完整记录
        if (LogDef.isErrorLog(sendType)) {
            // Sub-error 999 adds a TO suffix, so type T with error 999 is written as ERR TTO.
            errorInfo = error == 999 ? logType + "TO" : logType;
            ConfMgr.setLongValue("appconfig", "error_log_num", sended + 1, false);
            if (sended > limited) {
                ConfMgr.setLongValue("appconfig", "error_log_last_time",
                        System.currentTimeMillis(), false);
                message = "LIMIT:" + limited;
                errorInfo = "EXLIMIT";
            }
        }
        // 需要记录,则只记录log,不记录error
        else if (LogDef.canSendLog(sendType)) {
            if (sendType.equals(LogDef.LogType.PLAY_MUSIC.name())) {
            }
            // Plain logs pass the type as errorInfo only so buildLogMessage's non-empty check
            // succeeds; ERR is not written for these.
            errorInfo = logType;
        }
        // 不需要记录
        else {
            LogMgr.debug("LogMgrImpl", "[logRealMsg] 不需要记录日志："+sendType);
            return false;
        }

        // 错误信息写入ERR字段，日志内容作为附加信息
        StringBuilder sb = buildLogMessage(sendType, errorInfo, message, error);
        if (sb == null) {
            LogMgr.warn("LogMgrImpl", "[logRealMsg] format error");
            return false;
        }

        // The result of postRealtimeLog is returned as this method's result.
        return logSender.postRealtimeLog(sb.toString(), false);
    }

    /**
     * 发送客户端日志
     * @return
     */
    public boolean sendClientLog() {
        if (logSender == null) {
            LogMgr.debug("LogMgrImpl", "[sendClientLog] sender is null");
            return false;
        }
        String path = DirUtils.getDirectory(11);
        // The file name is appended straight onto the directory string, so this relies on
        // getDirectory returning a path that ends with a separator.
        File file = new File(path + "act.log.out");
        if (!file.exists() || file.length() == 0) {
            LogMgr.debug("LogMgrImpl", "[sendClientLog] file not exists or empty");
            return false;
        }

        if (!LogDef.needSendClientLogToday()) {
            LogMgr.debug("LogMgrImpl", "[sendClientLog] has send client log in one day");
            return false;
        }

        // The send time is saved before the async send starts, so an upload that fails still
        // counts as today's send.
        LogDef.saveLastSendSucTime();
        LogMgr.debug("LogMgrImpl", "[sendClientLog] create thread to send client log");
        return logSender.sendClientLogAsync(file);
    }

    private class UserIdPack {
        public int uid;
    }

    /**
     * 日志输出
     */
    static class LogFormatter extends Formatter {

        private static Calendar calendar = Calendar.getInstance();

        /**
         * Pads only to two digits: 7 becomes 07, and 123 stays 123.
         */
        private StringBuilder appendPadded(StringBuilder builder, int i) {
            if (i < 10) {
                builder.append("0");
            }
            builder.append(i);
            return builder;
        }

        @Override
        public String format(LogRecord record) {
            // FINE records come out as the bare message plus a newline, with no device id or
            // timestamp.
            if (record.getLevel() == Level.FINE) { //如果直接输出的，就不需要输出时间了。
                return record.getMessage() + "\n";
            }

            long millis = record.getMillis();
            calendar.setTimeInMillis(millis);
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(DeviceUtils.getUuid()).append("]");
            sb.append("[");
            // Calendar months start at 0, hence the +1. A full line looks like [uuid][03-07
            // 09:05:02.45 ]:message.
            appendPadded(sb, 1 + calendar.get(Calendar.MONTH));
            sb.append("-");
            appendPadded(sb, calendar.get(Calendar.DATE));
            sb.append(" ");
            appendPadded(sb, calendar.get(Calendar.HOUR_OF_DAY));
            sb.append(":");
            appendPadded(sb, calendar.get(Calendar.MINUTE));
            sb.append(":");
            appendPadded(sb, calendar.get(Calendar.SECOND));
            // Milliseconds are not zero-padded but right-padded with spaces to three characters,
            // so 7 ms gives ".7  " and 45 ms gives ".45 ".
            int ms = calendar.get(Calendar.MILLISECOND);
            sb.append(".").append(ms);
            if (ms < 10) {
                sb.append("  ");
            } else if (ms < 100) {
                sb.append(" ");
            }
            sb.append("]:");
            sb.append(record.getMessage());
            sb.append("\n");
            return sb.toString();
        }
    }

}
