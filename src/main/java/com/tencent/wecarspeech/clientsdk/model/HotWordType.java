/*
 * Chooses whether hot words come from online data, offline data, or both.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

@Keep
public enum HotWordType {

    /**
     * 只使用在线热词
     */
    ONLINE,
    /**
     * 只使用离线热词
     */
    OFFLINE,
    /**
     * 既使用在线热词,也使用离线热词
     */
    BOTH
}
