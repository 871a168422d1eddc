// Stand-in for the app protector's runtime class NativeStrings, which the protector strips from the
// program (no registry artifact). Its values are set by that runtime and stay 0 here; each state
// key answers its String.hashCode(), the rule of the callers' case labels; a gate answers so that
// the wrapped plain call runs; a hidden string or value is not decoded (null, or 0).
package app.bridge;

public final class NativeStrings {
    public static int counter;
    public static int cursor;
    public static int flag;
    public static int gateMask;
    public static int index;
    public static int key;
    public static int mask;
    public static int nativeA;
    public static int nativeKey;
    public static int nativeValue;
    public static int phase;
    public static int scale;
    public static int seed;
    public static int ticks;

    private NativeStrings() {
    }

    public static int check() {
        return 0;
    }

    public static String decodeString(short[] table, int offset, int length, int key) {
        return null;
    }

    public static int flush() {
        return 0;
    }

    public static int gateValue() {
        return 1;
    }

    public static int indexOf(String key) {
        return key.hashCode();
    }

    public static int level() {
        return 1;
    }

    public static int lookup(String key) {
        return key.hashCode();
    }

    public static int nativeProbe() {
        return 0;
    }

    public static int nativeState(String key) {
        return key.hashCode();
    }

    public static int nativeTick() {
        return 0;
    }

    public static int nextStep() {
        return 0;
    }

    public static int nextValue() {
        return 0;
    }

    public static int peekLimit() {
        return 0;
    }

    public static int poll() {
        return 0;
    }

    public static int probe() {
        return 0;
    }

    public static int resolveState(String key) {
        return key.hashCode();
    }

    public static int sample() {
        return 0;
    }

    public static int stateFor(String key) {
        return key.hashCode();
    }

    public static int stateOf(String key) {
        return key.hashCode();
    }

    public static String text(String encoded) {
        return null;
    }

    public static int tick() {
        return 0;
    }
}
