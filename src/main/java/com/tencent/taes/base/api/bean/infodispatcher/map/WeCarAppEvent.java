/*
 * Carries one integer event type. Equality is by identity, because no equals(Object) override
 * exists.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

public class WeCarAppEvent extends WeCarBaseBean {
    public int type;

    public WeCarAppEvent(int type) {
        this.type = type;
    }
}
