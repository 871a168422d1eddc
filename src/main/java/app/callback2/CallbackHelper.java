/*
 * Static holder of a dispatch entry point that takes a ViewStateCallback.
 */
package app.callback2;

public final class CallbackHelper {
    public static void dispatch(final ViewStateCallback listener) {
    }
}
