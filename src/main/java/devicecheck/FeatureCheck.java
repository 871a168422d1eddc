/*
 * Supported only when feature 7 and search are both enabled; the search check is skipped
 * otherwise.
 */
package devicecheck;

import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.FeatureUtils;

public class FeatureCheck {
    public static boolean isSupported() {
        return FeatureUtils.isFeatureEnabled(7)
                && AppConfig.isSearchEnabled();
    }
}
