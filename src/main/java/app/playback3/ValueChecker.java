package app.playback3;

/**
 * Tests an int value and reports whether it passes the check.
 */
public interface ValueChecker {
    boolean check(int value);
}
