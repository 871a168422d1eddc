package app.permission2;

/**
 * Each request ends through one of these three callbacks.
 */
public interface PermissionCallback {
    /** request finished with grant results */
    void onResult(int requestCode, String[] permissions, int[] grantResults);
    /** rejected */
    void onDenied(int requestCode);
    /** accepted */
    void onSuccess(int requestCode);
}
