/*
 * Holds the voice-guidance mode as an int. The no-argument constructor leaves it at 0, which the
 * field doc maps to navigation mode.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

public class WeCarRouteGuideSpeakModeEvent extends WeCarBaseBean {

    /**
     * 0-导航语音指导模式  1-巡航语音指导模式
     */
    public int routeGuideSpeakModeType;

    public WeCarRouteGuideSpeakModeEvent() {
    }

    public WeCarRouteGuideSpeakModeEvent(int routeGuideSpeakModeType) {
        this.routeGuideSpeakModeType = routeGuideSpeakModeType;
    }
}
