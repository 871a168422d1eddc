package cn.zenrevik.base.util;

import android.content.Context;

/**
 * Toasts of the older screens; they go out through the app's toast helper
 * (app.playback3.ToastUtil), so its gate and look apply to them too.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(String text) {
        app.playback3.ToastUtil.show(text);
    }

    public static void showToast(String text) {
        show(text);
    }

    /** Shown even where the gate would hold ordinary toasts back. */
    public static void showDefault(String text) {
        app.playback3.ToastUtil.postDefaultShow(text);
    }

    /** A toast of some kind (volume, seek, ...); all kinds show as plain toasts here. */
    public static void showSpecialToast(String text, int kind) {
        show(text);
    }

    public static void showNormal(String text, int duration) {
        show(text);
    }

    public static void showNoVipToast(String text, boolean force) {
        app.playback3.ToastUtil.postShow(text, force);
    }

    public static void showDeskLrcToast(Context context, int resId) {
        app.playback3.ToastUtil.showWithProvider(context, context.getString(resId));
    }
}
