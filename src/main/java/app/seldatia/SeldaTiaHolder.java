/*
 * Creates one ListManagerImpl on the first call, starts it, and returns that same instance on
 * later calls.
 */
package app.seldatia;

import cn.zenrevik.mod.list.ISeldaTia;

import app.cloudlist.ListManagerImpl;

public class SeldaTiaHolder {
    private static ISeldaTia seldaTia;

    public static ISeldaTia getInstance() {
        if (seldaTia == null) {
            seldaTia = new ListManagerImpl();
            seldaTia.start();
        }
        return seldaTia;
    }
}
