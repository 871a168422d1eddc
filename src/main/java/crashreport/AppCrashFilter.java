/*
 * Crash filter that reports each check through CoreFeatureRegistry, answers true at once when the
 * package signature check fails, and otherwise defers to the base filter's rules.
 */
package crashreport;

import app.crash.BaseCrashFilter;

import cn.zenrevik.base.util.DeviceUtils2;

public final class AppCrashFilter extends BaseCrashFilter {
    @Override
    public boolean matchesFilterRules(String str, String str2, String str3) {
        CoreFeatureRegistry.logFilterCheck(str, str2);
        // A failed signature check bypasses the base rules completely.
        if (!DeviceUtils2.checkPackageSign()) {
            return true;
        }
        return super.matchesFilterRules(str, str2, str3);
    }
}
