package com.tencent.wecar.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions the app cannot start without: checks them, asks for them from the splash
 * screen, and tells whoever waits once all are granted.
 */
public class PermissionManager {
    public static final int REQUEST_CODE = 0x7e01;
    private static volatile PermissionManager instance;

    private String[] mustPermissions = new String[0];
    private final List<PermissionCallback> pendingCallbacks = new ArrayList<>();

    public interface PermissionCallback {
        void onAllPermissionsGranted();
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    public void setMustPermissions(String[] permissions) {
        mustPermissions = permissions == null ? new String[0] : permissions;
    }

    public boolean hasAllPermissions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : mustPermissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Waits for the permissions without a screen to ask from: the callback runs once a screen
     * got them all (handlePermissionResult).
     */
    public synchronized void requestPermissions(PermissionCallback callback) {
        if (callback != null) {
            pendingCallbacks.add(callback);
        }
    }

    public void requestPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(mustPermissions, REQUEST_CODE);
        }
    }

    /**
     * Whether all the permissions asked for were granted; if so, the waiting callbacks run.
     */
    public boolean handlePermissionResult(Activity activity, String[] permissions, int[] grantResults) {
        if (grantResults == null) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        if (!hasAllPermissions(activity)) {
            return false;
        }
        List<PermissionCallback> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (PermissionCallback callback : callbacks) {
            callback.onAllPermissionsGranted();
        }
        return true;
    }
}
