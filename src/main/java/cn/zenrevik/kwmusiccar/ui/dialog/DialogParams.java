/*
 * Plain holder for a dialog's title, message, button text and button listener; DISMISS_LISTENER is
 * a shared listener that only closes a non-null dialog.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.DialogInterface;

public class DialogParams {
    public final static DialogInterface.OnClickListener DISMISS_LISTENER = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    public String title;
    public String message;
    public String buttonText;
    public DialogInterface.OnClickListener buttonListener;
}
