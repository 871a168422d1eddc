/*
 * Holds a timeout lookup that returns the fixed value 2000 for any callback.
 */
package app.user;

public final class UserConstants {

    public static int getTimeout(VipInfoListener.VipActionCallback callback) {
        return 2000;
    }
}
