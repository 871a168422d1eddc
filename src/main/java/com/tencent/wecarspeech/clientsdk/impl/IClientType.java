/*
 * Bit-flag constants for an app's category: TYPE_NULL is 0, meaning no bits set, and every other
 * type holds one of bits 0 through 5, so a combination such as TYPE_NAVI | TYPE_MUSIC equals 0x3.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Keep
public interface IClientType {
    /**
     * 空白类型
     */
    long TYPE_NULL = 0x0L;

    /**
     * 地图导航
     */
    long TYPE_NAVI = 0x1L;

    /**
     * 媒体播放
     */
    long TYPE_MUSIC = 0x1L << 1;

    /**
     * 资讯媒体
     */
    long TYPE_NEWS = 0x1L << 2;

    /**
     * 小程序
     */
    long TYPE_MINIPROGRAM = 0x1L << 3;

    /**
     * 视频
     */
    long TYPE_VIDEO = 0x1L << 4;

    /**
     * 微信
     */
    long TYPE_WECHAT = 0x1L << 5;

    /**
     * 第三方集成的App类型
     */
    @Keep
    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    @interface ClientType {}
}
