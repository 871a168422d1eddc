package app.playback3;

/**
 * Switch that DeferredInitHelper turns on once the deferred start-up work runs; until then the
 * config helper counts as off. Nothing else in the tree reads or sets it.
 */
public class ConfigHelper {
    private static final ConfigHelper INSTANCE = new ConfigHelper();

    private volatile boolean enabled;

    public static ConfigHelper getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
