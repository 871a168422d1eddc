// Stand-in for the app protector's runtime class FlowHelper, which the protector strips from the
// program (no registry artifact). Its values are set by that runtime and stay 0 here; each state
// key answers its String.hashCode(), the rule of the callers' case labels; a hidden string or value
// is not decoded (null, or 0).
package app.download3;

public final class FlowHelper {
    public static int seed;

    private FlowHelper() {
    }

    public static StringBuilder append(StringBuilder builder, String text) {
        return builder.append(text);
    }

    public static String decodeText(short[] table, int offset, int length, int key) {
        return null;
    }

    public static int probe() {
        return 0;
    }

    public static int stateOf(String key) {
        return key.hashCode();
    }

    public static String toText(StringBuilder builder) {
        return builder.toString();
    }
}
