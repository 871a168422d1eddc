/*
 * Records which single effect kind is active, as an int under one key in the multi-process
 * preferences that PeldeFenMgr also reads. setCurrentEffectType closes the effect being left
 * before it stores the new kind. restoreEffectWhenPlaying reads the stored kind and that kind's
 * own saved settings, and reapplies them to a player.
 */
package cn.zenrevik.mod.audioeffect;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.preference.MultiProcessSp;
import cn.zenrevik.core.modulemgr.ModMgr;
import org.fenlato.IjkMediaPlayer;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.unkeep.mod.audioeffect.IEffectEditable;

public class EffectManager {
    private static final String KEY_EFFECT_TYPE = "KEY_EFFECT_TYPE";
    private static final String SEC_EFFECT_MANAGER = "SEC_EFFECT_MANAGER";
    private static final String TAG = "EffectManager";
    public static final int TYPE_CAR = 2;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SUPER_SOUND = 3;
    public static final int TYPE_VIPER = 1;

    /**
     * Returns TYPE_NONE when nothing has been stored yet.
     */
    public static int getCurrentEffectType() {
        return MultiProcessSp.getInt(SEC_EFFECT_MANAGER, KEY_EFFECT_TYPE, 0);
    }

    /**
     * Only the stored kind is applied; TYPE_NONE or any value other than 1, 2 or 3 leaves the
     * player untouched.
     */
    public static void restoreEffectWhenPlaying(IjkMediaPlayer kwIjkPlayer) {
        int currentEffectType = getCurrentEffectType();
        KwLog.info(TAG, "restoreEffectWhenPlaying: " + currentEffectType);
        if (currentEffectType != 1) {
            if (currentEffectType == 2) {
                // The default 0 matches PeldeFenMgr's ID_NONE. The manager is cast to
                // IEffectEditable to fetch that id's parameters, and a null result skips the
                // player call.
                int effectId = MultiProcessSp.getInt(PeldeFenMgr.KEY_SECTION, PeldeFenMgr.KEY_EFFECT, 0);
                CarEffxParams carEffxParams = ((IEffectEditable) ModMgr.getPeldeFenMgr()).getCarEffxParams(effectId);
                if (carEffxParams != null) {
                    kwIjkPlayer.setCarEffxParam(carEffxParams.nEQBandsGain, carEffxParams.nSpeakerCount, carEffxParams.nLFreqSpkCompMode, carEffxParams.nHFreqSpkCompMode, carEffxParams.nBassGain, carEffxParams.nClarity, carEffxParams.n360Surround, carEffxParams.nImageEnhance);
                }
            } else if (currentEffectType == 3) {
                int raldeRixId = MultiProcessSp.getInt("sec_super_sound", "key_effect_id", 0);
                int raldeRixType = MultiProcessSp.getInt("sec_super_sound", "KEY_EFFECT_TYPE", 0);
                kwIjkPlayer.setRaldeRix(raldeRixType, raldeRixId);
            }
        } else {
            int effectType = MultiProcessSp.getInt("audioeffect", "effecttype", 0);
            // A stored 0 means no effect was chosen, so nothing is set.
            if (effectType != 0) {
                kwIjkPlayer.setEffectType(effectType);
            }
        }

        KwLog.info(TAG, "restoreEffectWhenPlaying finish");
    }

    public static void setCurrentEffectType(int type) {
        int currentEffectType = getCurrentEffectType();
        KwLog.info(TAG, "old effect type: " + currentEffectType + " new type: " + type);
        // Each close runs before the new type is stored, because PeldeFenMgr.closePeldeFen returns
        // early unless the stored type is still 2. For example, switching from 2 to 3 closes
        // PeldeFen while the stored type is still 2, which resets its id to 0, and only then
        // stores 3. Choosing the current type again closes nothing.
        if (type != 3 && currentEffectType == 3) {
            ModMgr.getRaldeRixMgr().closeRaldeRix();
        }
        if (type != 2 && currentEffectType == 2) {
            ModMgr.getPeldeFenMgr().closePeldeFen();
        }
        if (type != 1 && currentEffectType == 1) {
            AudioEffectMgr.getAudioEffectMgr().setEffectType(0);
        }
        MultiProcessSp.putInt(SEC_EFFECT_MANAGER, KEY_EFFECT_TYPE, type, false);
    }
}
