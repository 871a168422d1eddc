/*
 * Static helpers for the indicator: converting dp to px with rounding, and looking up list entries
 * with the index clamped. The private constructor prevents instances.
 */
package cn.zenrevik.kwmusiccar.ui.indicator.utils;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccar.ui.indicator.model.LocationModel;

import java.util.List;

/**
 * 指示器工具类
 */

public class IndicatorHelper {


    private IndicatorHelper() {
    }

    /**
     * Adding 0.5 rounds non-negative results to the nearest pixel, e.g. 3dp at density 1.5 gives
     * 4.5+0.5, which truncates to 5.
     */
    public static int dpToPx(double dp) {
        return (int) (dp * DeviceUtils.density + 0.5);
    }


    /**
     * 安全地获取 LocationModel
     */
    public static LocationModel getSafeLocation(List<LocationModel> list, int index) {
        // An index of -1 returns the first entry and an index of size() returns the last. An empty
        // list makes list.get throw, which is why onPageScrolled checks for emptiness first.
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        if (index < 0) {
            return list.get(0);
        }
        return list.get(list.size() - 1);
    }
}
