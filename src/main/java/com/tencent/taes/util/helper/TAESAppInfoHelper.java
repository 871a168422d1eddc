/*
 * Maps a fixed set of package names to integer app types and back. The static block fills the
 * forward map and then inverts it, so both maps hold the same nine pairs. Unknown packages fall
 * back to the type of PKG_WECAR_TAI_SERVICE (0), and unknown types fall back to PKG_WECAR_NAVI.
 */
package com.tencent.taes.util.helper;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public class TAESAppInfoHelper {
    private static final String TAG = "TAESAppInfoHelper";
    public static final String PKG_WECAR_TAI_SERVICE = "com.tencent.taiservice";
    public static final String PKG_WECAR_TAI_WECAR = "com.tencent.wecar";
    public static final String PKG_WECAR_MUSIC = "com.tencent.wecarmusic";
    public static final String PKG_WECAR_MUSIC_CP = "com.tencent.wecarmusicp";
    public static final String PKG_WECAR_NEWS = "com.tencent.wecarnews";
    public static final String PKG_WECAR_NAVI = "com.tencent.wecarnavi";
    public static final String PKG_WECAR_SPEECH = "com.tencent.wecarspeech";
    public static final String PKG_WECAR_FLOW = "cn.zenrevik.kwmusiccar";
    public static final String PKG_WECAR_LINE = "com.tencent.wecarprofile";

    private static final HashMap<String, Integer> sPkgNameMap = new HashMap<>();
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, String> sAppTypeMap = new HashMap<>();

    static {
        sPkgNameMap.put(PKG_WECAR_TAI_SERVICE, 0);
        sPkgNameMap.put(PKG_WECAR_MUSIC, 1);
        sPkgNameMap.put(PKG_WECAR_MUSIC_CP, 2);
        sPkgNameMap.put(PKG_WECAR_NEWS, 3);
        sPkgNameMap.put(PKG_WECAR_NAVI, 4);
        sPkgNameMap.put(PKG_WECAR_SPEECH, 5);
        sPkgNameMap.put(PKG_WECAR_FLOW, 6);
        sPkgNameMap.put(PKG_WECAR_LINE, 7);
        sPkgNameMap.put(PKG_WECAR_TAI_WECAR, 8);

        // The inversion stays one-to-one only while every type number is distinct; a repeated
        // number would leave only one of its packages in sAppTypeMap.
        for (Map.Entry<String, Integer> entry : sPkgNameMap.entrySet()) {
            sAppTypeMap.put(entry.getValue(), entry.getKey());
        }
    }

    public static boolean isContainsPkg(String pkgName) {
        return sPkgNameMap.containsKey(pkgName);
    }

    /**
     * For example, PKG_WECAR_NEWS gives 3, and a null or unlisted name gives 0.
     */
    public static int getAppTypeByPkgName(String pkgName) {
        if (sPkgNameMap.containsKey(pkgName)) {
            return sPkgNameMap.get(pkgName);
        }

        return TAESAppInfoHelper.sPkgNameMap.get(TAESAppInfoHelper.PKG_WECAR_TAI_SERVICE);
    }

    /**
     * 根据appType获取pkgname
     * 默认获取 PKG_WECAR_NAVI
     */
    public static String getPkgNameByAppType(int appType) {
        // For example, 7 gives PKG_WECAR_LINE. Any value outside 0 to 8 gives PKG_WECAR_NAVI, not
        // the service package that getAppTypeByPkgName falls back to.
        if (sAppTypeMap.containsKey(appType)) {
            return sAppTypeMap.get(appType);
        }

        return TAESAppInfoHelper.PKG_WECAR_NAVI;
    }
}
