/*
 * Shows the login dialog when the strong-login strategy requires it, guarding against finishing or
 * destroyed activities, an already showing login dialog and a repeated one-time prompt.
 * showLoginIfRequired asks StrongLoginManager2 for the music login strategy and, when login is
 * required, refreshes the state and passes the main activity to showLoginUIAsync. showLoginUI2
 * builds the dialog from the UI bridge's factory, falling back to DialogUtils, and records the
 * strategy id and show type in the dialog's params.
 */
package app.playback3;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.Nullable;

import app.bus.MessageManager;
import app.log.LogManager;
import app.track.StrongLoginStrategy;
import app.ui.facade.UiBridge;

import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.LoginDialog;
import cn.zenrevik.kwmusiccar.ui.dialog.ShowableDialog;
import cn.zenrevik.mod.stronglogin.StrongLoginManager2;

import java.util.Map;

public class StrongLoginUtils {

    /**
     * Returns true whenever login is required, even if no dialog is started because one is already
     * showing or there is no main activity.
     */
    public static boolean showLoginIfRequired() {
        StrongLoginStrategy strategy = StrongLoginManager2.getInstance().computeMusicLogin(false);
        if (strategy.isLoginRequired()) {
            StrongLoginManager2.getInstance().refreshMusicState();
            MainActivity activity = MainActivity.getMainActivity();
            if (!LoginDialog.sShowing && activity != null) {
                showLoginUIAsync(activity, 2, strategy);
            }
            return true;
        }
        return false;
    }

    /**
     * Process-wide once-only flag for show type 1; the shown code never resets it.
     */
    public static boolean strongLoginDialogShown;

    /**
     * Returns false for a finishing or destroyed activity, a repeated type-1 call, or a login
     * dialog already showing; otherwise true, even when no dialog could be created.
     */
    public static boolean showLoginUI2(final Activity activity, int showType, @Nullable StrongLoginStrategy strategy, final Runnable onDismiss) {
        LogManager.debug("StrongLoginUtil", "showLoginUI()-showType:" + showType);
        if (activity.isFinishing()) {
            LogManager.debug("StrongLoginUtil", "showLoginUI()-isFinishing-return");
            return false;
        }

        if (activity.isDestroyed()) {
            LogManager.debug("StrongLoginUtil", "showLoginUI()-isDestroyed-return");
            return false;
        }

        // 强登录弹窗只显示一次
        if (showType == 1) {
            // The flag is set before the showing check, so a type-1 call that finds a dialog
            // already up still uses up the one-time prompt.
            if (strongLoginDialogShown) {
                LogManager.debug("StrongLoginUtil", "showLoginUI()-isStrongLoginDialogShowed-return");
                return false;
            } else {
                strongLoginDialogShown = true;
            }
        }

        if (strategy == null) {
            strategy = StrongLoginManager2.getInstance().getLastResult();
        }

        if (!LoginDialog.sShowing) {

            ShowableDialog dialog = UiBridge.impl.getDialogFactory().createDialog(activity, null);
            if (dialog == null) {
                dialog = DialogUtils.showLoginDialog(activity);
            }
            if (dialog != null) {
                dialog.show();
                if (onDismiss != null) {
                    // The dismiss callback is attached only after show and only when onDismiss is
                    // given.
                    dialog.setOnDismissListener(dialogInterface -> runOnDismiss(onDismiss, dialogInterface));
                }
            }

            if (strategy != null && dialog != null) {
                Map<String, String> params = dialog.getParams();
                params.put("STRATEGY_ID", strategy.getStrategyId());
                params.put("STRATEGY_TYPE", String.valueOf(showType));
            }
            return true;

        } else {
            return false;
        }
    }

    private static void runOnDismiss(Runnable onDismiss, DialogInterface dialogInterface) {
        onDismiss.run();
    }

    public static void showLoginUIAsync(final Activity activity, final int showType, @Nullable final StrongLoginStrategy strategy) {

        MessageManager.Subscriber subscriber = new MessageManager.Subscriber() {
            @Override
            public void call() {
                showLoginUI2(activity, showType, strategy, null);
            }
        };
        MessageManager.getInstance().removeSubscriber(subscriber);
    }
}
