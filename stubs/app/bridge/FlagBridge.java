// Stand-in for one of the app protector's call bridges (FlagBridge), which the protector strips
// from the program (no registry artifact): each member makes the plain call that the protector
// moved out of its caller; a value of the protector's own runtime stays 0 (or false), a hidden
// string is not decoded (null).
package app.bridge;

public final class FlagBridge {
    private FlagBridge() {
    }

    public static int getFlag() {
        return 0;
    }
}
