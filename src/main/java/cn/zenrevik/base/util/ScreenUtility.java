/*
 * Converts dp and sp values to whole pixels using the densities stored in DeviceUtils.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.log.LogMgr;

public class ScreenUtility {
    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to nearest. For example, 10 dp at density 1.5
        // gives 15.5, which truncates to 15.
        return (int) (dp * DeviceUtils.DENSITY + 0.5f);
    }


    public static int spToPx(int sp) {
        float textSize = DeviceUtils.SCALED_DENSITY;
        String tag = "";

        LogMgr.debug(tag, "DeviceUtils.SCALED_DENSITY--" + DeviceUtils.SCALED_DENSITY + "  scale" + textSize);
        // An sp of zero or less is replaced by 18. At scaled density 2 that gives 36.5, which
        // truncates to 36.
        int textSizePX = (int) ((sp <= 0 ? 18 : sp) * textSize + 0.5f);
        return textSizePX;
    }
}
