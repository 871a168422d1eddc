package cn.zenrevik.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.playback3.MusicListUtils;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import model2.AdItem;

import java.lang.ref.WeakReference;

/**
 * The older screens' dialog calls, shown with the live build's dialogs.
 */
public class DialogUtils {
    private static WeakReference<Dialog> lastDialog;

    private static Dialog remember(Dialog dialog) {
        lastDialog = dialog != null ? new WeakReference<Dialog>(dialog) : null;
        return dialog;
    }

    public static Dialog showSimpleWhiteDialog(Context context, String title, String message, String okText,
                                               DialogInterface.OnClickListener listener) {
        return remember(cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils.showConfirmDialog(context, title, message, okText, listener));
    }

    public static Dialog showSimpleWhiteDialog(Context context, String title, String message, String okText,
                                               String cancelText, DialogInterface.OnClickListener listener) {
        return remember(cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils.showButtonDialog(context, title, message, okText, cancelText, listener));
    }

    /**
     * A question with a "不再提示" box whose state goes to checkListener.
     */
    public static Dialog showSimpleWhiteDialog(Context context, String message, String okText, String cancelText,
                                               CompoundButton.OnCheckedChangeListener checkListener,
                                               DialogInterface.OnClickListener listener) {
        if (context == null) {
            return null;
        }
        CheckBox remember = new CheckBox(context);
        remember.setText("不再提示");
        remember.setOnCheckedChangeListener(checkListener);
        Dialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setView(remember)
                .setPositiveButton(okText, listener)
                .setNegativeButton(cancelText, listener)
                .show();
        return remember(dialog);
    }

    public static void showLoginDialog(Context context) {
        cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils.showLoginDialog(context);
    }

    public static Dialog showToLoginAndBindDialog() {
        return remember(cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils.showToLoginAndBindDialog(0));
    }

    public static void showToLoginDialog(String message) {
        cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils.showLoginPrompt(MainActivity.getMainActivity(), message);
    }

    /**
     * The ad image handed over by the splash screen.
     */
    public static Dialog showBelreTorPropagationDialog(String imgUrl) {
        MainActivity activity = MainActivity.getMainActivity();
        if (activity == null) {
            return null;
        }
        AdItem item = new AdItem();
        item.pic = imgUrl;
        return remember(cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils.showAdDialog(activity, item));
    }

    /**
     * Song download: the quality choice and the download task of the live build.
     */
    public static void showDownloadDialog(Context context, Music music, MusicChargeData chargeData) {
        MusicListUtils.downloadMusic(context, music);
    }

    /**
     * Closes the last dialog shown through this class.
     */
    public static void cacleDialog() {
        Dialog dialog = lastDialog != null ? lastDialog.get() : null;
        lastDialog = null;
        cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils.dismissSafely(dialog);
    }
}
