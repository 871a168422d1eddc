/*
 * Shows a skinnable two-button prompt. The caller sets a message and an ActionListener before
 * showing it. onCreate inflates the layout and wires both buttons, and each button reports to the
 * listener and then dismisses. show() copies the stored message into the text view and applies the
 * day or deep skin; onStatusRefresh applies the skin again.
 */
package app.logupload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.skin.SkinManager;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dialog.BaseDialog;

public class ConfirmDialog extends BaseDialog implements DialogInterface.OnDismissListener {

    private Context context;

    private TextView titleView;

    private TextView confirmButton;

    /**
     * Held until show(), so a setMessage call made while the dialog is already showing takes
     * effect only on the next show().
     */
    private String message;

    private ActionListener listener;


    public ConfirmDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * False for a non-Activity context or a finishing Activity, so styling is skipped for a window
     * that is going away.
     */
    private boolean isActivityAlive() {
        return context != null && context instanceof Activity && !((Activity) context).isFinishing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.message);
        View cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(v -> onConfirmClicked(v));
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(v -> onCancelClicked(v));
    }

    @Override
    public void show() {
        // super.show() runs first because the first call triggers onCreate, which creates
        // titleView and confirmButton; before that both are null and the message is not applied.
        super.show();
        applyTheme();
        if (titleView != null && !TextUtils.isEmpty(message)) {
            titleView.setText(message);
        }
    }

    /**
     * Returns whether styling was applied: it sizes the window to its content, then takes the
     * background, text colours and button selector from SkinManager for deep or regular mode.
     */
    private boolean applyTheme() {
        if (!isActivityAlive()) {
            return false;
        }
        Window win = getWindow();
        if (win == null) {
            return false;
        }
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        if (SkinManager.getInstance().isDeepMode()) {
            win.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.deep_dialog_bkg));
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deeptxt_color_primary), titleView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deeptxt_color_second), confirmButton);
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.deep_dialog_cancel_selector), confirmButton);
        } else {
            win.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.set_dialog_bkg));
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.txt_color_primary), titleView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.txt_color_second), confirmButton);
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.set_dialog_cancel_selector), confirmButton);
        }
        return true;
    }

    /**
     * The listener runs before dismiss(), so it still sees the dialog as showing; with no listener
     * set, the tap only dismisses.
     */
    private void onConfirmClicked(View v) {
        if (listener != null) {
            listener.onConfirm(this);
        }
        dismiss();
    }

    private void onCancelClicked(View v) {
        if (listener != null) {
            listener.onCancel(this);
        }
        dismiss();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onStatusRefresh() {
        applyTheme();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Clears the callback so the dismissed dialog keeps no reference to the caller;
        // setListener must be called again before the dialog is reused.
        listener = null;
    }

    public interface ActionListener {

        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
