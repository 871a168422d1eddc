/*
 * Builds a short toast anchored at the bottom from an inflated layout and puts the given text in
 * its text view.
 */
package app.playback3;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.facade.UiBridge;

public final class ToastViewFactory {
    @Nullable
    public static Toast createToast(ToastUtil.ToastProvider provider, @NonNull Context context, @Nullable String text) {
        View view = View.inflate(context, 2131427823, null);
        Toast toast = new Toast(context);
        // 0 is Toast.LENGTH_SHORT.
        toast.setDuration(0);
        toast.setView(view);
        // 80 is Gravity.BOTTOM. The y offset is 50 pixels plus the UI bridge's extra offset.
        toast.setGravity(80, 0, 50 + UiBridge.impl.getToastYOffset());
        view = toast.getView();
        if (view == null) {
            return null;
        }

        ((TextView) view.findViewById(2131232043)).setText(text);
        return toast;
    }
}
