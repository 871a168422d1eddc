/*
 * Two skill constants, search and naviTo, kept intact by @Keep.
 */
package com.tencent.wecarspeech.clientsdk.enums;

import android.support.annotation.Keep;

@Keep
public enum SkillType {
    /**
     * 搜索技能
     */
    search,

    /**
     * 导航类技能
     */
    naviTo,
}
