/*
 * Builds what a log upload needs: a map of common identity parameters, a download URL for a key, a
 * short random log id, and a log file name that joins a prefix, the login id and the log id.
 * buildLogFileName calls generateLogId when no id is given.
 */
package log;

import android.text.TextUtils;

import app.crypt.HashUtil;
import app.prefs.MultiProcessPrefs;

import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import device.DeviceInfo2;

public class XlogHelper {
    public static final HashMap<String, String> getCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DeviceInfo2.getUid());
        params.put("cid", DeviceInfo2.getCid());
        params.put("appUid", DeviceInfo2.getAppUid());
        params.put("ip", DeviceInfo2.getIp());
        params.put("source", DeviceUtils2.INSTALL_FILE_NAME);
        params.put("channel", AppConfig.getChannelTag());
        params.put("version", DeviceUtils2.PLAYER_NAME);
        params.put("deviceId", DeviceUtils2.getUniqueId());
        params.put("uname", DeviceInfo2.getUname());
        params.put("loginId", DeviceInfo2.getLoginId());
        // sid gets the same login id as loginId.
        params.put("sid", DeviceInfo2.getLoginId());
        params.put("device", DeviceInfo2.getDevice());
        return params;
    }

    public static final String buildDecodeUrl(String key) {
        // A null or empty key yields an empty string rather than a URL.
        if (TextUtils.isEmpty(key))return "";
        return "https://download.example/f/" + key + "_decode.zip";
    }

    public static final String generateLogId() {
        String logId;
        Random random = new Random();
        try {
            String format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            // Joins the absolute values of three random ints, a yyyyMMddHHmmss timestamp and
            // System.nanoTime with dashes, parses the result as a UUID and keeps the first 10
            // characters of its hash; if parsing or hashing throws, a full random UUID string is
            // returned instead, so the id is not always 10 characters long.
            UUID createId = UUID.fromString(Math.abs(random.nextInt()) + "-" +
                    Math.abs(random.nextInt()) + "-" +
                    Math.abs(random.nextInt()) + "-" +
                    format + "-" + System.nanoTime());
            logId = HashUtil.hash(createId.toString()).substring(0, 10);
        } catch (Exception e) {
            logId = UUID.randomUUID().toString();
        }
        return logId;
    }

    public static final String buildLogFileName(String logId, String pre) {
        // The login id comes from the stored "login_uid" value and falls back to
        // DeviceUtils2.getAppUid() when that is empty.
        String loginId = MultiProcessPrefs.getStringValue("", "login_uid", "");
        if (TextUtils.isEmpty(loginId)) loginId = DeviceUtils2.getAppUid();
        if (TextUtils.isEmpty(logId)) logId = generateLogId();
        // A non-empty prefix gets a trailing dash: prefix "crash", login id "42" and log id "a1b2"
        // give "crash-42-xlog_a1b2", while an empty prefix gives "42-xlog_a1b2".
        if (TextUtils.isEmpty(pre)) pre = ""; else pre += "-";
        return pre + loginId + "-xlog_" +  logId;
    }
}
