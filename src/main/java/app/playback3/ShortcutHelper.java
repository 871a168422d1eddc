package app.playback3;

/**
 * Switch that DeferredInitHelper turns on once the deferred start-up work runs; until then the
 * shortcut helper counts as off. Nothing else in the tree reads or sets it.
 */
public class ShortcutHelper {
    private static final ShortcutHelper INSTANCE = new ShortcutHelper();

    private volatile boolean enabled;

    public static ShortcutHelper getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
