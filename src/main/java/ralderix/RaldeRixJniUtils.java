/*
 * Wraps two native engine calls. Initialization is looked up by reflection because the engine may
 * expose it with or without an int argument. The recommendation list turns any failure into a
 * logged null.
 */
package ralderix;

import app.log.LogManager;

import cn.zenrevik.base.util.SafeMathUtils;

import com.tencent.qqmusic.ralderix.SSRecommendItem;
import com.tencent.qqmusic.ralderix.RaldeRixJni;

import java.lang.reflect.Method;

public class RaldeRixJniUtils {

    private static final String TAG = "RaldeRixJniUtils";

    /**
     * 优先调用带参数的 ralderix_init，不存在时退回无参版本
     */
    public static int initRaldeRixJni() {
        Object obj = null;
        try {
            // Tries the one-argument form with 17 first; any failure, including a missing method,
            // falls back to the no-argument form.
            Method method = RaldeRixJni.class.getDeclaredMethod("ralderix_init", int.class);
            obj = method.invoke(null, 17);
            LogManager.info(TAG, "ralderix_init invoke one argument");
        } catch (Exception e) {
            try {
                LogManager.info(TAG, "no one argument ralderix_init, invoke no argument method");
                Method method = RaldeRixJni.class.getDeclaredMethod("ralderix_init");
                obj = method.invoke(null);
                LogManager.info(TAG, "ralderix_init invoke no argument");
            } catch (Exception eNoArgument) {
                LogManager.errorWithThrowable(TAG, "m:ralderix_init", eNoArgument);
            }
        }
        LogManager.info(TAG, "ralderix_init obj: " + obj);
        // -1 means neither form could be called or the call returned null, while a result that
        // does not parse becomes 0.
        if (obj == null) {
            return -1;
        }

        int value = 0;
        try {
            value = SafeMathUtils.parseIntValue("" + obj);
        } catch (Exception ignored) {
        }
        return value;
    }

    public static SSRecommendItem[] getRecommendItems() {
        // Catches Throwable, so errors such as a failed native link also end as null.
        try {
            return RaldeRixJni.ralderix_get_recommend_item_list();
        } catch (Throwable error) {
            LogManager.errorWithThrowable(TAG, "[getRecommendItemList] error", error);
        }
        return null;
    }
}
