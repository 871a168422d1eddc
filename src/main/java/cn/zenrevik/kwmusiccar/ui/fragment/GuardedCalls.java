package cn.zenrevik.kwmusiccar.ui.fragment;

/**
 * Stand-in for the app protector's guard class, whose body the protector strips from the program.
 * Its callers hide some of their strings behind it and wrap plain calls in level checks. This
 * stand-in decodes nothing: every decode answers null. The level lets the wrapped calls run, as
 * they do when the program is not tampered with. Its counters and flags stay 0 (the runtime sets
 * them), and each state key answers its String.hashCode(), the rule of the callers' case labels.
 */
public final class GuardedCalls {

    /**
     * The protector's run-time key; its runtime sets it, so without it the key stays 0.
     */
    public static int seed;
    public static int counter;
    public static int flag;
    public static int flagBits;
    public static int guard;
    public static int guardA;
    public static int guardCount;
    public static int guardValue;
    public static int level;
    public static int stateA;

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

    public static StringBuilder appendTo(StringBuilder builder, String text) {
        return builder.append(text);
    }

    public static int check() {
        return 0;
    }

    public static String decode(short[] table, int offset, int length, int key) {
        return null;
    }

    public static String decodeText(short[] table, int offset, int length, int key) {
        return null;
    }

    public static String decrypt(String encoded) {
        return null;
    }

    public static int dispatch(String key) {
        return key.hashCode();
    }

    public static int flagValue() {
        return 0;
    }

    public static int guardCheck() {
        return 0;
    }

    public static int guardProbe() {
        return 0;
    }

    public static int guardState(String key) {
        return key.hashCode();
    }

    public static int guardValue() {
        return -1;
    }

    public static int guardedState(String key) {
        return key.hashCode();
    }

    public static int jumpTo(String key) {
        return key.hashCode();
    }

    public static int lookup(String key) {
        return key.hashCode();
    }

    public static int nextValue() {
        return 0;
    }

    public static int peekCount() {
        return 0;
    }

    public static int poll() {
        return 0;
    }

    public static int probe() {
        return 0;
    }

    public static int resolve(String key) {
        return key.hashCode();
    }

    public static int resolveState(String key) {
        return key.hashCode();
    }

    public static int stateFor(String key) {
        return key.hashCode();
    }

    public static int stateOf(String key) {
        return key.hashCode();
    }

    public static int tick() {
        return 0;
    }
}
