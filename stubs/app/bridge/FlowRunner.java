// Stand-in for one of the app protector's call bridges (FlowRunner), which the protector strips
// from the program (no registry artifact): each member makes the plain call that the protector
// moved out of its caller; a value of the protector's own runtime stays 0 (or false), a hidden
// string is not decoded (null).
package app.bridge;

public final class FlowRunner {
    private FlowRunner() {
    }

    public static void run(Object flow) {
        ((Runnable) flow).run();
    }

    public static boolean run(Object first, Object second) {
        return first.equals(second);
    }

    public static String name(int index) {
        return Integer.toString(index);
    }

    public static String name(Object value) {
        return String.valueOf(value);
    }

    public static int compare(Object first, Object second) {
        return ((Comparable) first).compareTo(second);
    }

    public static StringBuilder build(Object value, int capacity) {
        return new StringBuilder(capacity).append(value);
    }

    public static boolean isRunning(Object thread) {
        return ((Thread) thread).isAlive();
    }
}
