/*
 * Checks, requests and routes the results of runtime permissions through the PermissionManager
 * handler interface; PermissionUtils uses it below Android M. checkPermissions returns the denied
 * subset and treats the write-settings and overlay permissions as special. isPending asks the
 * Activity or Fragment to request. After a result comes in, dispatch checks each permission again
 * and either reports success or hands the denied ones to the rationale delegate. The delegate's
 * denial path restarts the request through the shared PermissionManager.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.permission2.PermissionCallback;
import app.permission2.PermissionChecker;
import app.permission2.PermissionManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LegacyPermissionHandler implements PermissionManager.Handler2 {
    /**
     * Shared manager, used to restart the original request when the rationale delegate reports
     * denial.
     */
    private PermissionManager requester;

    public LegacyPermissionHandler(PermissionManager requester) {
        this.requester = requester;
    }

    /**
     * A Fragment resolves to its host Activity, which is null if the Fragment is detached. Any
     * other target gives null, and checkPermissions then reports nothing as denied.
     */
    private Activity toActivity(Object target) {
        if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        }
        if (target instanceof Activity) {
            return ((Activity) target);
        }
        return null;
    }

    /**
     * 判断悬浮窗口权限
     *
     * @param context 上下文
     * @return true 有悬浮窗权限
     */
    public static boolean hasOverlayPermission(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = applicationInfo.uid;
        boolean result = false;
        // Reads the overlay op constant and calls checkOpNoThrow by reflection. Any failure,
        // whether a missing class or member or an error during the call, leaves result false.
        try {
            AppOpsManager opsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class clazz = Class.forName(AppOpsManager.class.getName());
            Method method = clazz.getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
            Field field = clazz.getDeclaredField("OP_SYSTEM_ALERT_WINDOW");
            // The field is static, so the object passed to get is ignored.
            int value = (int) field.get(Integer.class);
            Integer invoke = (Integer) method.invoke(opsManager, value, uid, pkg);
            // Only MODE_ALLOWED counts; any other returned mode reads as no permission.
            if (invoke == AppOpsManager.MODE_ALLOWED) {
                result = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void dispatch(Object target, final PermissionCallback callback, PermissionChecker requestDelegate, final int requestCode, final String[] permissions, final int[] grantResults) {
        // Null or empty results mean the request was interrupted, and this is reported as
        // onDenied.
        if (grantResults == null || grantResults.length == 0) {
            if (callback != null) {
                callback.onDenied(requestCode);
            }
            return;
        }

        List<String> deniedPermissions = new ArrayList<>();
        // The grant codes themselves are not read. Each permission is checked again against its
        // current state, one at a time, which keeps the special permissions within
        // checkPermissions' rule that they be checked alone. The loop runs to grantResults.length,
        // so permissions must be at least that long.
        for (int i = 0, size = grantResults.length; i < size; i++) {
            if (checkPermissions(toActivity(target), new String[]{permissions[i]}).size() != 0) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.size() == 0) {
            if (callback != null) {
                callback.onSuccess(requestCode);
            }
        } else {
            // With DefaultRationaleHandler, requestWithRationale runs Granted, so the caller gets
            // the raw results through onResult. Denied restarts the whole original request, not
            // only the denied part.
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
        }
    }

    /**
     * 检查权限列表中被拒绝的权限
     */
    @Override
    public List<String> checkPermissions(Context context, String[] permissions) {
        // Without a context nothing can be checked, and the empty list that comes back is read by
        // callers as all granted.
        if (context == null) {
            return new ArrayList<>();
        }

        // 是否申请特殊权限
        String special = "";
        boolean hasSpecialPermission = false;
        // Only the first special permission found is kept; the length check below rejects mixing
        // it with others.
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
            // For example, {SYSTEM_ALERT_WINDOW} alone is checked through AppOps, while
            // {SYSTEM_ALERT_WINDOW, CAMERA} throws.
            if (permissions.length > 1) {
                throw new IllegalArgumentException("android.Manifest.permission.WRITE_SETTINGS or android.Manifest.permission.SYSTEM_ALERT_WINDOW must check Alone");
            }

            if (special.equals(Manifest.permission.WRITE_SETTINGS)) {
                // 不检查, 视为已授予

            } else if (special.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (!hasOverlayPermission(context)) {
                    denied.add(special);
                }
            }
        } else {
            // Each permission not granted by ContextCompat.checkSelfPermission is added in input
            // order, so a permission repeated in the input appears twice in the result.
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }
        }
        return denied;
    }

    @Override
    public boolean isPending(Object target, final int requestCode, final String[] permissions) {
        // Returns true once the platform request has started; its result comes back through the
        // target's onRequestPermissionsResult.
        if (target instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) target, permissions, requestCode);
        } else if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(permissions, requestCode);
        } else {
            // Targets other than Activity or Fragment, including null, are rejected with the class
            // name or a fixed message.
            throw new IllegalArgumentException(target != null ? target.getClass().getName() : "null is not supported");
        }
        return true;
    }
}
