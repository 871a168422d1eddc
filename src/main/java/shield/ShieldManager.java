/*
 * Holds the shield map and starts a network-pool job to fetch it while none is held. start and
 * release drop the map, so the next loadShield fetches again. setPrivacyAgreed(true) starts a
 * non-forced load.
 */
package shield;

import cn.zenrevik.base.thread.KwThreadPool;

import java.util.HashMap;

public class ShieldManager implements ShieldListener {
    private HashMap<String, Integer> shieldMap;

    public ShieldManager() {
    }

    @Override
    public void start() {
        shieldMap = null;
    }

    @Override
    public void setShieldMap(HashMap<String, Integer> value) {
        // A null map is ignored, so a held map is never cleared this way.
        if (value != null)
            shieldMap = value;
    }

    @Override
    public void loadShield(boolean force) {
        // A held map skips the fetch even when force is true.
        if (shieldMap == null) {
            KwThreadPool.execute(KwThreadPool.JobType.NET, new ShieldCacheTask(force));
        }
    }

    @Override
    public void setPrivacyAgreed(boolean agreed) {
        if (agreed) {
            loadShield(false);
        }
    }

    @Override
    public void release() {
        shieldMap = null;
    }
}
