/*
 * Base class for the info-dispatcher beans. It gives subclasses a null-tolerant helper for
 * comparing two field values.
 */
package com.tencent.taes.base.api.bean.infodispatcher.base;

import com.tencent.taes.base.api.INoProguard;

public class WeCarBaseBean implements INoProguard {
    /**
     * Two nulls, or the same reference, count as equal. One null against a non-null is unequal.
     * Anything else defers to first.equals(second).
     */
    protected boolean equals(Object first, Object second) {
        if (first == second) {
            return true;
        }

        if (first == null || second == null) {
            return false;
        }

        return first.equals(second);
    }
}
