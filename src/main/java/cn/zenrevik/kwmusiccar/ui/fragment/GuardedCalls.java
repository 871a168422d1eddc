package cn.zenrevik.kwmusiccar.ui.fragment;

/**
 * Stand-in for the app protector's guard class, whose body the protector strips from the program.
 * Its callers hide some of their strings behind it and wrap plain calls in level checks. This
 * stand-in decodes nothing: every decode answers null. The level lets the wrapped calls run, as
 * they do when the program is not tampered with.
 */
public final class GuardedCalls {

    /**
     * The protector's run-time key; its runtime sets it, so without it the key stays 0.
     */
    public static int seed;

    private GuardedCalls() {
    }

    public static int level() {
        return -1;
    }

    public static String decode(String encoded) {
        return null;
    }

    public static String decodeString(short[] table, int offset, int length, int key) {
        return null;
    }
}
