/*
 * Static entry point for permission handling, backed by one ManagerPermissions built at class
 * initialization with MAdapter on API 23 and above and BMAdapter below. Hosts forward permission
 * results, activity results and destroy events here, for both Activity and Fragment. Requests
 * start from a Fragment together with a Callback. hasPermissions checks the current state without
 * prompting.
 */
package cn.zenrevik.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.permission.core.Callback;
import cn.zenrevik.base.permission.core.ManagerPermissions;

import java.util.List;

public class Permission {

    private static final ManagerPermissions manager = createManager();

    public static boolean hasPermissions(Context context, String[] permissions) {
        // A null list from the manager also counts as all granted.
        List<String> denyList = manager.findDenied(context, permissions);
        return denyList == null || denyList.size() == 0;
    }

    /**
     * The adapter is fixed by the SDK level at class initialization. Each adapter receives this
     * manager so that its denial dialog can call retryRequest.
     */
    private static ManagerPermissions createManager() {
        ManagerPermissions ref = new ManagerPermissions();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ref.setAdapter(new MAdapter(ref));
        } else {
            ref.setAdapter(new BMAdapter(ref));
        }
        return ref;
    }

    /**
     * Activity 退出必须调用
     */
    public static void onActivityDestroy(Activity activity) {
        manager.onDestroy(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        manager.onActivityResult(activity, requestCode, resultCode, data);
    }


    /**
     * <pre>
     *     @Override
     *     public void onActivityResult(int requestCode, int resultCode, Intent data) {
     *          super.onActivityResult(requestCode, resultCode, data);
     *          Permission.onFragmentResult(this, requestCode, resultCode, data);
     *     }
     * </pre>
     */
    public static void onFragmentResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        manager.onActivityResult(fragment, requestCode, resultCode, data);
    }

    public static void onFragmentDestroy(Fragment fragment) {
        manager.onDestroy(fragment);
    }

    /**
     * <pre>
     *     @Override
     *     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
     *          super.onRequestPermissionsResult(requestCode, permissions, grantResults);
     *          Permission.onActivityRequestPermissionsResult(this, requestCode, permissions, grantResults);
     *     }
     * </pre>
     */
    public static void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        manager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void onFragmentRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        manager.onRequestPermissionsResult(fragment, requestCode, permissions, grantResults);
    }

    /**
     * Only Fragment hosts can start a request through this class, and the UI argument is always
     * null.
     */
    public static void requestPermissions(Fragment fragment, int requestCode, String[] permissions, Callback callback) {
        manager.requestPermissions(fragment, requestCode, permissions, callback, null);
    }
}
