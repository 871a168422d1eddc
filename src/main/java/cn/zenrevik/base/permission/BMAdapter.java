/*
 * Permission adapter that Permission selects on SDK levels below M. It judges a result by
 * re-checking the current permission state rather than reading the grant values. handleResult
 * reports through the Callback, or shows the IamUI denial dialog, whose OK path hands the request
 * back to ManagerPermissions.retryRequest. findDenied checks ordinary permissions with
 * ContextCompat and checks the overlay permission through AppOpsManager by reflection.
 * startRequest forwards to the Activity or Fragment request API.
 */
package cn.zenrevik.base.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.permission.core.Callback;
import cn.zenrevik.base.permission.core.IamUI;
import cn.zenrevik.base.permission.core.ManagerPermissions;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BMAdapter implements ManagerPermissions.PlatformAdapter {

    /**
     * Manager that receives the retry when the user accepts the denial dialog.
     */
    private ManagerPermissions manager;

    public BMAdapter(ManagerPermissions manager) {
        this.manager = manager;
    }

    /**
     * Yields null for any target that is neither a Fragment nor an Activity, and for a Fragment
     * whose getActivity returns null.
     */
    private Activity toActivity(Object target) {
        if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        } else if (target instanceof Activity) {
            return (Activity)target;
        }
        return null;
    }

    /**
     * Reflects AppOpsManager.checkOpNoThrow(int op, int uid, String pkg), passing the op code read
     * from the OP_SYSTEM_ALERT_WINDOW constant. The result counts as granted only when the mode
     * equals MODE_ALLOWED. Any lookup or invocation failure, including NoClassDefFoundError, is
     * printed and gives false.
     */
    public static boolean isOverlayPermissionGranted(Context context)  {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            AppOpsManager opsManager = (AppOpsManager)context.getSystemService("appops");
            Class<?> contextClass = Class.forName(AppOpsManager.class.getName());
            Class<?>[] args = new Class<?>[3];
            args[0] = int.class;
            args[1] = int.class;
            args[2] = String.class;
            Method method = contextClass.getMethod("checkOpNoThrow", args);
            Field fieldInt = contextClass.getDeclaredField("OP_SYSTEM_ALERT_WINDOW");
            // The field is static, so the argument passed to get is ignored.
            int value = (Integer) fieldInt.get(Integer.class);
            Object result = method.invoke(opsManager, value, uid, pkg);
            return (Integer) result == AppOpsManager.MODE_ALLOWED;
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
        return false;
    }


    @Override
    public void handleResult(final Object target, final Callback callback, final IamUI ui,
                             final int requestCode, final String[] permissions, final int[] grantResults) {
        // A null or empty result array is reported as a cancel, not a denial.
        if (grantResults == null || grantResults.length == 0) {
            if (callback != null) {
                callback.onCancel(requestCode);
            }
            return;
        }
        List<String> denyList = new ArrayList<>();
        // Grant values are not read, and the loop indexes permissions by the length of
        // grantResults, so permissions must be at least as long. When the target has no Activity,
        // findDenied receives a null context and returns an empty list, which counts as granted.
        for (int i = 0, size = grantResults.length; i < size; ++i) {
            String[] permission = {permissions[i]};
            // Checking one permission per call keeps findDenied from throwing when WRITE_SETTINGS
            // or SYSTEM_ALERT_WINDOW sits among other permissions.
            if (findDenied(toActivity(target), permission).size() != 0) {
                denyList.add(permissions[i]);
            }
        }
        if (denyList.size() == 0) {
            if (callback != null)
            callback.onGranted(requestCode);
            return;
        }

        // The dialog lists only the permissions still denied, but OK retries the full original
        // array; cancel reports onDenied.
        ui.showDeniedDialog(denyList.toArray(new String[denyList.size()]), new IamUI.OnClickCancel() {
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
    }

    /**
     * Returns the permissions not currently held, or an empty list for a null context.
     * WRITE_SETTINGS or SYSTEM_ALERT_WINDOW must be the only entry: {CAMERA, SYSTEM_ALERT_WINDOW}
     * throws IllegalArgumentException, while {SYSTEM_ALERT_WINDOW} alone goes to the reflection
     * check.
     */
    @Override
    public List<String> findDenied(Context context, String[] permissions){
        List<String> denyList = new ArrayList<>();
        if (context == null)
            return denyList;
        boolean needCheckAlone = false;
        String exceptionPermission = "";
        // The scan stops at the first special permission, so exceptionPermission holds that
        // permission whenever needCheckAlone is set.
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
                // WRITE_SETTINGS is treated as granted here
            } else if (exceptionPermission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (!isOverlayPermissionGranted(context)) {
                    denyList.add(exceptionPermission);
                }
            }
        } else {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denyList.add(permission);
                }
            }
        }
        return denyList;
    }

    /**
     * A target that is neither an Activity nor a Fragment, including null, throws, with the class
     * name or a null note as the message; otherwise the method returns true.
     */
    @Override
    public boolean startRequest(Object target, int requestCode, String[] permissions) {
        if (target instanceof Activity) {
            ActivityCompat.requestPermissions(((Activity) target), permissions, requestCode);
        } else if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(permissions, requestCode);
        } else {
            throw new IllegalArgumentException(target != null ? target.getClass().getName() : "null is not supported");
        }
        return true;
    }
}
