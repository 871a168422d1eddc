/*
 * Converts sp and dp to pixels using the display densities held in BaseDisplayUtils, rounding to
 * the nearest pixel by adding 0.5 before truncating.
 */
package cn.zenrevik.base.util;

import app.log.LogUtil;

public class DensityUtils {
   public static int spToPx(int sp) {
      float scale = BaseDisplayUtils.scaledDensity;
      LogUtil.logInfo("sp2px", "DeviceUtils.SCALED_DENSITY--" + BaseDisplayUtils.scaledDensity + "  scale" + scale);
      int size = sp;
      // An sp of zero or less falls back to 18, so spToPx(0) at a scale of 2.0 gives 36.
      if (sp <= 0) {
         size = 18;
      }

      return (int)((float)size * scale + 0.5F);
   }

   public static int dpToPx(float dp) {
      float px = dp * BaseDisplayUtils.screenDensity;
      return (int)(px + 0.5F);
   }

   public static float dpToPxFloat(float dp) {
      return dp * BaseDisplayUtils.screenDensity;
   }
}
