package com.tencent.wecar.skin.mode;

import android.content.Context;
import android.content.res.Configuration;

import com.tencent.wecar.skin.loader.SkinManager;

/**
 * Day or night skin, as the system's ui mode gives it.
 */
public final class SkinModeHelper {
    private SkinModeHelper() {
    }

    public static boolean isDayMode() {
        Context context = SkinManager.getInstance().getContext();
        if (context == null) {
            return true;
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night != Configuration.UI_MODE_NIGHT_YES;
    }
}
