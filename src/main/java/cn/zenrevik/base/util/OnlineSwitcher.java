package cn.zenrevik.base.util;

import cn.zenrevik.base.config.ConfMgr;

/**
 * Reports the switch as on when the configured integer, which defaults to -1, is 1 or greater.
 */
public final class OnlineSwitcher {
    public static boolean  isOnlineSwitchOn() {
        int switchValue = ConfMgr.getIntValue( "", "", -1);
        return (1 == switchValue || 2 <= switchValue);
    }
}
