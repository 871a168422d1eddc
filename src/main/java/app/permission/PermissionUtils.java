/*
 * A static entry point for permission work, backed by one PermissionManager created when the class
 * loads, with a handler chosen by API level. Activities and Fragments forward their permission
 * results, activity results and destruction here, and all of them reach that same manager. The
 * storage helpers pick the permission set that fits each Android version.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import app.permission2.PermissionCallback;
import app.permission2.PermissionManager;

import java.util.List;

public class PermissionUtils {
    /**
     * Shared by every caller, so requests from all screens go through the same manager and
     * handler.
     */
    private static final PermissionManager requester = createRequester();

    public static boolean hasPermissions(Context context, String[] permissions) {
        List<String> denied = requester.checkPermissions(context, permissions);
        // A null denied list and an empty one both count as all granted.
        return denied == null || denied.size() == 0;
    }

    public static boolean hasStoragePermission(Context context) {
        // Above Android 10, storage access is judged by all-files access rather than the storage
        // permission.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return Environment.isExternalStorageManager();
        }
        return hasPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private static PermissionManager createRequester() {
        PermissionManager requester = new PermissionManager();
        PermissionManager.Handler2 handler;
        // Uses SettingsPermissionHandler from API 23 and LegacyPermissionHandler below it. The
        // handler keeps a reference back to the manager so it can restart requests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            handler = new SettingsPermissionHandler(requester);
        } else {
            handler = new LegacyPermissionHandler(requester);
        }
        requester.setHandler(handler);
        return requester;
    }

    public static void requestStoragePermission(Activity activity, int requestCode, PermissionCallback callback) {
        // Branches by API level. On Android 11 and later, all-files access succeeds at once. Up to
        // 10, write storage is requested. On 11 and 12, read and write are requested. On 13 and
        // later, audio media read is requested. Each branch uses request code 1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && Environment.isExternalStorageManager()) {
            if (callback != null) {
                callback.onSuccess(1);
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            requestPermissions(activity, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(activity, 1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback);
        } else {
            requestPermissions(activity, 1, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, callback);
        }
    }

    public static void onActivityDestroy(Activity activity) {
        requester.cancel(activity);
    }

    /**
     * Settings-screen requests started by SettingsPermissionHandler come back through these
     * activity-result hooks.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        requester.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onFragmentResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        requester.onActivityResult(fragment, requestCode, resultCode, data);
    }

    public static void onFragmentDestroy(Fragment fragment) {
        requester.cancel(fragment);
    }

    /**
     * Call this from the Activity's own onRequestPermissionsResult to pass the platform result to
     * the shared manager.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        requester.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void onFragmentRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        requester.onRequestPermissionsResult(fragment, requestCode, permissions, grantResults);
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        requester.requestPermissions(activity, requestCode, permissions, callback, null);
    }
}
