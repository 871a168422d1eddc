/*
 * Defines the final event type for navigation, with long ids for starting and stopping navigation,
 * switching modes, and showing or removing map items and regions. Each event passes its id and
 * arguments to TAESBaseEvent.
 */
package com.tencent.taes.local.event.navi;

import com.tencent.taes.base.event.TAESBaseEvent;

/**
 * TAES导航事件
 */
public final class NaviEvent extends TAESBaseEvent {

    /**
     * 开始导航
     */
    public static final long START = 74762262335L;
    /**
     * 停止导航
     */
    public static final long STOP = 75426429698L;
    public static final long SWTICH_TO_NAVI = 75333171839L;
    public static final long SWTICH_TO_OPERATE = 73158567561L;
    public static final long SHOW_MAP_ITEM = 76506975270L;
    public static final long REMOVE_MAP_ITEM = 73669848322L;
    public static final long SHOW_REGION_ON_MAP = 75748443763L;
    public static final long REMOVE_REGION_ON_MAP = 74741310170L;

    /**
     * The id should be one of the constants above. The variable arguments are the event payload,
     * passed to the base class unchanged.
     */
    public NaviEvent(long id, Object... args) {
        super(id, args);
    }
}
