/*
 * Contract for looking up per-artist car effect parameters and seeding the defaults.
 */
package app.caraudio;

import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

public interface AiEffectMgr {
    CarEffxParams getCarEffxParams(String artist);
    void applyDefaults();
}
