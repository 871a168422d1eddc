package app.player7;

import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.effect.IEffectBean;

/**
 * The sound effects a player applies.
 */
public interface EffectController {
    void setEffect(IEffectBean effectBean);

    void setEqualizer(EqualizerItem item);

    void setEqualizerEnabled(boolean enabled);

    void setBassBoostStrength(short strength);

    void setVirtualizerStrength(short strength);

    void setPresetIndex(int index);

    void setReverbPreset(int preset);
}
