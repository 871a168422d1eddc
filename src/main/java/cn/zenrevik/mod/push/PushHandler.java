/*
 * Runs the push client on a looper thread. Message 1 loads settings and saved messages, message 2
 * starts a timer whose task posts message 3 each minute, and message 3 sends a heartbeat, stores
 * any message the reply carries and shows at most one notification. Each stored message is kept
 * both in the in-memory map and as one file in the push directory. The last message id lives in
 * Config.serverPort and the user id in Config.serverUrl, and both are read back when the next
 * heartbeat is built. Log records go out on their own threads, gated by a per-device bucket.
 */
package cn.zenrevik.mod.push;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.config.basic.PrefsUtils;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.NotificationUtils;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHandler extends Handler {
    /** 更新时间戳频率 */
    public static long pushInterval = 1 * 60 * 1000L;// 单位毫秒
    /**
     * Estimated server clock in ms. It starts as local time plus the standard date offset, is
     * replaced on every valid heartbeat reply, and is what message windows are tested against.
     */
    public static long serverTime = System.currentTimeMillis()
            + KwDate.getStandradDateDiff();

    private static String appVersion = "";
    /**
     * sendLog sends only while sendCount is below sendLimit. Message 1 sets sendCount to the
     * device bucket (0-99) and sendLimit to 10, so only buckets 0 to 9 send logs; before message 1
     * runs, 0 < 100 lets every log through.
     */
    private static int sendCount = 0;
    private static int sendLimit = 100;

    /**
     * Start of the current 24-hour period used by refreshSendLimit.
     */
    private static long lastCheckTime = System.currentTimeMillis();

    // 正在发送心跳时为 true
    volatile boolean sending = false;

    /**
     * Transport for the next heartbeat. handleMessage flips it after each failed receive, so polls
     * alternate between UDP and TCP until one succeeds.
     */
    private boolean useUdp = true;

    /**
     * 发送异常日志次数
     */
    private int exceptionCount = 0;

    private PushServiceUtils serviceUtils = null;

    /**
     * Maps a message id to its PushMsgBody for messages not yet shown, cancelled or expired. Only
     * code reached from handleMessage touches it, so it stays on the looper thread.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap messages = new HashMap();

    private Timer timer = null;
    /**
     * Message 2 schedules this one task. A TimerTask can be scheduled only once, so a second
     * message 2 throws, and the catch in handleMessage logs it.
     */
    private TimerTask timerTask = new PushHandler$1(this);

    /**
     * PushManager must already hold its service utils, because loadSavedMsgs later calls
     * isAvailable on them.
     */
    public PushHandler(Looper looper) {
        super(looper);
        serviceUtils = PushManager.getServiceUtils();
    }

    /**
     * Turns a reply payload into a PushMsgBody. Command 1 means a zlib-compressed JSON payload;
     * any other command means raw JSON. The opt getters turn missing keys into 0 or empty strings.
     * Bad compressed data, bad JSON or bad time strings throw, and callers treat that as a bad
     * message.
     */
    private PushMsgBody parseMsgBody(PushResponseData push)
            throws ParseException, DataFormatException, JSONException {
        byte[] data = null;
        String json = null;

        // 命令值为 1 时负载是压缩过的 json
        if (push.getCommand() == 1) {
            Inflater decompresser = new Inflater();
            decompresser.setInput(push.getPayload());

            // The output buffer is twelve times the payload size and only resultLength bytes are
            // kept; for example, a 100-byte payload inflates into at most 1200 bytes.
            data = new byte[push.getPayload().length * 12];
            int resultLength = decompresser.inflate(data);
            decompresser.end();

            // The bytes are decoded with the platform default charset.
            json = new String(data, 0, resultLength);
        } else {
            data = push.getPayload();
            json = new String(data, 0, data.length);
        }

        PushLog.logInfo("Pushhandler", json);
        LogMgr.info("Pushhandler", json);

        JSONObject jObj = new JSONObject(json);
        long msgId = jObj.optLong("id");
        int type = jObj.optInt("type");
        String title = jObj.optString("title");
        String text = jObj.optString("text");
        String content = "";
        // Type -1 is a cancel and carries the target in cancelId, and types 1 to 4 carry a url.
        // Any other type, including a missing one read as 0, is stored as 5 with empty code text.
        switch (type) {
            case -1:
                content = jObj.optString("cancelId");
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                content = jObj.optString("url");
                break;
            default:
                type = 5;
                break;
        }

        int priority = jObj.optInt("p");
        String sT = jObj.optString("t");
        String eT = jObj.optString("e");

        PushMsgBody msgBody = new PushMsgBody();
        msgBody.setMsgId(msgId);
        msgBody.setStatus(type);
        msgBody.setTitle(title);
        msgBody.setContent(text);
        msgBody.setCodeText(content);
        msgBody.setPriority(priority);

        // Start and end are optional and use the yyyyMMddHHmmss format, so an empty string leaves
        // that time unset. overlaps, findCurrentMsg and removeExpired all read both times.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        if (sT.length() > 0) {
            msgBody.setStartTime(f.parse(sT));
        }
        if (eT.length() > 0) {
            msgBody.setEndTime(f.parse(eT));
        }

        return msgBody;
    }

    /**
     * Returns the full stack trace as text for the error log, or an empty string for null.
     */
    private String stackTraceOf(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Returns today at the given time. It formats now as yyyy-MM-dd HH:mm, swaps the first
     * h:mm-like part for time, and parses the result back. For example, "08:30" gives today at
     * 08:30 in the local zone; empty or unparsable input gives null.
     */
    private Date parseTime(String time) {

        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = sdf.format(new Date());
            date = date.replaceFirst("\\d{1,2}:\\d{1,2}", time);
            return sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Drops the message from the map. When rmFile is set it also deletes the file, even if the id
     * was not in the map, as for a cancel of a message that was never stored.
     */
    private void removeMsg(long id, boolean rmFile) {
        if (messages.containsKey(id)) {
            messages.remove(id);
        }
        if (rmFile) {
            msgFile(id).delete();
        }
    }

    private void saveResponse(PushResponseData response, String path)
            throws IOException {
        response.save(path);
    }

    /**
     * Starts a new thread for each log so the network post never runs on the looper. It returns at
     * once when sendCount has reached sendLimit, and sendCount is set only in message 1, so the
     * gate is fixed per device.
     */
    public static void sendLog(String type, int subErrCode, long pushId,
                               String desp) {
        if (sendCount >= sendLimit) {
            return;
        }
        Thread logThread = new Thread(new PushHandler$3(type, subErrCode, pushId, desp));
        logThread.start();
    }

    private boolean containsMsg(long id) {
        return messages.containsKey(id);
    }

    /**
     * Tells the notifier to be quiet when the ringer is silent, or when now is before 08:30 or
     * after 22:30 today. A null context returns false, and a missing AudioManager only skips the
     * ringer check.
     */
    private boolean isQuietTime(Context context) {

        if (context == null) {
            return false;
        }

        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return true;
            }
        }

        Date justTime = parseTime("08:30");
        Date dShowEndTime = parseTime("22:30");
        Date now = new Date();
        if ((justTime != null) && (dShowEndTime != null)) {
            if (now.before(justTime) || now.after(dShowEndTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否显示通知。。由用户设置的时间段决定是否显示
     */
    private boolean shouldNotify(PushMsgBody msgBody) {
        // The user can turn notifications off completely. Otherwise the window comes from prefs,
        // defaulting to 08:30-22:30, and now must fall inside it, with both ends included. A
        // window that ends before it starts, such as 22:00-06:00, never matches, so the message
        // stays stored until it expires.
        Context c = PushManager.getInstance().getContext();
        boolean need_push_msg = PrefsUtils.getBoolean(c, "need_push_msg", true);
        if (!need_push_msg) {
            return false;
        }
        String sTime = PrefsUtils
                .getString(c, "push_msg_start_time");
        String eTime = PrefsUtils.getString(c,
                "push_msg_end_time ");

        if (TextUtils.isEmpty(sTime)) {
            sTime = "08:30";
        }
        if (TextUtils.isEmpty(eTime)) {
            eTime = "22:30";
        }

        Date justTime = parseTime(sTime);
        Date dShowEndTime = parseTime(eTime);
        Date now = new Date();
        if ((justTime != null) && (dShowEndTime != null)) {
            if (now.before(justTime) || now.after(dShowEndTime)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 判断是否有重叠的时间。
     *
     * @return 有重叠返回true,否则返回false。
     */
    private boolean overlaps(PushMsgBody a, PushMsgBody b) {
        // Windows are half-open. An existing 10:00-12:00 message and a new one starting at 12:00
        // do not overlap, because 12:00 > 12:00 fails. A message starting at 11:00 against one at
        // 10:00-12:00 does overlap, through the second test. Both messages need non-null start and
        // end times.
        if (a.getStartTime().getTime() <= b.getStartTime().getTime()
                && a.getEndTime().getTime() > b.getStartTime().getTime()) {
            return true;
        }
        if (a.getStartTime().getTime() > b.getStartTime().getTime()
                && a.getStartTime().getTime() < b.getEndTime().getTime()) {
            return true;
        }
        return false;
    }

    /**
     * Runs one heartbeat round trip to the push server on port 7788 over UDP or TCP. It returns
     * true when a reply with the expected magic was handled. Cancels remove a stored message,
     * duplicates are ignored, and a new message is saved only if its window overlaps none still
     * stored. Network and parse failures are caught and logged, and they give false.
     */
    private boolean receive(boolean useUdp) {
        Throwable error = null;
        boolean result = false;
        try {
            byte[] reqData = buildHeartbeat(0);
            PushResponseData response = null;
            if (useUdp) {
                response = PushUDPClient.requestUdp(reqData, "push-msg.example",
                        7788);
            } else {
                response = PushTCPClient.requestTcp(reqData, "push-msg.example",
                        7788);
            }
            // 17305 is the same magic that buildHeartbeat writes; any other reply is logged and
            // rejected. The reply's timestamp is in seconds, hence the factor of 1000 before the
            // date offset is added.
            if (response != null
                    && response.getHeader().getMagic() == 17305) {
                // 更新时间戳频率
                pushInterval = response.getPlatform();
                // 更新时间戳
                serverTime = 1000l * response.getTimestamp()
                        + KwDate.getStandradDateDiff();

                LogMgr.info(
                        "Pushhandler",
                        "recve msgid:" + response.getStatus() + " hasMsg:"
                                + (int) response.getDeviceType() + " msgLen:"
                                + (int) response.getHeader().getLength()
                                + " servTime:" + new Date(serverTime));

                // deviceType 0 means the reply carries no message, but a nonzero status still
                // advances the last message id. That id is saved as push_lastMsgId so it survives
                // restarts, and it is sent back in the next heartbeat's length field.
                if (response.getDeviceType() == 0) {
                    if (response.getStatus() != 0) {
                        Config.serverPort = response.getStatus();
                        PrefsUtils.putInt(PushManager.getInstance()
                                .getContext(), "push_lastMsgId", Config.serverPort);
                    }
                } else {
                    // When a message is attached, its id is saved before parsing, so the id is
                    // recorded even if parseMsgBody below throws.
                    Config.serverPort = response.getStatus();
                    PrefsUtils.putInt(PushManager.getInstance().getContext(),
                            "push_lastMsgId", Config.serverPort);
                    PushMsgBody msgBody = parseMsgBody(response);
                    // 收到撤销消息
                    if (msgBody.getStatus() == -1) {
                        // A cancel removes the message named by getNumericCode and deletes its
                        // file.
                        removeMsg(msgBody.getNumericCode(), true);
                        return true;
                    }
                    // A message that is already held is acknowledged without another log or save.
                    if (containsMsg(msgBody.getMsgId())) {
                        return true;
                    }
                    sendLog("recv", 0, msgBody.getMsgId(), null);

                    // maxMsgId gives the highest stored priority, or 0 when the map is empty. A
                    // message with a higher priority first evicts every stored message of lower
                    // priority; for example, stored priorities 2 and 5 with a new 7 clear both, so
                    // the overlap check then passes. In every branch the message is written to its
                    // file and the map only when no remaining window overlaps its own.
                    if (msgBody.getPriority() > maxMsgId()) {
                        removeOlderThan(msgBody.getPriority());
                        ArrayList others = findOverlapping(msgBody);
                        if (others.size() == 0) {
                            saveResponse(response,
                                    msgFile(msgBody.getMsgId()).getAbsolutePath());
                            addMsg(msgBody);
                        }
                    } else if (msgBody.getPriority() == maxMsgId()) {
                        ArrayList others = findOverlapping(msgBody);
                        if (others.size() == 0) {
                            // 存储本地
                            saveResponse(response,
                                    msgFile(msgBody.getMsgId()).getAbsolutePath());
                            addMsg(msgBody);
                        }
                    } else {
                        ArrayList others = findOverlapping(msgBody);
                        if (others.size() == 0) {
                            // 存储本地
                            saveResponse(response,
                                    msgFile(msgBody.getMsgId()).getAbsolutePath());
                            addMsg(msgBody);
                        }
                    }
                }
                result = true;
            } else {
                PushLog.logInfo("Pushhandler", "收到非法数据");
                return false;
            }
        } catch (IOException e) {
            error = e;
            LogMgr.e("Pushhandler", "e: " + error);
            e.printStackTrace();
        } catch (Exception e) {
            error = e;
            LogMgr.e("Pushhandler", "e: " + e.getMessage());
            e.printStackTrace();
        } catch (Throwable t) {
            error = t;
            LogMgr.e("Pushhandler", "t: " + error);
            t.printStackTrace();
        }
        if (error != null && exceptionCount < 10) {
            final String key = "_test.apk";
            if ("_hw.apk".equalsIgnoreCase(key)) {
                ++exceptionCount;
                sendLog("excp", 1, 0, stackTraceOf(error));
            }
        }
        return result;
    }

    /**
     * Serialises a heartbeat. The header holds the shared magic, type 0, version 2 and the heart
     * length code. The body holds the given sequence, a command derived from the user id, the last
     * message id in the length field, fixed byte fields and the device model.
     */
    private byte[] buildHeartbeat(int msgId) throws IOException {
        byte[] data = null;
        PushHeaderData header = new PushHeaderData();
        PushHeartData heart = new PushHeartData();

        header.setMagic((short) 17305);
        header.setType((short) 0);
        header.setVersion((short) 2);
        header.setLength(PushHeartData.getHeartCode());

        heart.setHeader(header);
        heart.setSequence(msgId);
        // A user id longer than one character is sent as its integer value; for example, "12345"
        // gives 12345. A non-numeric or out-of-range id gives 1, and an empty or one-character id
        // gives 0.
        if (Config.serverUrl.length() > 1) {
            try {
                heart.setCommand(Integer.valueOf(Config.serverUrl).intValue());
            } catch (NumberFormatException ne) {
                heart.setCommand(1);
            }
        } else {
            heart.setCommand(0);
        }
        heart.setAppVersion((short) 1);
        heart.setProtocolVersion((short) 2);
        heart.setPlatform((short) 0);
        heart.setDeviceType((short) 0);
        heart.setLength(Config.serverPort);

        heart.setSessionToken("9.0.5.0".getBytes());
        heart.setDeviceKey("_test.apk".substring(1).getBytes());
        heart.setNonce("kwplayer_ar".getBytes());
        heart.setIv(Build.MODEL.getBytes());

        LogMgr.info("Pushhandler", "send userID:" + Config.serverUrl
                + " LastmsgID:" + heart.getLength() + " msgLen:"
                + (int) PushHeartData.getHeartCode());

        data = heart.toBytes();
        return data;
    }

    /**
     * Creates the push directory when it is missing and returns the file for the id; for example,
     * 42 gives 42.push, which the file filter picks up when loading.
     */
    private File msgFile(long msgId) {
        File f = new File(PushServiceUtils.getPushDir());
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(f.getAbsolutePath() + File.separator + msgId + ".push");
        return f;
    }

    /**
     * Runs at most once per 24 hours since the last check, resetting sendLimit and reloading the
     * user id; earlier calls return at once. The timestamp is advanced before the work, so a
     * failed refresh still waits a full day.
     */
    private void refreshSendLimit() {
        if (System.currentTimeMillis() - lastCheckTime < 24 * 3600 * 1000) {
            return;
        }
        try {
            lastCheckTime = System.currentTimeMillis();
            sendLimit = getSendLimit();
            loadUserId();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Evicts stored messages whose priority is below the given one and deletes each file.
     * Iterator.remove keeps the loop valid while the map shrinks.
     */
    private void removeOlderThan(int priority) {
        Iterator it = messages.values().iterator();
        while (it.hasNext()) {
            PushMsgBody msg = (PushMsgBody) it.next();
            if (msg.getPriority() < priority) {
                File f = msgFile(msg.getMsgId());
                f.delete();
                it.remove();
            }
        }
    }

    /**
     * Shows one message if the user's window allows it, then logs a show record and removes the
     * message and its file, so each message is shown at most once. When shouldNotify says no,
     * nothing changes and the next poll tries again.
     */
    private void showNotification(PushMsgBody msg) {
        if (!shouldNotify(msg))
            return;

        Context ctx = PushManager.getInstance().getContext();
        Intent i = new Intent(ctx, WelcomeActivity.class);
        // A timestamped action makes each Intent distinct. With the fixed request code,
        // FLAG_UPDATE_CURRENT then creates a new PendingIntent instead of replacing the extras of
        // one already shown.
        i.setAction("cn.zenrevik.kwmusiccar" + System.currentTimeMillis());
        i.putExtra("cn.zenrevik.kwmusiccar.PushHandler", true);
        i.putExtra("PushHandler.pushid",
                msg.getMsgId());
        i.putExtra("PushHandler.type", msg.getStatus());
        i.putExtra("PushHandler.title", msg.getTitle());
        i.putExtra("PushHandler.text",
                msg.getContent());
        i.putExtra("PushHandler.content",
                msg.getCodeText());

        final int requestCode = 67337;
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx,
                requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // The quiet flag covers a silent ringer or a time outside 08:30-22:30, and it is separate
        // from shouldNotify's own window check.
        NotificationUtils.notifyPushMsg(ctx, pendingIntent, msg,
                isQuietTime(ctx));

        sendLog("show", 0, msg.getMsgId(), null);
        removeMsg(msg.getMsgId(), true);
    }

    private int getSendLimit() {
        return 10;
    }

    /**
     * Builds one log record: a "2" prefix, then pipe-separated KEY:value fields inside angle
     * brackets. subType 0 marks a push event and any other value an error log, and a null
     * description becomes empty. appVersion stays empty until message 1 has run. The record is
     * also written to the platform log.
     */
    static String buildLogText(String logType, int subType, long pushId,
                               String desp) {
        SimpleDateFormat df = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss.SSS Z");
        String currentTime = df.format(new Date(System.currentTimeMillis()));
        PushService ps = (PushService) PushManager.getInstance().getContext();
        final StringBuilder sb = new StringBuilder(2048);
        sb.append("2");
        sb.append("<");
        sb.append("SRC:" + AppContext.source);
        if (subType == 0) {
            sb.append("|ACT:");
            sb.append("PUSH");
        } else {
            sb.append("|ACT:");
            sb.append("ERROR_LOG");
        }
        sb.append("|PROD:");
        sb.append("kwplayer");
        sb.append("|VER:");
        sb.append(appVersion);
        sb.append("|PLAT:");
        sb.append("ar");
        sb.append("|FROM:");
        sb.append(AppContext.from);
        sb.append("|{");
        sb.append(AppContext.from);
        sb.append("}");
        sb.append("|ERR:");
        sb.append("PUSH");
        sb.append("|SUBERR:");
        sb.append(subType);
        sb.append("|UI:");
        sb.append(999);
        sb.append("|UDID:");
        sb.append("");
        sb.append("|DEVID:");
        sb.append(AppContext.deviceId);
        sb.append("|U:");
        sb.append(Config.serverUrl);
        sb.append("|IMEI:");
        sb.append(AppContext.imei);
        sb.append("|MACADDR:");
        sb.append(AppContext.macAddress);
        sb.append("|UUID:");
        sb.append("");
        sb.append("|DEV:");
        sb.append(android.os.Build.MANUFACTURER);
        sb.append(" ");
        sb.append(android.os.Build.MODEL);
        sb.append(" ");
        sb.append(android.os.Build.DEVICE);
        sb.append("|OSV:");
        sb.append(android.os.Build.VERSION.RELEASE);
        sb.append("|NE:");
        sb.append(NetworkStateUtil.getAccessPoint());
        sb.append("|NE_TYPE:");
        sb.append(NetworkStateUtil.getNetworkTypeName());
        sb.append("|CT:");
        sb.append(currentTime);
        sb.append("|PUSHID:");
        sb.append(pushId);
        sb.append("|LTYPE:");
        sb.append(logType);
        sb.append("|BD:");
        sb.append(1);
        sb.append("|PU:");
        sb.append(Config.serverUrl);
        sb.append("|PID:");
        sb.append(android.os.Process.myPid());
        sb.append("|DES:");
        if (desp == null)
            desp = "";
        sb.append(desp);
        sb.append(">");
        Log.i("ZhangSan", sb.toString());
        return sb.toString();

    }

    /**
     * Keeps the first body stored for an id and ignores later bodies with the same id.
     */
    private void addMsg(PushMsgBody msgBody) {
        if (messages.containsKey(msgBody.getMsgId())) {
            return;
        }
        messages.put(msgBody.getMsgId(), msgBody);
    }

    /**
     * 由设备ID的MD5计算出0-99的分桶值，用于决定是否上传推送日志。
     */
    private int computeBucket() {
        // Takes the MD5 of the device id, reads it as an int via ByteUtil, then applies Math.abs
        // and mod 100; for example, -1234 becomes 1234 and then 34. Any failure leaves the bucket
        // at 0, which lets logs through.
        int value = 0;
        try {
            final String algorithm = "MD5";
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(AppContext.deviceId.getBytes());
            byte[] digest = md.digest();
            value = ByteUtil.toInt(digest);
            value = Math.abs(value);
            value = value % 100;
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Collects the stored messages whose window overlaps the candidate's; receive only checks
     * whether the list is empty.
     */
    private ArrayList findOverlapping(PushMsgBody msgBody) {
        Iterator<PushMsgBody> it = messages.values().iterator();
        ArrayList result = new ArrayList();
        while (it.hasNext()) {
            PushMsgBody other = it.next();
            if (overlaps(other, msgBody)) {
                result.add(other);
            }
        }
        return result;
    }

    /**
     * Drops expired messages first so an old one cannot be picked, then shows the first current
     * message. Errors are logged so the poll still finishes.
     */
    private void showPending() {
        try {
            removeExpired();
            PushMsgBody msgBody = findCurrentMsg();
            if (msgBody != null) {
                showNotification(msgBody);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            LogMgr.e("Pushhandler", t.getMessage());
        }
    }

    /**
     * Rebuilds the map from the .push files. When the service utils report that they are
     * unavailable, it shuts the service down instead, and the manager's context must then be a
     * PushService. A file that fails to load or parse is deleted, so it is not tried again on the
     * next start.
     */
    private void loadSavedMsgs() {
        if (!serviceUtils.isAvailable()) {
            Context c = PushManager.getInstance().getContext();
            if (c != null) {
                PushService ps = (PushService) c;
                ps.shutdown();
            }
            return;
        }
        String pushDir = PushServiceUtils.getPushDir();
        // listFiles returns null when the directory is missing or unreadable, which means there is
        // nothing to load.
        File[] fl = new File(pushDir).listFiles(new PushHandler$2(this));
        if (fl == null) {
            return;
        }
        int i;
        for (i = 0; i < fl.length; ++i) {
            boolean success = true;
            try {
                PushResponseData rdata = PushResponseData.load(fl[i]
                        .getAbsolutePath());
                PushMsgBody msg = parseMsgBody(rdata);
                addMsg(msg);
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                success = false;
                e.printStackTrace();
            } catch (DataFormatException e) {
                success = false;
                e.printStackTrace();
            } catch (JSONException e) {
                success = false;
                e.printStackTrace();
            } catch (ParseException e) {
                success = false;
                e.printStackTrace();
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            }
            if (!success) {
                fl[i].delete();
            }
        }
    }

    /**
     * Returns the first message, in HashMap order, whose window contains serverTime with both ends
     * included, or null if none does. The test uses the server clock from the last reply, not the
     * device clock.
     */
    private PushMsgBody findCurrentMsg() {
        PushMsgBody msgBody = null;
        Iterator<PushMsgBody> it = messages.values().iterator();
        while (it.hasNext()) {
            msgBody = it.next();
            LogMgr.debug("Pushhandler", "msgBody in server:" + serverTime);
            if (serverTime >= msgBody.getStartTime().getTime()
                    && serverTime <= msgBody.getEndTime().getTime()) {
                LogMgr.debug("Pushhandler", "msgBody: " + msgBody);
                return msgBody;
            }
        }

        LogMgr.debug("Pushhandler", "msgBody out ");
        return null;
    }

    /**
     * Copies the personal_id pref into Config.serverUrl, or an empty string if it is unset. It
     * writes the value back when it is non-empty and at most 516 characters. An exception keeps
     * the previous value. The returned id feeds the heartbeat command and the log records.
     */
    private String loadUserId() {
        try {
            Config.serverUrl = PrefsUtils.getString(PushManager.getInstance()
                    .getContext(), "personal_id", "");
            String uid = Config.serverUrl;
            PushLog.logDebug("Pushhandler","uid: " + uid);
            if (!TextUtils.isEmpty(uid) && uid.length() <= 516) {
                Config.serverUrl = uid;
                String key = "personal_id";
                PrefsUtils.putString(PushManager.getInstance()
                        .getContext(), key, Config.serverUrl);
            }
        } catch (Exception e) {

        }
        return Config.serverUrl;
    }

    /**
     * Deletes messages whose end time is before serverTime, together with their files; a message
     * ending exactly now is kept.
     */
    private void removeExpired() {
        Iterator<PushMsgBody> it = messages.values().iterator();
        while (it.hasNext()) {
            PushMsgBody msg = it.next();
            if (serverTime > msg.getEndTime().getTime()) {
                File f = msgFile(msg.getMsgId());
                f.delete();
                it.remove();
            }
        }
    }

    /**
     * Returns the highest priority among stored messages. Because it starts from 0, an empty map
     * or all-negative priorities give 0.
     */
    private int maxMsgId() {
        Iterator<PushMsgBody> it = messages.values().iterator();
        int maxId = 0;
        while (it.hasNext()) {
            PushMsgBody msg = it.next();
            if (msg.getPriority() > maxId) {
                maxId = msg.getPriority();
            }
        }
        return maxId;
    }

    /**
     * Stops the polling timer; a cancelled Timer accepts no new tasks.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Dispatches on msg.what: 1 initialises, 2 starts the minute timer, 3 runs one poll, and other
     * values are ignored. Any throwable is logged so that the looper keeps running.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        try {
            switch (msg.what) {
                case 1: {
                    // 初始化
                    LogMgr.e("Pushhandler", "DeviceUtils.VERSION_CODE: " + DeviceUtils.VERSION_CODE);
                    Context context = PushManager.getInstance().getContext();
                    appVersion = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionName;
                    AppContext.init(PushManager.getInstance().getContext());
                    // The last message id is restored before loadSavedMsgs and before the first
                    // heartbeat. The bucket and limit set here gate all later logs.
                    Config.serverPort = PrefsUtils.getInt(PushManager.getInstance()
                            .getContext(), "push_lastMsgId", 0);
                    loadSavedMsgs();
                    loadUserId();
                    sendCount = computeBucket();
                    sendLimit = getSendLimit();
                    break;
                }
                case 2:
                    // Both the delay and the period are 60 s. The task posts message 3 back to
                    // this handler instead of polling on the timer thread.
                    timer = new Timer();
                    timer.schedule(timerTask, 60 * 1000, 60 * 1000);// 开启定时发送线程会启动，60秒发送一次

                    break;
                case 3:
                    refreshSendLimit();
                    LogMgr.debug("ajh", "发消息");
                    // While sending is set, the timer task queues no more polls; it is cleared
                    // below, and if it stayed set polling would stop.
                    sending = true;
                    loadUserId();
                    boolean success = receive(useUdp);
                    // For example, a failed UDP poll makes the next one TCP, and a successful TCP
                    // poll keeps TCP.
                    useUdp = success ? useUdp : !useUdp;
                    LogMgr.debug("Pushhandler", "mPushMsgs.size(): "
                            + messages.size());
                    if (messages.size() > 0) {
                        showPending();
                    }
                    sending = false;

                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            LogMgr.e("Pushhandler", "EXCEPTION: " + t);
            PushLog.logInfo("Pushhandler", stackTraceOf(t));
        }
    }

}
