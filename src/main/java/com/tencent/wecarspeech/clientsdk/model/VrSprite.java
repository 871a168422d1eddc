/*
 * Defines three sprite animation states, idle, loading and broadcast, as the int values 10, 20 and
 * 30.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.IntDef;
import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 小精灵，语音助手的装饰类，提供状态的小动画
 */
@Keep
public class VrSprite {

    /**
     * 空闲状态
     */
    public static final int STATE_IDLE = 10;

    /**
     * 加载状态
     */
    public static final int STATE_LOADING = 20;

    /**
     * 广播状态
     */
    public static final int STATE_BROADCAST = 30;

    /**
     * StateType lets lint flag an int parameter that is not one of the three states. With SOURCE
     * retention it has no effect at run time.
     */
    @IntDef({STATE_IDLE, STATE_LOADING, STATE_BROADCAST})
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    @Keep
    public @interface StateType {
    }
}
