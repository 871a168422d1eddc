package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Filled from JSON; missing fields read as zero or null.
 */
@Keep
public class VrMetaData {

    /**
     * 1 : 普通唤醒
     */
    public static final int VR_MODE_NORMAL = 1;
    /**
     * 2 : 双工唤醒
     */
    public static final int VR_MODE_DUPLEX = 2;
    /**
     * 极端情况，语音助手非法时发生
     */
    public static final int VR_MODE_UNKNOWN = -1;

    /**
     * VR版本名称
     */
    @SerializedName("versionName")
    private String mVersionName;

    /**
     * VR版本代码
     */
    @SerializedName("versionCode")
    private int mVersionCode;

    /**
     * VR模式
     * <ul>
     * <li>{@link #VR_MODE_UNKNOWN} : 语音助手非法时</li>
     * <li>{@link #VR_MODE_NORMAL} : 普通语音</li>
     * <li>{@link #VR_MODE_DUPLEX} : 双工语音</li>
     * </ul>
     */
    @SerializedName("vrMode")
    private int mVrMode;

    /**
     * 获取VR版本代码
     *
     * @return VR版本代码
     */
    public int getVersionCode() {
        return mVersionCode;
    }

    /**
     * 获取VR版本名称
     *
     * @return VR版本名称
     */
    public String getVersionName() {
        return mVersionName;
    }

    /**
     * 获取VR模式
     *
     * @return VR模式
     * <ul>
     * <li>{@link #VR_MODE_UNKNOWN} : 语音助手非法时</li>
     * <li>{@link #VR_MODE_NORMAL} : 普通语音</li>
     * <li>{@link #VR_MODE_DUPLEX} : 双工语音</li>
     * </ul>
     */
    public int getVrMode() {
        return mVrMode;
    }
}
