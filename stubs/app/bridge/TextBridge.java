// Stand-in for one of the app protector's call bridges (TextBridge), which the protector strips
// from the program (no registry artifact): each member makes the plain call that the protector
// moved out of its caller; a value of the protector's own runtime stays 0 (or false), a hidden
// string is not decoded (null).
package app.bridge;

public final class TextBridge {
    private TextBridge() {
    }

    public static String toStr(Object source) {
        return String.valueOf(source);
    }

    public static String asText(Object encoded) {
        return null;
    }

    public static boolean contains(Object text, Object part) {
        return ((String) text).contains((CharSequence) part);
    }
}
