/*
 * Forces both the application's and the activity's display metrics to a density where the screen's
 * shorter side measures 720 dp.
 */
package com.tencent.wecar.tts.larklite.utils;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;
import android.util.Log;

public class DisplayMetricsUtil {

    /**
     * 以短边720为基准重新设置application和activity的density
     */
    public static void setDisplayMetrics(Activity activity,Application application){
        final float standardWidth = 720f;
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        // Example: a 1080x1920 screen gives 1080/720 = 1.5 density and 160*1.5 = 240 dpi.
        float targetDensity = Math.min(dm.heightPixels,dm.widthPixels)/ standardWidth;
        // Keeps the user's font scale ratio; with density 3.0 and scaledDensity 3.3 the ratio 1.1
        // gives 1.65.
        float targetScaledDensity = targetDensity * (dm.scaledDensity / dm.density);
        int targetDensityDpi = (int) (160 * targetDensity);
        Log.d("lcyy","heightPixels="+dm.heightPixels+",targetDensity="+targetDensity);
        // The metrics objects are changed in place, so later resource lookups in the same process
        // see the new values.
        dm.density=targetDensity;
        dm.scaledDensity=targetScaledDensity;
        dm.densityDpi=targetDensityDpi;
        final DisplayMetrics activityDm = activity.getResources().getDisplayMetrics();
        activityDm.density=targetDensity;
        activityDm.scaledDensity=targetScaledDensity;
        activityDm.densityDpi=targetDensityDpi;
    }
}
