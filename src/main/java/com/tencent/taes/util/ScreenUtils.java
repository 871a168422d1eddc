package com.tencent.taes.util;

import android.content.Context;

/**
 * Screen unit helpers.
 */
public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
