/*
 * Event type for app-level signals such as splash display, URI dispatch, cloud config updates,
 * activity resume and exit, built from a long id and optional arguments.
 */
package com.tencent.taes.local.event.app;

import com.tencent.taes.base.event.TAESBaseEvent;

public final class AppEvent extends TAESBaseEvent {
    public AppEvent(long id, Object... args) {
        super(id, args);
    }

    /**
     * The ids are not declared in numeric order, and each one is distinct within this class.
     */
    public static final long SPLASH_HIDE = 69095089235L;
    public static final long Floating_Window_Show = 69979558278L;
    public static final long DRIFT_ANIMATION = 69182318180L;
    public static final long DISPATCH_URI = 70475989095L;
    public static final long CLOUD_CONFIG_UPDATE = 70904687843L;
    public static final long ACTIVITY_RESUME = 71385435551L;
    public static final long SPLASH_DISPLAY = 71745909335L;
    public static final long EXIT_APP = 71978938940L;
    public static final long SMS_CONNECT = 72756544123L;
}
