package cn.zenrevik.mod.audioeffect;

public class AudioEffectMgr {
    private static IAudioEffectMgr audioEffectMgr;

    public static IAudioEffectMgr getAudioEffectMgr() {
        if (audioEffectMgr == null) {
            audioEffectMgr = new AudioEffectMgrImpl();
        }
        return audioEffectMgr;
    }

}
