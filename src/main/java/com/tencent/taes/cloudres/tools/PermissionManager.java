/*
 * Singleton that checks a fixed list of six runtime permissions, asks for the missing ones and
 * tells registered listeners once all are held. requestPermission opens the system dialog, but
 * listeners hear about the outcome only through handleRequestPermissionsResult. That method checks
 * every permission again instead of reading grantResults, and notifies only when all are granted.
 */
package com.tencent.taes.cloudres.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PermissionManager {
    private static PermissionManager sInstance = new PermissionManager();
    private final boolean mIsDrawOverlayRequired = true;
    private String[] mPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * CopyOnWriteArrayList lets a listener register or unregister from inside
     * onAllPermissionsGranted without breaking the loop that is notifying it.
     */
    private List<PermissionGrantedListener> mPermissionListeners = new CopyOnWriteArrayList<>();

    public interface PermissionGrantedListener {
        void onAllPermissionsGranted();
    }

    public static PermissionManager getInstance() {
        return sInstance;
    }

    private PermissionManager() {
    }

    public boolean canDrawOverlay(Context context) {
        // Below API 23 no runtime grant exists for overlays, so drawing them counts as allowed.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    public boolean handleRequestPermissionsResult(Context context, String[] permissions, int[] grantResults) {
        boolean allGranted = isPermissionGranted(context);
        if (allGranted) {
            for (PermissionGrantedListener listener : this.mPermissionListeners) {
                listener.onAllPermissionsGranted();
            }
        }
        return allGranted;
    }

    public boolean isPermissionGranted(Context context) {
        boolean allGranted = true;
        // Below API 23 this returns true without checking anything.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String perm : this.mPermissions) {
                if (ContextCompat.checkSelfPermission(context, perm) == -1) {
                    allGranted = false;
                    break;
                }
            }
        }
        return allGranted;
    }

    public void registerPermissionGrantedListener(PermissionGrantedListener permissionGrantedListener) {
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per successful result.
        if (permissionGrantedListener != null && !this.mPermissionListeners.contains(permissionGrantedListener)) {
            this.mPermissionListeners.add(permissionGrantedListener);
        }
    }

    public void requestPermission(Activity activity) {
        List<String> denied = new ArrayList<>();
        for (String perm : this.mPermissions) {
            // Unlike isPermissionGranted, this has no API-level guard. Only permissions whose
            // check returns -1 are requested, with request code 0, and nothing is requested when
            // there are none.
            if (ContextCompat.checkSelfPermission(activity, perm) == -1) {
                denied.add(perm);
            }
        }
        if (denied.size() > 0) {
            ActivityCompat.requestPermissions(activity, (String[]) denied.toArray(new String[denied.size()]), 0);
        }
    }

    public void unregisterPermissionGrantedListener(PermissionGrantedListener permissionGrantedListener) {
        if (permissionGrantedListener != null) {
            this.mPermissionListeners.remove(permissionGrantedListener);
        }
    }
}
