/*
 * Opens the web payment screens, in either the normal or the translucent activity, by handing the
 * start to UiBridge.impl.postIfAvailable inside a runnable and logging a warning when that returns
 * false. openNewActivity instead reads the target activity and its extras from JSON and starts it
 * directly from the tracker's top activity.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.util.Consumer;

import app.log.LogManager;
import app.playback3.ActivityTracker;
import app.ui.facade.UiBridge;
import app.user.UserInfoHelper;
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;

import org.json.JSONObject;

public class WebPayHelper {
    public static void tryOpenWebPay(Context context, Consumer<Intent> callback) {
        tryOpen(() -> startWebPay(context, callback));
    }

    public static void tryOpenTranslucentWebPay(Context context, Consumer<Intent> callback) {
        tryOpen(() -> startTranslucentWebPay(context, callback));
    }

    private static void tryOpen(Runnable callback) {
        // The activity start happens only inside the runnable given here; a false return is just
        // logged as a warning.
        if (!UiBridge.impl.postIfAvailable(callback))
            LogManager.warn("WebPayHelper", "[tryOpen] WebPay is not available");
    }

    private static void startWebPay(Context context, Consumer<Intent> callback) {
        Intent intent = new Intent(context, WebPayActivity.class);
        startWithCallback(context, intent, callback);
    }

    private static void startTranslucentWebPay(Context context, Consumer<Intent> callback) {
        Intent intent = new Intent(context, TranslucentWebPayActivity.class);
        startWithCallback(context, intent, callback);
    }

    private static void startWithCallback(Context context, Intent intent, Consumer<Intent> callback) {
        // The callback runs before startActivity, so any extras or flags it puts on the intent
        // reach the started activity.
        if (callback != null)
            callback.accept(intent);

        context.startActivity(intent);
    }

    public static void tryOpenWebPayWithTime(Activity activity, String url, int showTime) {
        tryOpen(() -> {
            startWebPayWithTime(activity, showTime, url);
        });
    }

    private static void startWebPayWithTime(Activity activity, int showTime, String url) {
        UserInfoHelper userInfoHelper = new UserInfoHelper();
        Intent intent = new Intent(activity, WebPayActivity.class);
        // A showTime of zero or less leaves "show_time" out of the intent, and the launch itself
        // is handed to UserInfoHelper.openVipPage with the URL.
        if (showTime > 0) {
            intent.putExtra("show_time", showTime);
        }
        userInfoHelper.openVipPage(activity, intent, url);
    }

    public static void openNewActivity(JSONObject obj) {
        // These checks run in order, and each one stops the launch with a warning: null JSON, app
        // not in the foreground, no top activity, and then a missing or empty "url", which
        // optString returns as "".
        if (obj == null) {
            LogManager.warn("WebPayHelper", "[openNewActivity] json is null");
            return;
        }

        ActivityTracker tracker = ActivityTracker.getInstance();
        if (!tracker.isForeground()) {
            LogManager.warn("WebPayHelper", "[openNewActivity] app is not in foreground");
            return;
        }

        Activity activity = tracker.getTopActivity();
        if (activity == null) {
            LogManager.warn("WebPayHelper", "[openNewActivity] activity is null");
            return;
        }

        String url = obj.optString("url");
        if (url.isEmpty()) {
            LogManager.warn("WebPayHelper", "[openNewActivity] url is null");
            return;
        }

        LogManager.info("WebPayHelper", "[openNewActivity] go");

        String title = obj.optString("title");
        String pagetype = obj.optString("pagetype");
        boolean b = obj.optBoolean("showQuestions");

        Intent intent;
        // A missing or zero "type" picks WebPayActivity and any other value the translucent one; a
        // missing "showQuestions" gives false.
        int type = obj.optInt("type");
        if (type == 0) {
            intent = new Intent(activity, WebPayActivity.class);
        } else {
            intent = new Intent(activity, TranslucentWebPayActivity.class);
        }
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        intent.putExtra("key_show_quesytion", b);
        intent.putExtra("key_page_path", pagetype);

        activity.startActivity(intent);
    }
}
