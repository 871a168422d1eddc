/*
 * Keeps a process-wide log level, pushes it to KwLog, and offers string formatters for logging
 * music and catalogue items. setShowLog records that the caller made a choice and applies it at
 * once. update applies the setting later: if no choice was made, logging is forced off; if a
 * choice was made but applying it threw, update retries with the remembered value. Each update
 * also re-sends logType to KwLog, and all of this state is static and shared.
 */
package cn.zenrevik.open.log;

import android.util.Log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.preference.MultiProcessSp;

import java.util.List;

public class LogUtils {
    private static final String TAG = "LogUtils";
    /**
     * Last requested value; it is written only when applying it failed, so that update can retry
     * it.
     */
    private static boolean isShowLog;
    /**
     * Set once setShowLog is called; until then, update turns logging off.
     */
    private static boolean useSet;
    /**
     * True after an application completed without throwing.
     */
    private static boolean success;
    /**
     * Starts at 31, the same value that is used when logging is shown.
     */
    private static int logType = 31;

    public LogUtils() {
    }


    protected static void update() {
        // A choice that already succeeded is not reapplied; only the type is re-sent below.
        if (useSet) {
            if (!success) {
                Log.i("LogUtils", "更新isShowLog：" + isShowLog);
                _setShowLog(isShowLog);
            }
        } else {
            Log.i("LogUtils", "用户未设置isShowLog：" + isShowLog);
            _setShowLog(false);
        }

        Log.i("LogUtils", "ShowType：" + logType);
        KwLog.setLogType(logType);
    }

    private static void _setShowLog(boolean showLog) {
        try {
            if (showLog) {
                logType = 31;
                KwLog.setLogType(31);
            } else {
                logType = 0;
                KwLog.setLogType(0);
            }

            // The target follows the type KwLog now holds: type 0 clears the target, and any other
            // type restores the default target.
            if (KwLog.getLogType() == 0) {
                KwLog.setLogTarget(null);
            } else {
                KwLog.setLogTarget(KwLog.getDefaultLogTarget());
            }

            success = true;
            // Read only for the log line below; the stored value does not affect the outcome.
            boolean savedShowLog = MultiProcessSp.getBoolean("appconfig", "KEY_SHOW_LOG", false);
            Log.i("LogUtils", "设置成功" + savedShowLog);
        } catch (Exception e) {
            // On failure the value is remembered and success keeps its old value, so a later
            // update retries it.
            isShowLog = showLog;
            Log.i("LogUtils", "未设置成功 isShowLog:" + isShowLog);
        }

    }

    public static int getShowType() {
        return logType;
    }

    public static void setShowType(int showType) {
        Log.i("LogUtils", "setShowType：" + logType);
        logType = showType;
        KwLog.setLogType(showType);
    }

    public static void setShowLog(boolean showLog) {
        Log.i("LogUtils", "KuwoMusic(kuwo_test2.6.7.5).setShowLog()->" + "showLog: " + showLog);
        useSet = true;
        _setShowLog(showLog);
    }

    public static String getList(List<?> list) {
        // Example: a list holding one Music and the string "x" produces "[ music: music <rid>
        // name: ... item: x]".
        StringBuffer buffer = new StringBuffer("[");
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                Object obj = list.get(i);
                if (obj instanceof Music) {
                    buffer.append(" music: " + getMusic((Music) obj));
                } else {
                    buffer.append(" item: " + list.get(i));
                }
            }
            buffer.append("]");
        } else {
            buffer.append("list is empty");
        }

        return buffer.toString();
    }

    public static String getMusic(Music music) {
        if (music == null) {
            return "muisc == null";
        } else {
            StringBuffer buffer = new StringBuffer("music ");
            buffer.append(music.rid);
            buffer.append(" name: ").append(music.name);
            buffer.append(" playfree: ").append(music.isPlayFree());
            buffer.append(" download free: ").append(music.isDownloadFree());
            buffer.append(" path: ").append(music.filePath);
            return buffer.toString();
        }
    }

    public static String getQukuItem(BaseQukuItem item) {
        StringBuffer buffer = new StringBuffer();
        if (item == null) {
            return buffer.append("item is null").toString();
        } else {
            buffer.append("item: " + item.getClass().getSimpleName());
            buffer.append(" id: " + item.getId());
            buffer.append(" name: " + item.getName());
            // The two instanceof checks are independent, so an item of both types gets both parts;
            // tabs are listed only when a BillboardInfo has a non-empty tab list.
            if (item instanceof BaseQukuItemList) {
                buffer.append(" digest: ").append(((BaseQukuItemList) item).getDigest());
            }

            if (item instanceof BillboardInfo) {
                List<TabInfo> infos = ((BillboardInfo) item).getTabList();
                if (infos != null && infos.size() > 0) {
                    buffer.append(" tabinfos: ");
                    for (TabInfo info : infos) {
                        buffer.append(" id: " + info.getId());
                        buffer.append(" digest: " + info.getDigest());
                    }
                }
            }

            return buffer.toString();
        }
    }
}
