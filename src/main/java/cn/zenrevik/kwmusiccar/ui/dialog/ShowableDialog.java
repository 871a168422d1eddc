package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.DialogInterface;

import java.util.Map;

/**
 * Minimal dialog surface that callers can show, query and observe for dismissal.
 */
public interface ShowableDialog {
    Map<String, String> getParams();

    boolean isShowing();

    void setOnDismissListener(DialogInterface.OnDismissListener dismiss);

    void show();

    /**
     * True once a login finished while the dialog was showing.
     */
    boolean isLoginSuccess();
}
