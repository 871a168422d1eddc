// Stand-in for the app protector's runtime class CompatUtils, which the protector strips from the
// program (no registry artifact). Its values are set by that runtime and stay 0 here; each state
// key answers its String.hashCode(), the rule of the callers' case labels; a gate answers so that
// the wrapped plain call runs; a hidden string or value is not decoded (null, or 0).
package app.download3;

import java.util.Locale;

public final class CompatUtils {
    public static int CompatValue;
    public static int MAGIC;
    public static int compatFactor;
    public static int counter;
    public static int mask;
    public static int seed;
    public static int seedA;
    public static int slot;
    public static int state;

    private CompatUtils() {
    }

    public static String CompatLookup(String encoded) {
        return null;
    }

    public static int CompatProbe() {
        return 0;
    }

    public static int CompatState(String key) {
        return key.hashCode();
    }

    public static Long boxLong(long value) {
        return value;
    }

    public static String buildName(Object id, Object flags, Object name, Object part, Object type) {
        return null;
    }

    public static int compatState(String key) {
        return key.hashCode();
    }

    public static int compatValue() {
        return 1;
    }

    public static int decodeState(String key) {
        return key.hashCode();
    }

    public static String decodeString(short[] table, int offset, int length, int key) {
        return null;
    }

    public static Locale defaultLocale() {
        return Locale.getDefault();
    }

    public static String defaultPath() {
        return null;
    }

    public static String defaultText() {
        return null;
    }

    public static int level() {
        return 1;
    }

    public static int pendingCount() {
        return 0;
    }

    public static int probe() {
        return 0;
    }

    public static int remaining() {
        return 0;
    }

    public static int reset() {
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

    public static int step() {
        return 0;
    }

    public static int tick() {
        return 0;
    }
}
