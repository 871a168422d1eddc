// Stand-in for the app protector's runtime class Decoder, which the protector strips from the
// program (no registry artifact). Its values are set by that runtime and stay 0 here; each state
// key answers its String.hashCode(), the rule of the callers' case labels; a hidden string or value
// is not decoded (null, or 0).
package app.download3;

public final class Decoder {
    public static int seed;

    private Decoder() {
    }

    public static String decode(short[] table, int offset, int length, int key) {
        return null;
    }

    public static String decodeString(int key) {
        return null;
    }

    public static int stateOf(String key) {
        return key.hashCode();
    }

    public static int tick() {
        return 0;
    }
}
