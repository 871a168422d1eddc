/*
 * Event type marking entry to and exit from the augmented-reality page, using the two ids below.
 */
package com.tencent.taes.local.event.ar;

import com.tencent.taes.base.event.TAESBaseEvent;

/**
 * 增强现实相关
 */
public final class ArEvent extends TAESBaseEvent {

    public ArEvent(long id, Object... args) {
        super(id, args);
    }

    /**
     * 增强现实页面即将进入
     */
    public static final long AR_ENTER = 104178231909L;

    /**
     * 增强现实页面即将退出
     */
    public static final long AR_EXIT = 103210149619L;
}
