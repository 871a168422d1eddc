package app.playback3;

/**
 * Looks at an audio focus change before the player handles it; PlayController's focusInterceptor.
 */
public interface CheckFocusChange {

    /**
     * True swallows the focus change, so the player does not react to it.
     */
    boolean check(int focusChange);
}
