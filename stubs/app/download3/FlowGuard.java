// Stand-in for the app protector's runtime class FlowGuard, which the protector strips from the
// program (no registry artifact). Its values are set by that runtime and stay 0 here; each state
// key answers its String.hashCode(), the rule of the callers' case labels; a hidden string or value
// is not decoded (null, or 0).
package app.download3;

import java.util.Locale;

public final class FlowGuard {
    public static int seed;

    private FlowGuard() {
    }

    public static Long boxLong(long value) {
        return value;
    }

    public static Locale defaultLocale() {
        return Locale.getDefault();
    }

    public static int probe() {
        return 0;
    }

    public static int stateOf(String key) {
        return key.hashCode();
    }
}
