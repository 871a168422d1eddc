package cn.zenrevik.base.util;

import android.os.SystemClock;

import java.util.Dictionary;
import java.util.Hashtable;

public class MultiOperationUtil {
    private  static Dictionary<Integer, Long> lastCallTimes = new Hashtable<>();
    // 默认限时时间,ms
    private static long intervalMs = 500;

    /**
     * Rate limit by tag: returns false when the same tag was accepted within the last 500 ms.
     */
    public static Boolean tryAcquire(String tag){
        return tryAcquireWithInterval(tag, intervalMs);
    }

    public static Boolean tryAcquireWithInterval(String tag, long duration){
                // Tags are keyed by hash code, so tags that collide share one limit.
                int key = tag.hashCode();
                long nowTime = SystemClock.elapsedRealtime();
                if (lastCallTimes.get(key) == null) {
                    lastCallTimes.put(key, nowTime);
                } else {
                    long preTime = lastCallTimes.get(key);
                    // A rejected call does not reset the window; time is counted from the last
                    // accepted call.
                    if (nowTime - preTime >= 0 && nowTime - preTime < duration) {
                        return false;
                    }else {
                        lastCallTimes.put(key, nowTime);
                    }
                }
                return true;
    }

}
