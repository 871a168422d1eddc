/*
 * Lazily builds one SeldaTiaImpl and calls init on it only on first use; every later call returns
 * that same instance.
 */
package cn.zenrevik.list;

import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.unkeep.mod.list.SeldaTiaImpl;

public class Module {
    private static ISeldaTia seldaTia;

    public static ISeldaTia getSeldaTia() {
        if (seldaTia == null) {
            seldaTia = new SeldaTiaImpl();
            seldaTia.init();
        }

        return seldaTia;
    }
}
