package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.unkeep.mod.userinfo.vip.VipUserInfoMgr;

/**
 * Keeps the charge state of the pay pages current.
 */
public class ChargeManager {
    private static final ChargeManager INSTANCE = new ChargeManager();

    public static ChargeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reloads the VIP list that charging decides by.
     */
    public void refreshState() {
        VipUserInfoMgr.getInstance().loadVipUserInfos();
    }
}
