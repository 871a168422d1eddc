package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

/**
 * Each constant's comment gives the intent string it maps to.
 */
@Keep
public enum NaviIntents {

    /**
     * 导航到 navi_navto
     */
    NaviTo,

    /**
     * 搜索poi navi_searchpoi
     */
    SearchPoi,

    /**
     *  开启车队 navi_startfleet
     */
    StartFleet,
}
