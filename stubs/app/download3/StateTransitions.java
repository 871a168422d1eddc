// Stand-in for the app protector's runtime class StateTransitions, which the protector strips from
// the program (no registry artifact). Its values are set by that runtime and stay 0 here; each
// state key answers its String.hashCode(), the rule of the callers' case labels; a hidden string or
// value is not decoded (null, or 0).
package app.download3;

public final class StateTransitions {
    public static int seed;
    public static int transitA;

    private StateTransitions() {
    }

    public static StringBuilder append(StringBuilder builder, String text) {
        return builder.append(text);
    }

    public static String asString(StringBuilder builder) {
        return builder.toString();
    }

    public static String buildPath(Object base, Object id, Object attribute, Object extra, Object name,
            Object type) {
        return null;
    }

    public static String decode(short[] table, int offset, int length, int key) {
        return null;
    }

    public static int nextValue() {
        return 0;
    }

    public static int stateOf(String key) {
        return key.hashCode();
    }

    public static int transitReset() {
        return 0;
    }

    public static int transitState(String key) {
        return key.hashCode();
    }
}
