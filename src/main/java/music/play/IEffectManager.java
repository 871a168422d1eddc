/*
 * Effect operations a play manager exposes: equalizer, bass and treble gains, an effect mask and
 * switches, and adding effect objects.
 */
package music.play;

import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.effect.IEffectBean;

public interface IEffectManager {
    void setEnabled(boolean isEnable);

    void setBassGain(int gain);

    void setTrebleGain(int gain);

    int addEffect(IEffectBean effectBean);

    void setPeldeFen(int peldeFenValue);

    void setEffectMask(String mask);

    void setEqualizer(EqualizerItem item);

    void disableEffect(boolean flag);

    void setEffectSwitch(int type, boolean enabled);
}
