/*
 * Forwards deep-mode skin changes to an optional listener, but only while the dialog is attached
 * to a window. The skin-change listener is added on attach and removed on detach. The listener is
 * not called with the current state on attach, only when a change message arrives.
 * setDeepModeForced can make every reported value true.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import androidx.annotation.Nullable;

import app.bus.MessageManager;
import app.holder.SlotHolder;
import app.base.task.RepeatListener;

public class ThemeAwareDialog extends BaseDialog {

    private boolean deepModeForced;

    public void setListener(DeepModeListener listener) {
        this.listener = listener;
    }
    public interface DeepModeListener {
        void onDeepModeChanged(boolean deepMode);
    }

    private DeepModeListener listener;

    /**
     * Reports the OR of the forced flag and the message value. For example, forced true with deep
     * false reports true, while forced false reports deep unchanged. With no listener set,
     * messages are ignored.
     */
    private RepeatListener themeCallback = new RepeatListener() {
        @Override
        public void setRepeat(boolean deep) {
            if(listener != null){
                listener.onDeepModeChanged(deepModeForced || deep);
            }
        }

        @Override
        public void onRepeatChanged() {

        }
    };

    public ThemeAwareDialog(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        MessageManager.getInstance().addMessageListener(SlotHolder.skinChanged, themeCallback);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MessageManager.getInstance().removeMessageListener(SlotHolder.skinChanged, themeCallback);
    }

    public ThemeAwareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Nullable
    public DeepModeListener getListener() {
        return listener;
    }

    public void setDeepModeForced(boolean deepModeForced) {
        this.deepModeForced = deepModeForced;
    }
}
