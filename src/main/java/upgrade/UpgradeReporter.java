/*
 * Sends upgrade statistics events. Each method builds a "|key:value" string, stores it as the
 * event's extra, fills common fields through LogReporter and sends it with StatsSender. The
 * leading "|" that appendParam writes is what lets UpgradeLogEvent.allocateId append that string.
 */
package upgrade;

import android.text.TextUtils;

import app.log2.LogReporter;
import app.log2.StatsSender;

/**
 * 升级流程：日志上报
 * 请求、点击
 * 下载用户操作
 */

public class UpgradeReporter {

    public static void reportUpgradeEventWithResult(String eventId, String eventName, String res) {
        final UpgradeLogEvent logEvent = new UpgradeLogEvent(eventId);
        StringBuilder builder = new StringBuilder();
        // A null or empty event name or result is left out, but page_id is always added. So
        // eventName "show" with an empty res gives "|EVENT_NAME:show|page_id:UpgradePop".
        if (!TextUtils.isEmpty(eventName)) {
            appendParam(builder, "EVENT_NAME", eventName);
        }
        appendParam(builder, "page_id", "UpgradePop");
        if (!TextUtils.isEmpty(res)) {
            appendParam(builder, "DOWN_RESULT", res);
        }
        String builderString = builder.toString();
        logEvent.setExtra3(builderString);
        // Common fields are filled after the extra is set and before the event is sent.
        LogReporter.fillCommonFields(logEvent);
        StatsSender.send(logEvent);
    }

    public static void reportUpdateReminderClick(String sound) {
        final UpgradeLogEvent logEvent = new UpgradeLogEvent("USER_CLICK");
        StringBuilder builder = new StringBuilder();
        // sound is appended as given, so a null value becomes the text "null".
        appendParam(builder, "PSRC", sound);
        appendParam(builder, "EVENT_NAME", "click_UpdateReminder_updatenow");
        appendParam(builder, "page_id", "UpdateReminder");
        String builderString = builder.toString();
        logEvent.setExtra3(builderString);
        LogReporter.fillCommonFields(logEvent);
        StatsSender.send(logEvent);
    }

    public static void reportUpgradeEvent(String event, String eventName) {
        reportUpgradeEventWithResult(event, eventName, null);
    }

    /**
     * 拼接字符串，用| 分隔，用：连接 key value
     */
    private static void appendParam(StringBuilder sb, String key, String value) {
        sb.append("|").append(key).append(":").append(value);
    }

}
