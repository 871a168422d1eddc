/*
 * Holds one AiEffectManager, created when the class is initialized and returned by every call.
 */
package app.caraudio;

public class AiEffectMgrHolder {
    private static final AiEffectMgr instance;

    static {
        instance = new AiEffectManager();
    }

    public static AiEffectMgr getInstance() {
        return instance;
    }
}
