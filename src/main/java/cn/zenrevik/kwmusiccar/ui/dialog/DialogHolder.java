/*
 * Groups dialog click handling. It holds a plain bundle of title, message, button text and
 * listener, a shared listener that only dismisses, and two listeners that dismiss and then send
 * the user to the VIP prompt or the login dialog, depending on the button pressed.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.MainActivity;

public class DialogHolder {
    public String title;
    public String message;
    public String buttonText;
    public DialogInterface.OnClickListener clickListener;

    /**
     * Holds no state, so one static instance can serve every dialog; a null dialog is ignored.
     */
    public static final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };


    public static class ShowVipPayDlgInterface implements DialogInterface.OnClickListener {

        private Context context;

        public ShowVipPayDlgInterface(Context mContext, String strUid, Music music) {
            this.context = mContext;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Dismisses before acting, so buttons other than positive and negative just close the
            // dialog. Positive opens the VIP prompt through MainActivity and negative opens the
            // login dialog; both stop if no context was given.
            dialog.dismiss();
            if (DialogInterface.BUTTON_POSITIVE == which) {
                if (context == null) {
                    return;
                }
                MainActivity.getInstance().showVipPrompt("vipcontent_vipsong_play", false);
            } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                if (context == null) {
                    return;
                }
                DialogUtils.showLoginDialog(context);
            }
        }
    }


    /**
     * The context field is not assigned in the constructor; while it is null it is taken from the
     * clicked dialog.
     */
    public static class ShowLoginDlgInterface implements DialogInterface.OnClickListener {
        private Context context;

        public ShowLoginDlgInterface() {

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button opens login; once the context is taken from the dialog it
            // is kept for later clicks.
            dialog.dismiss();
            if (context == null && dialog instanceof Dialog) {
                context = ((Dialog) dialog).getContext();
            }
            if (DialogInterface.BUTTON_POSITIVE == which) {
                if (context == null) {
                    return;
                }
                DialogUtils.showLoginDialog(context);
            }
        }
    }

}
