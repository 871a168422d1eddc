/*
 * Serializable display mode for a message: an integer type, meant to be one of the TYPE constants,
 * plus free-form mode data text.
 */
package com.tencent.sceneengine.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ViewMode implements Serializable{
    public static final int TYPE_INVALID = 0;//无效的
    public static final int TYPE_SIMPLEALERT = 1;  //简易alert提示
    public static final int TYPE_CHECKALERT = 2;  //可选提示
    public static final int TYPE_CHOOSEALERT = 3;  //可选列表项
    public static final int TYPE_HIPPY = 100;
    public static final int TYPE_MOSS=101;


    /**
     * Starts at 0, equal to TYPE_INVALID, and setModeType accepts any int without checking it
     * against the constants.
     */
    private int modeType;  //模式类型
    private String modeData; //模式数据

    public String getModeData() {
        return modeData;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeData(String modeData) {
        this.modeData = modeData;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }
}
