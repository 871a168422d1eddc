/*
 * Creates one AudioEffectMgrImpl on the first getInstance call and returns that same instance
 * afterwards.
 */
package app.caraudio;

import cn.zenrevik.mod.audioeffect.AudioEffectMgrImpl;

public class AudioEffectHolder {
    private static AudioEffectMgr instance;

    public static AudioEffectMgr getInstance() {
        if (instance == null) {
            instance = new AudioEffectMgrImpl();
        }
        return instance;
    }
}
