/*
 * Allows a toast only when the toast preference is enabled and either the main activity is showing
 * or force is set.
 */
package app.playback3;

import app.setting.SettingStore;
import cn.zenrevik.kwmusiccar.KwApp;
import app.config2.PreferenceStore;

public final class ToastPolicy {
    public static boolean shouldShow(ToastUtil.ToastGate gate, boolean force) {
        boolean result;
        // Without a stored preference, the isShowToast setting decides, defaulting to true.
        if (!PreferenceStore.getBoolean("", "key_pref_toast_show", SettingStore.getInstance().getBoolean("isShowToast", true))) {
            return false;
        }

        // Toasts are shown while the main activity is visible, or when forced
        if (!KwApp.isMainActivityShowing() && !force) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }
}
