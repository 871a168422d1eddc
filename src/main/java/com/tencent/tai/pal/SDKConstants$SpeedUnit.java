package com.tencent.tai.pal;

/**
 * 速度单位
 */
public enum SDKConstants$SpeedUnit implements PalComponent {
    /**
     * 米/秒
     */
    METERS_PER_SECOND,

    /**
     * 公里/小时
     */
    KILOMETERS_PER_HOUR
}
