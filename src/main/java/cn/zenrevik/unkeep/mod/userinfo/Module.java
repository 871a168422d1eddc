/*
 * Holds one process-wide IVipMgr, a VipMgrImpl created and initialised once when this class is
 * first initialised.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.unkeep.mod.userinfo.vip.IVipMgr;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipMgrImpl;

public class Module {
    private static final IVipMgr vipMgr = new VipMgrImpl();

    static {
        vipMgr.init();
    }

    public static IVipMgr getVipMgr() {
        return vipMgr;
    }
}
