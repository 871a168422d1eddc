/*
 * Bit-flag constants for an app's current conditions, each one distinct bit of a long, so several
 * combine with OR and are tested with AND; for example STATE_FRONT | STATE_NAVI is 0x5, and bits 0
 * through 6 are each used once.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Keep
public interface IClientState {
    /**
     * app被调起前台时
     */
    long STATE_FRONT = 0x1L;

    /**
     * 媒体核心模块播放时(音频/视频)
     */
    long STATE_PLAYING = 0x1L << 1;

    /**
     * 导航引导时
     */
    long STATE_NAVI = 0x1L << 2;

    /**
     * 导航POI视图/消息面板展开时
     */
    long STATE_POI_VIEW = 0x1L << 3;

    /**
     * 应用存活，全局定义
     */
    long STATE_ALIVE = 0x1L << 4;

    /**
     * 导航多方案面板展示时
     */
    long STATE_NAVI_MULTI_PLAN_VIEW = 0x1L << 6;

    /**
     * 导航态，搜索结果面板(poi)展示时
     */
    long STATE_NAVI_CARD_OPEN = 0x1L << 5;

    /**
     * Parameter marker retained only in source, so it vanishes at run time and checks no values.
     */
    @Keep
    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    @interface StateType {}
}
