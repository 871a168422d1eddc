package com.tencent.wecar.skin.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.wecar.skin.loader.SkinManager;

/**
 * Resources of the skin in use; the app's own resources serve the default skin.
 */
public final class SkinResources {
    private SkinResources() {
    }

    public static Drawable getDrawable(int resId) {
        Context context = SkinManager.getInstance().getContext();
        return context == null ? null : context.getResources().getDrawable(resId, context.getTheme());
    }

    public static int getColor(int resId) {
        Context context = SkinManager.getInstance().getContext();
        return context == null ? 0 : context.getResources().getColor(resId, context.getTheme());
    }
}
