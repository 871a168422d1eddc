/*
 * Event type with no declared ids, so callers supply any long id themselves.
 */
package com.tencent.taes.local.event.moss;

import com.tencent.taes.base.event.TAESBaseEvent;

public final class MossEvent extends TAESBaseEvent {
    public MossEvent(long id, Object... args) {
        super(id, args);
    }
}
