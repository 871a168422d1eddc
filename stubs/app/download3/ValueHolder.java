// Stand-in for the app protector's runtime class ValueHolder, which the protector strips from the
// program (no registry artifact). Its values are set by that runtime and stay 0 here; each state
// key answers its String.hashCode(), the rule of the callers' case labels; a hidden string or value
// is not decoded (null, or 0).
package app.download3;

public final class ValueHolder {
    public static int holderValue;

    private ValueHolder() {
    }

    public static int holderCheck() {
        return 0;
    }

    public static int holderState(String key) {
        return key.hashCode();
    }
}
