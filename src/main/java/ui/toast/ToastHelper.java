/*
 * Shows a custom long toast near the bottom of the screen, after checking a preference that can
 * turn toasts off. Unless forced, it shows only while the main activity is visible. Any toast
 * still on screen is hidden and cancelled first, so at most one toast from this helper is shown at
 * a time. showToastAsync wraps a forced call in a message-manager subscriber.
 */
package ui.toast;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.bus.MessageManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import app.config2.PreferenceStore;
import app.setting.SettingStore;

public class ToastHelper {

    private static Toast toast;

    public static void showToast(final String content, boolean force) {
        // The stored preference wins; when it is absent, the default comes from the settings
        // store.
        if (!PreferenceStore.getBoolean("", "key_pref_toast_show", SettingStore.getInstance().getInvertedBoolean("isShowToast", true))) {
            return;
        }
        // force skips only the activity check; the preference check above still applies.
        if (!KwApp.isMainActivityShowing() && !force) {
            return;
        }

        if (toast != null) {
            toast.getView().setVisibility(View.GONE);
            toast.cancel();
        }

        View view = View.inflate(KwApp.getInstance().getApplicationContext(), R.layout.layout_car_toast, null);
        toast = new Toast(KwApp.getInstance().getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        // The toast is centred at the bottom, raised by 50 pixels.
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        TextView tipText = toast.getView().findViewById(R.id.tip_remind);
        tipText.setText(content);
        toast.show();
    }
    public static void showToastAsync(final String content) {
        MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                ToastHelper.showToast(content, true);

            }
        });
    }
}
