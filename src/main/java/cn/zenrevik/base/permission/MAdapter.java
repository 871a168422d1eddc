/*
 * Permission adapter that Permission selects on API 23 and above. Ordinary permissions go through
 * the runtime request API and are checked with checkSelfPermission. WRITE_SETTINGS and
 * SYSTEM_ALERT_WINDOW must be handled alone: they are checked through Settings and requested by
 * opening the matching system settings screen. handleResult turns the grant array into a Callback
 * outcome, and shows the IamUI denial dialog only when some denied permission has no rationale to
 * show; the dialog's OK goes back to ManagerPermissions.retryRequest.
 */
package cn.zenrevik.base.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.permission.core.Callback;
import cn.zenrevik.base.permission.core.IamUI;
import cn.zenrevik.base.permission.core.ManagerPermissions;

import java.util.ArrayList;
import java.util.List;

public class MAdapter implements ManagerPermissions.PlatformAdapter {

    private ManagerPermissions manager;

    /**
     * Package-private, so instances are created inside this package, as Permission.createManager
     * does.
     */
    MAdapter(ManagerPermissions manager) {
        this.manager = manager;
    }

    /**
     * Returns null for any other target, or for a Fragment whose getActivity is null.
     */
    private Activity toActivity(Object target) {
        if (target instanceof Activity) {
            return (Activity)target;
        } else if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        }
        return null;
    }

    @TargetApi(23)
    @Override
    public void handleResult(final Object target, final Callback callback, final IamUI ui, final int requestCode, final String[] permissions, final int[] grantResults) {
        // An empty grant array skips to onCancel at the end.
        if (grantResults.length > 0) {
            List<String> needRequestList = new ArrayList<>();
            List<String> deniedList = new ArrayList<>();
            Activity activity = toActivity(target);

            // Every non-granted entry goes into deniedList. It also goes into needRequestList when
            // an Activity was found and shouldShowRequestPermissionRationale returns false.
            // Example: CAMERA denied with rationale true and LOCATION denied with rationale false
            // give deniedList {CAMERA, LOCATION} and needRequestCount 1.
            for (int i = 0, size = grantResults.length; i < size; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    String permission = permissions[i];
                    deniedList.add(permission);
                    if (activity != null && !activity.shouldShowRequestPermissionRationale(permission)) {
                        needRequestList.add(permission);
                    }
                }
            }

            int needRequestCount = needRequestList.size();
            if (deniedList.size() == 0) {
                if (callback != null) {
                    callback.onGranted(requestCode);
                }
            } else if (needRequestCount > 0) {
                ui.showDeniedDialog(deniedList.toArray(new String[deniedList.size()]), new IamUI.OnClickCancel() {
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onDenied(requestCode);
                        }
                    }
                }, new IamUI.OnClickOk() {
                    @Override
                    public void onOk() {
                        manager.retryRequest(target, requestCode, permissions, callback, ui);
                    }
                });
            } else {
                if (callback != null) {
                    callback.onDenied(requestCode);
                }
            }
        } else {
            if (callback != null){
                callback.onCancel(requestCode);
            }
        }
    }

    /**
     * Follows the same rules as the pre-M check: an empty list for a null context, and
     * IllegalArgumentException unless a special permission is the only entry. Here WRITE_SETTINGS
     * is tested with Settings.System.canWrite and SYSTEM_ALERT_WINDOW with
     * Settings.canDrawOverlays.
     */
    @TargetApi(23)
    @Override
    public List<String> findDenied(Context context, String[] permissions){
        List<String> denyList = new ArrayList<>();
        if (context == null)
            return denyList;
        boolean needCheckAlone = false;
        String exceptionPermission = "";
        for (String permission : permissions) {
            exceptionPermission = permission;
            if (exceptionPermission.equals(Manifest.permission.WRITE_SETTINGS)
                    ||exceptionPermission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                needCheckAlone = true;
                break;
            }
        }
        if (needCheckAlone) {
            if (permissions.length > 1) {
                throw new IllegalArgumentException("android.Manifest.permission.WRITE_SETTINGS or android.Manifest.permission.SYSTEM_ALERT_WINDOW must check Alone");
            }
            if (exceptionPermission.equals(Manifest.permission.WRITE_SETTINGS)) {
                if (!Settings.System.canWrite(context)) {
                    denyList.add(exceptionPermission);
                }
            } else if (exceptionPermission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (!Settings.canDrawOverlays(context)) {
                    denyList.add(exceptionPermission);
                }
            }
        } else {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denyList.add(permission);
                }
            }
        }
        return denyList;
    }

    /**
     * The two special permissions are granted from a system settings screen rather than a runtime
     * prompt, so they open that screen instead; mixing one with other permissions throws.
     */
    @TargetApi(23)
    @Override
    public boolean startRequest(Object target, int requestCode, String[] permissions) {
        boolean needCheckAlone = false;
        String exceptionPermission = "";
        for (String permission : permissions) {
            exceptionPermission = permission;
            if (exceptionPermission.equals(Manifest.permission.WRITE_SETTINGS)
                    ||exceptionPermission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                needCheckAlone = true;
                break;
            }
        }
        if (needCheckAlone) {
            if (permissions.length > 1) {
                throw new IllegalArgumentException("android.Manifest.permission.WRITE_SETTINGS or android.Manifest.permission.SYSTEM_ALERT_WINDOW must request Alone");
            }
            // The target must resolve to an Activity here, because its package name builds the
            // package: URI that points the settings screen at this app.
            Activity context = toActivity(target);
            Intent intent = null;

            if (exceptionPermission.equals(Manifest.permission.WRITE_SETTINGS)) {
                intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            } else {
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            }

            // The settings screen starts with the fixed code 0xffff rather than requestCode, so
            // the host's onActivityResult sees that code.
            if (target instanceof Activity) {
                ((Activity) target).startActivityForResult(intent, 0xffff);
            } else if (target instanceof Fragment) {
                ((Fragment) target).startActivityForResult(intent, 0xffff);
            }
            return true;
        } else {
            // Ordinary permissions use the platform runtime request on the Activity or Fragment;
            // any other target, including null, throws.
            if (target instanceof Activity) {
                ((Activity) target).requestPermissions(permissions, requestCode);
            } else if (target instanceof Fragment) {
                ((Fragment) target).requestPermissions(permissions, requestCode);
            } else {
                throw new IllegalArgumentException(target != null ? target.getClass().getName() : "null is not supported");
            }
            return true;
        }
    }
}
