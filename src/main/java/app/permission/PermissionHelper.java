/*
 * Supplies permission helpers for the handlers and PermissionUtils. It builds grant-result arrays
 * from a denied list. It provides a default rationale delegate that shows nothing and just runs
 * the given branch. It also provides an intent factory that picks a permission settings screen by
 * device manufacturer and falls back to the app details page. The static create methods return a
 * new delegate or provider on each call.
 */
package app.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.permission2.IntentFactory;
import app.permission2.PermissionChecker;

import java.util.List;

public class PermissionHelper {
    /**
     * Marks each permission DENIED if it appears anywhere in denied and GRANTED otherwise, keeping
     * input order. For example, permissions {A, B} with denied {B} gives {GRANTED, DENIED}. Each
     * entry is a linear scan, so the cost is permissions times denied.
     */
    public static int[] buildGrantResults(String[] permissions, List<String> denied) {
        int[] grantResults = new int[permissions.length];
        for (int i = 0, size = permissions.length; i < size; i++) {
            String permission = permissions[i];
            boolean denyAll = false;
            for (int j = 0, s = denied.size(); j < s; j++) {
                if (permission.equals(denied.get(j))) {
                    denyAll = true;
                    break;
                }
            }
            if (denyAll) {
                grantResults[i] = PackageManager.PERMISSION_DENIED;
            } else {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
        }
        return grantResults;
    }

    public static void checkState(boolean expression) {
        // no-op
    }

    /**
     * A delegate that asks nothing of the user: request goes straight to the Denied branch and
     * requestWithRationale straight to Granted, and each is skipped when null.
     */
    public static class DefaultRationaleHandler implements PermissionChecker {
        private Context context;

        public DefaultRationaleHandler(Context context) {
            this.context = context;
            PermissionHelper.checkState(context != null);
        }

        @Override
        public void request(String[] permissions, PermissionChecker.Granted granted, PermissionChecker.Denied denied) {
            if (denied != null) {
                denied.run();
            }
        }

        @Override
        public void requestWithRationale(String[] permissions, PermissionChecker.Granted granted, PermissionChecker.Denied denied) {
            if (granted != null) {
                granted.run();
            }
        }
    }

    /**
     * Builds a new delegate bound to the given context on each call.
     */
    public static PermissionChecker createRequestDelegate(Context context) {
        return new DefaultRationaleHandler(context);
    }

    public static class SettingsIntentProvider implements IntentFactory {
        /**
         * Lowercased once when the class loads, so the contains checks below compare against fixed
         * lowercase names regardless of case.
         */
        private static final String manufacturer;

        static {
            manufacturer = Build.MANUFACTURER.toLowerCase();
        }

        @Override
        public Intent createIntent(Context context) {
            // Branches are tried in order and the first matching substring wins; any unmatched
            // manufacturer gets the app details screen.
            if (manufacturer.contains("huawei")) {
                return getHuaweiIntent(context);
            } else if (manufacturer.contains("xiaomi")) {
                return getXiaomiIntent(context);
            } else if (manufacturer.contains("oppo")) {
                return getOppoIntent(context);
            } else if (manufacturer.contains("vivo")) {
                return getVivoIntent(context);
            } else if (manufacturer.contains("samsung")) {
                return getSamsungIntent(context);
            } else if (manufacturer.contains("meizu")) {
                return getMeizuIntent(context);
            } else if (manufacturer.contains("smartisan")) {
                return getSmartisanIntent(context);
            } else {
                return getAppDetailsIntent(context);
            }
        }

        /**
         * From API 23 this opens this app's details page through a package URI; below that it
         * opens only the general settings screen.
         */
        public static Intent getAppDetailsIntent(Context context) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else {
                intent = new Intent(Settings.ACTION_SETTINGS);
            }
            return intent;
        }

        /**
         * From API 23 the app details page is used; older versions target a vendor permission
         * manager activity by explicit component.
         */
        private static Intent getHuaweiIntent(Context context) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = getAppDetailsIntent(context);
            } else {
                intent = new Intent();
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
            }
            return intent;
        }

        private static Intent getMeizuIntent(Context context) {
            Intent intent;
            // API level 25 is the cutoff here. From it, the app details page is used; below it, a
            // vendor security activity with the package name in an extra.
            if (Build.VERSION.SDK_INT >= 25) {
                intent = getAppDetailsIntent(context);
            } else {
                intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                intent.putExtra("packageName", context.getPackageName());
                intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity"));
            }
            return intent;
        }

        /**
         * The package name extra is set in both branches; API 25 chooses between two vendor
         * component names.
         */
        private static Intent getVivoIntent(Context context) {
            Intent intent = new Intent();
            intent.putExtra("packagename", context.getPackageName());
            if (Build.VERSION.SDK_INT >= 25) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
            } else {
                intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity"));
            }
            return intent;
        }

        /**
         * Uses an implicit vendor action instead of a component and passes the package name as an
         * extra.
         */
        private static Intent getXiaomiIntent(Context context) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
            return intent;
        }

        /**
         * These three send the user to the same app details page as the default branch.
         */
        private static Intent getSamsungIntent(Context context) {
            return getAppDetailsIntent(context);
        }

        private static Intent getOppoIntent(Context context) {
            return getAppDetailsIntent(context);
        }

        private static Intent getSmartisanIntent(Context context) {
            return getAppDetailsIntent(context);
        }
    }

    /**
     * Returns a new provider on each call; the provider holds no instance state.
     */
    public static IntentFactory createIntentProvider() {
        return new SettingsIntentProvider();
    }
}
