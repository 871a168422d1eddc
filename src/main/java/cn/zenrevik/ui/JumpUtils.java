package cn.zenrevik.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.log.LogManager;
import cn.zenrevik.statistics.SourceType;

/**
 * Jumps asked for from outside the pages: a voice search and another app's screen.
 */
public class JumpUtils {

    /**
     * Opens the search page for the spoken query.
     */
    public static void jumpToVioceSearchResult(String query, boolean autoPlay, int from) {
        cn.zenrevik.base.util.JumpUtils.jumpToSearch(null, query, from, autoPlay, false, SourceType.getRootPath());
    }

    public static void jumpOtherAppActivity(Context context, String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogManager.error("JumpUtils", "jumpOtherAppActivity " + packageName + "/" + className + " failed: " + e.getMessage());
        }
    }
}
