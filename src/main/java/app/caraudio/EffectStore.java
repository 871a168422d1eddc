/*
 * Persists the currently selected effect, which can be saved, loaded back or cleared.
 */
package app.caraudio;

import cn.zenrevik.service.effect.IEffectBean;

public interface EffectStore {
    boolean saveEffect(IEffectBean effect);

    IEffectBean loadEffect();

    void closeEffect();
}
