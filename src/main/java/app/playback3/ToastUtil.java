package app.playback3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bus.MessageManager;
import app.skin.SkinManager;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;

/**
 * Static gate and provider are public and mutable; setting either to null changes showIfAllowed: a
 * null gate skips the policy check, a null provider suppresses all toasts.
 */
public class ToastUtil {
    public static ToastGate toastGate = new ToastGate() {
        @Override
        public boolean allow(boolean force) {
            return ToastPolicy.shouldShow(this, force);
        }
    };
    public static ToastProvider toastProvider = new ToastProvider() {
        @Override
        public Toast create(Context context, String text) {
            return ToastViewFactory.createToast(this, context, text);
        }
    };
    /**
     * Shows a full-screen confirm dialog on the top activity; does nothing when there is none or
     * it is finishing. It closes on a root tap, a layout tap, or when messageId is published.
     */
    public static void showConfirmDialog(int messageId, String text, ToastUtil.ToastClickListener listener) {
        final Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity != null && !activity.isFinishing()) {
            View root = activity.getLayoutInflater().inflate(2131427376, null);
            TextView textView = (TextView)root.findViewById(2131231815);
            textView.setText(text);
            RelativeLayout layout = (RelativeLayout)root.findViewById(2131231587);
            ImageView imageView = (ImageView)root.findViewById(2131231122);
            TextView secondTextView = (TextView)root.findViewById(2131231833);
            // Deep mode and normal mode pick different text colour, background and icon; both text
            // views always share one colour.
            if (SkinManager.getInstance().isDeepMode()) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034580), textView, secondTextView);
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2131166113), layout);
                ViewBatchUtils.setImageResource(2131166234, imageView);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034229), textView, secondTextView);
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2131166112), layout);
                ViewBatchUtils.setImageResource(2131166236, imageView);
            }

            final Dialog dialog = new Dialog(activity, 2131821102);
            dialog.setContentView(root);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // -1 is MATCH_PARENT, so the dialog window fills the screen and the root view can
                // catch taps outside the content.
                attributes.width = -1;
                attributes.height = -1;
                window.setAttributes(attributes);
            }

            dialog.show();
            // The subscriber lets another part of the app close this dialog by messageId without
            // holding a reference to it.
            MessageManager.getInstance().subscribeById(messageId, new MessageManager.Subscriber() {
                @Override
                public void call() {
                    dismissSafely(dialog, activity);
                }
            });
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissSafely(dialog, activity);
                }
            });
            // With no listener the layout gets no handler of its own, so only root taps and the
            // message close the dialog.
            if (listener != null) {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener runs before dismissal, so it still sees the dialog's views.
                        listener.onClick(view);
                        dismissSafely(dialog, activity);
                    }
                });
            }

        }
    }

    /**
     * Dismissing after the activity is finishing or destroyed can throw; the checks skip that, and
     * the try catches what remains.
     */
    private static void dismissSafely(Dialog dialog, Activity activity) {
        if (dialog == null) {
            return;
        }
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void postShow(final String text, final boolean force) {
        MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                showIfAllowed(text, force);
            }
        });
    }

    public static void postDefaultShow(final String text) {
        MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                showIfAllowed(text, true);
            }
        });
    }

    public static void show(String text) {
        postShow(text, false);
    }

    /**
     * Shows the toast on the given activity while it is alive, else like postDefaultShow.
     */
    public static void showWithActivity(Activity activity, String text) {
        if (activity == null || activity.isFinishing()) {
            postDefaultShow(text);
            return;
        }
        if (toastGate != null && !toastGate.allow(true)) {
            return;
        }
        showWithProvider(activity, text);
    }

    public static void showToast(Toast toast) {
        // Toasts on API 25 and up go through ToastHooker before show; show failures are swallowed
        // so a toast never crashes the caller.
        if (Build.VERSION.SDK_INT >= 25) {
            ToastHooker.hookToast(toast);
        }

        try {
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * Without a context or provider this falls back to postDefaultShow, which forces past the
     * visibility check.
     */
    public static void showWithProvider(Context context, String text) {
        if (context != null && toastProvider != null) {
            Toast toast = toastProvider.create(context, text);
            if (toast != null) {
                showToast(toast);
            }

        } else {
            postDefaultShow(text);
        }
    }

    /**
     * Order matters: gate first, then provider, then context choice. The top activity is used only
     * while the app is in the foreground, otherwise the application context.
     */
    public static void showIfAllowed(String text, boolean force) {
        if (toastGate != null) {
            if (!toastGate.allow(force)) {
                return;
            }
        }

        if (toastProvider == null) {
            return;
        }

        ContextWrapper context = KwApp.getInstance();
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity != null && ActivityTracker.getInstance().isAppForeground()) {
            context = activity;
        }

        if (context == null) {
            context = KwApp.getInstance();
        }

        Toast toast = toastProvider.create(context, text);
        if (toast != null) {
            showToast(toast);
        }

    }

    public interface ToastGate {
        boolean allow(boolean force);
    }

    public interface ToastClickListener {
        void onClick(View view);
    }

    public interface ToastProvider {
        @Nullable
        Toast create(@NonNull Context context, @Nullable String text);
    }
}
