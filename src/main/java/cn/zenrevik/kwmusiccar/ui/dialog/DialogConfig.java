package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.DialogInterface;

/**
 * Message and button texts of a simple prompt. Both texts set give a two-button dialog; a null
 * listener falls back to defaultListener.
 */
public class DialogConfig {
    public String message;
    public String confirmText;
    public String cancelText;
    public DialogInterface.OnClickListener listener;

    /**
     * Closes the dialog whichever button is pressed.
     */
    public static final DialogInterface.OnClickListener defaultListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DialogUtils.dismissSafely(dialog);
        }
    };
}
