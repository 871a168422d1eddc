/*
 * Implements the permission handler for API 23 and later. checkPermissions reports the denied
 * subset and checks the write-settings and overlay permissions through their Settings APIs.
 * isPending opens the matching system settings screen for those two and asks the platform for the
 * rest. dispatch sorts the returned grant codes into three outcomes: success, a rationale step for
 * permissions the user blocked from further prompts, or passing the raw results on.
 */
package app.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import app.permission2.PermissionCallback;
import app.permission2.PermissionChecker;
import app.permission2.PermissionManager;

import java.util.ArrayList;
import java.util.List;

public class SettingsPermissionHandler implements PermissionManager.Handler2 {
    /**
     * Shared manager, used when the rationale delegate's Denied branch restarts the request.
     */
    private PermissionManager requester;

    SettingsPermissionHandler(PermissionManager requester) {
        this.requester = requester;
    }

    /**
     * Returns null for a detached Fragment or an unknown target, and dispatch then cannot tell
     * which denials blocked future prompts.
     */
    private Activity toActivity(Object target) {
        if (target instanceof Activity) {
            return (Activity) target;
        }
        if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        }
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void dispatch(Object target, final PermissionCallback callback, PermissionChecker requestDelegate, final int requestCode, final String[] permissions, final int[] grantResults) {
        // A non-empty result means the dialog completed. Empty results are taken as an interrupted
        // request and reported as onDenied.
        if (grantResults.length > 0) { // Got results
            List<String> deniedPermissions = new ArrayList<>();
            List<String> deniedPermissionsWithNoMoreHint = new ArrayList<>();

            Activity appCompatActivity = toActivity(target);
            // Reads the grant codes as given. A permission counts as blocked from further prompts
            // when it was denied and shouldShowRequestPermissionRationale now returns false. For
            // example, {CAMERA, RECORD_AUDIO} with results {GRANTED, DENIED} and no rationale for
            // RECORD_AUDIO puts RECORD_AUDIO in both lists.
            for (int i = 0, size = grantResults.length; i < size; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    String permission = permissions[i];
                    deniedPermissions.add(permission);
                    if (appCompatActivity != null && !appCompatActivity.shouldShowRequestPermissionRationale(permission)) {
                        deniedPermissionsWithNoMoreHint.add(permission);
                    }
                }
            }
            int deniedPermissionsWithNoMoreHintSize = deniedPermissionsWithNoMoreHint.size();

            if (deniedPermissions.size() == 0) {
                if (callback != null) {
                    callback.onSuccess(requestCode);
                }
            } else if (deniedPermissionsWithNoMoreHintSize > 0) { // Some permissions denied with no more hint
                requestDelegate.requestWithRationale(deniedPermissions.toArray(new String[deniedPermissions.size()]), new PermissionChecker.Granted() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(requestCode, permissions, grantResults);
                        }
                    }
                }, new PermissionChecker.Denied() {
                    @Override
                    public void run() {
                        requester.startRequest(target, requestCode, permissions, callback, requestDelegate);
                    }
                });
            } else {
                // Denials the user can still be asked about again are passed on as results for the
                // caller to handle.
                if (callback != null) {
                    callback.onResult(requestCode, permissions, grantResults);
                }
            }
        } else { // Interrupting
            if (callback != null) {
                callback.onDenied(requestCode);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public List<String> checkPermissions(Context context, String[] permissions) {
        // Without a context nothing is checked, and an empty list comes back, which is read as all
        // granted.
        if (context == null) {
            return new ArrayList<>();
        }

        // 是否申请特殊权限
        String special = "";
        boolean hasSpecialPermission = false;
        // Only the first of the two special permissions is noted. The length check below rejects
        // any set that combines one with anything else; for example, {WRITE_SETTINGS, CAMERA}
        // throws.
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.WRITE_SETTINGS) ||
                    permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                special = permission;
                hasSpecialPermission = true;
                break;
            }
        }

        // 检查权限
        List<String> denied = new ArrayList<>();
        if (hasSpecialPermission) {
            if (permissions.length > 1) {
                throw new IllegalArgumentException("android.Manifest.permission.WRITE_SETTINGS or android.Manifest.permission.SYSTEM_ALERT_WINDOW must check Alone");
            }

            // These two are not runtime permissions, so they are tested with
            // Settings.System.canWrite and Settings.canDrawOverlays instead of
            // checkSelfPermission.
            if (special.equals(Manifest.permission.WRITE_SETTINGS)) {
                if (!Settings.System.canWrite(context)) {
                    denied.add(special);
                }
            } else if (special.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (!Settings.canDrawOverlays(context)) {
                    denied.add(special);
                }
            }
        } else {
            for (String p : permissions) {
                // Each permission not granted is added in input order, so a permission repeated in
                // the input repeats in the result.
                if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }
        }
        return denied;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isPending(Object target, final int requestCode, final String[] permissions) {
        // 是否申请特殊权限
        String special = "";
        boolean hasSpecialPermission = false;
        // Uses the same detection as checkPermissions, so the same single-permission rule holds
        // for requests.
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.WRITE_SETTINGS) ||
                    permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                special = permission;
                hasSpecialPermission = true;
                break;
            }
        }

        if (hasSpecialPermission) {
            if (permissions.length > 1) {
                throw new IllegalArgumentException("android.Manifest.permission.WRITE_SETTINGS or android.Manifest.permission.SYSTEM_ALERT_WINDOW must request Alone");
            }

            // The package URI needs a context, taken from the Activity itself or from the
            // Fragment's host.
            Context context = toActivity(target);
            Intent intent;
            if (special.equals(Manifest.permission.WRITE_SETTINGS)) {
                intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            } else {
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            }

            // The settings screen is launched for result with a fixed request code rather than
            // requestCode, so its outcome arrives through onActivityResult.
            if (target instanceof Activity) {
                ((Activity) target).startActivityForResult(intent, 65535);
            } else if (target instanceof Fragment) {
                ((Fragment) target).startActivityForResult(intent, 65535);
            }
        } else {
            // Ordinary permissions use the platform request dialog, whose result returns through
            // the target's onRequestPermissionsResult.
            if (target instanceof Activity) {
                ((Activity) target).requestPermissions(permissions, requestCode);
            } else if (target instanceof Fragment) {
                ((Fragment) target).requestPermissions(permissions, requestCode);
            } else {
                throw new IllegalArgumentException(target != null ? target.getClass().getName() : "null is not supported");
            }
        }
        // Every path that does not throw returns true.
        return true;
    }
}
