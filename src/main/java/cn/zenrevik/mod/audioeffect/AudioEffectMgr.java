package cn.zenrevik.mod.audioeffect;

import app.caraudio.AudioEffectHolder;

public class AudioEffectMgr {

    /**
     * The one effect manager, the same instance AudioEffectHolder hands out.
     */
    public static AudioEffectMgrImpl getAudioEffectMgr() {
        return (AudioEffectMgrImpl) AudioEffectHolder.getInstance();
    }

}
