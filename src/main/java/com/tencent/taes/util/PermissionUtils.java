/*
 * Tracks listeners waiting for Android permissions and polls until each listener's full permission
 * list is granted. Registration stores the listener and its list in a shared concurrent map, then
 * posts the check runnable on a Handler bound to the TaskManager logic looper. Each run tests
 * every entry with hasPermission, calls onSuccess and removes the entries that pass, and reposts
 * itself after one second while any entry remains.
 */
package com.tencent.taes.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.tencent.taes.util.task.TaskManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionUtils {
    private static final String TAG = "PermissonUtils";
    private static Handler mHandler;
    /**
     * Runs only on mHandler's looper; mHandler is created before the first post, so it is non-null
     * here.
     */
    private static Runnable mCheckPermissionRunnable = new Runnable() {
        @Override
        public void run() {
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                boolean hasPermission = true;
                Map.Entry entry = (Map.Entry) iterator.next();
                List<String> permissions = (List<String>) entry.getValue();
                for (String s : permissions) {
                    // A single denied permission clears the flag, so onSuccess fires only when all
                    // listed permissions are granted.
                    if (!hasPermission(s)) {
                        hasPermission = false;
                    }
                }
                if (hasPermission) {
                    Log.d(TAG, "Permission " + permissions.toString() + " required");
                    PermissionChangeListener listener = (PermissionChangeListener) entry.getKey();
                    if (null != listener) {
                        listener.onSuccess();
                    }
                    iterator.remove();
                } else {
                    Log.d(TAG, "Permission " + permissions.toString() + " not required");
                }
            }
            if (map.size() > 0) {
                // Clearing pending callbacks before reposting keeps a single check queued at a
                // time.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(mCheckPermissionRunnable, 1000);
            }
        }
    };
    private static Map<PermissionChangeListener, List<String>> map = new ConcurrentHashMap<>();

    /**
     * Only a PERMISSION_DENIED result or a null name returns false; a missing Context or
     * PackageManager, or an exception from checkPermission, counts as granted.
     */
    public static boolean hasPermission(String permission) {
        if (permission == null) {
            return false;
        } else {
            Context context = ContextHolder.getContext();
            if (context == null) {
                return true;
            }
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return true;
            }

            try {
                if (PackageManager.PERMISSION_DENIED == pm.checkPermission(permission, context.getPackageName()))
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    public synchronized static void registerPermission(String permission, PermissionChangeListener listener) {
        if (permission == null || listener == null) {
            return;
        }
        List<String> list = new ArrayList<>();
        list.add(permission);
        registerPermission(list, listener);
    }

    public static synchronized void registerPermission(List<String> permissionList, PermissionChangeListener listener) {
        if (null == permissionList || permissionList.size() == 0) {
            return;
        }
        if (listener == null) {
            return;
        }

        // A listener that is already registered keeps its first list, even if this call passes a
        // different one.
        if (map.containsKey(listener)) {
            return;
        }

        map.put(listener, permissionList);
        if (mHandler == null) {
            mHandler = new Handler(TaskManager.getInstance().getLogicLooper());
        }
        // Dropping any queued check and posting with zero delay restarts polling immediately with
        // the new entry.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(mCheckPermissionRunnable, 0);
    }

    public static synchronized void unregisterPermission(PermissionChangeListener listener) {
        if (listener == null) {
            return;
        }
        // The handler is left running; its next run finds no entries for this listener, and it
        // stops reposting once the map is empty.
        map.remove(listener);
    }

    public interface PermissionChangeListener {

        void onSuccess();

        void onFailed(String permission);
    }
}
