/*
 * Starts a permission request and reports the outcome by running either a Granted or a Denied
 * callback.
 */
package app.permission2;

public interface PermissionChecker {
    void request(String[] perms, Granted granted, Denied denied);
    void requestWithRationale(String[] perms, Granted granted, Denied denied);

    interface Granted {
        void run();
    }
    interface Denied {
        void run();
    }
}
