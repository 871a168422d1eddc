package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

/**
 * 领域
 */
@Keep
public class DomainTypes {

    /**
     * 导航领域
     */
    public static final String DOMAIN_TYPE_NAVI = "navigation";

    /**
     * 音乐领域
     */
    public static final String DOMAIN_TYPE_MUSIC = "music";

    /**
     * 航班领域
     */
    public static final String DOMAIN_TYPE_FLIGHT = "flight";
}
