/*
 * Contract for listing effect categories, reading and setting the default car effect, and closing
 * the car effect module.
 */
package app.caraudio;

import java.util.List;

public interface SoundEffectMgr {
    List<EffectCategory> getEffectCategories();

    PeldeFenInfo getDefaultEffect();

    void setDefaultEffect(PeldeFenInfo effect, boolean play);

    void closeModule(boolean play);
}
