/*
 * Keeps one process-wide int state behind a static getter and setter.
 */
package app.startup.data;

public class StateHolder {
    private static int state;
    public static int getState() {
        return state;
    }

    public static void setState(int state) {
        StateHolder.state = state;
    }
}
