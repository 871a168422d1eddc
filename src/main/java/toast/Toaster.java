/*
 * Shows short text messages through a replaceable ToastSink held in impl, and does nothing when
 * impl is null. The default sink builds an Android Toast from the application context inside a
 * MessageBus subscriber and swallows any failure.
 */
package toast;

import android.os.Build;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.message.MessageBus;
import cn.zenrevik.changtingkit.AppHolder;

public final class Toaster {
    @Nullable
    public static ToastSink impl = new DefaultToastSink();

    private static class DefaultToastSink implements ToastSink {
        private DefaultToastSink() {
        }

        @Override
        public void show(String text) {
            MessageBus.getInstance().removeListener(new MessageBus.Subscriber() {
                @Override
                public void call() {
                    DefaultToastSink.this.makeToast(text, false);
                }
            });
        }

        private void showToast(Toast toast) {
            // API 25 toasts get their handler wrapped so a crashing dispatch is swallowed
            if (Build.VERSION.SDK_INT == 25) {
                ToastHook.hookToast(toast);
                toast.show();
                return;
            }
            toast.show();
        }

        /**
         * longDuration selects the duration: true gives LENGTH_LONG, false gives LENGTH_SHORT.
         */
        private void makeToast(final String text, final boolean longDuration) {
            MessageBus.getInstance().removeListener(new MessageBus.Subscriber() {
                @Override
                public void call() {
                    try {
                        // Any exception from making or showing the toast is swallowed, so a
                        // failure shows nothing.
                        showToast(Toast.makeText(AppHolder.getApp().getApplicationContext(), text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public interface ToastSink {
        void show(String text);
    }

    public static void show(String text) {
        // Reads impl once into a local, so another thread setting impl to null between the check
        // and the call cannot cause a null dereference.
        ToastSink toastSink = impl;
        if (toastSink != null) {
            toastSink.show(text);
        }
    }
}
