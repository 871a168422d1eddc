/*
 * Lets permission callbacks skip onDenied by giving it an empty body.
 */
package app.permission;

import app.permission2.PermissionCallback;

public abstract class PermissionCallbackAdapter implements PermissionCallback {
    @Override
    public void onDenied(int requestCode) {
    }
}
