package com.tencent.rfix.loader.track;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Times the steps of patch loading (TimeTrackType).
 */
public class TimeTracker {

    private static final Map<Integer, Long> sBegin = new ConcurrentHashMap<>();
    private static final Map<Integer, Long> sCost = new ConcurrentHashMap<>();

    public static void beginTrack(int type) {
        sBegin.put(type, SystemClock.elapsedRealtime());
    }

    public static void endTrack(int type) {
        Long begin = sBegin.remove(type);
        if (begin != null) {
            sCost.put(type, SystemClock.elapsedRealtime() - begin);
        }
    }

    public static long getTrackTimeMillis(int type) {
        Long cost = sCost.get(type);
        return cost == null ? 0L : cost;
    }
}
