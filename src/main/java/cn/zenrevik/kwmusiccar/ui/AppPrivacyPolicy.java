/*
 * Runs the first-install privacy consent flow as a chain of dialogs that cannot be cancelled, and
 * stores the agreed and shown flags through ConfMgr in the appconfig section.
 * showInitPrivacyIfNeeded is the entry point: it skips when reset, agreed or shown is set, and
 * showPrivacyDialog records agreement silently for a logged-in uid. Otherwise the policy dialog
 * opens. Disagreeing leads to showNotAllowDialog and then to showNotAllowAgainDialog, and only a
 * third refusal marks the policy shown and calls onDisagree. Every agree button goes through
 * agreeAndDismiss, and all three dialogs share the listener held in a static field.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;

import java.util.Random;

/**
 * 首次安装隐私政策弹框，若用户点击同意，则触发回调onAgree，若不同意则弹框提示，
 * 若用户再次不同意则触发回调onDisagree
 */
public class AppPrivacyPolicy {
    /**
     * Set by showPrivacyDialog and read by the later dialogs' buttons; resetState can make it
     * null, so each callback site checks for null.
     */
    private static OnInitPrivacyPolicyAgreeListener initAgreeListener;
    /**
     * Once resetState sets this, showInitPrivacyIfNeeded returns false for the rest of the
     * process, because nothing here clears it.
     */
    private static boolean reset;
    /**
     * Public and mutable; the policy link opens this URL unchanged, while secretUrl gets a random
     * query added.
     */
    public static String serverUrl = "http://m.music.example/static/page/newuser/server.html";
    public static String secretUrl = "http://m.music.example/static/page/newuser/secret.html";

    public interface OnInitPrivacyPolicyAgreeListener {
        void onAgree();
        void onDisagree();
    }

    /**
     * Hands the concrete dialog to createPolicyDialog's callers so they can enable dismissal again
     * before closing it.
     */
    interface OnControlDismissBtnClickListener {
        void onButtonClick(ControlDismissDialog dialog, View v);
    }

    /**
     * While dismissEnabled is false, dismiss does nothing; every button handler calls
     * setDismissEnabled(true) before dismiss, otherwise the dialog stays open.
     */
    static class ControlDismissDialog extends Dialog {
        private boolean dismissEnabled = true;
        public ControlDismissDialog(Context context) {
            super(context, R.style.KwDialog);
        }

        public void setDismissEnabled(boolean enabled) {
            dismissEnabled = enabled;
        }

        @Override
        public void dismiss() {
            if (dismissEnabled) {
                super.dismiss();
            }
        }

    }

    /**
     * Shared agree path. Dismissal is enabled first so that dismiss takes effect. Both flags are
     * then stored before onAgree runs, so the listener already sees isPrivacyAgreed as true.
     */
    static void agreeAndDismiss(ControlDismissDialog dialog) {
        dialog.setDismissEnabled(true);
        dialog.dismiss();
        markPrivacyAgreed();
        markPrivacyShown();
        if (initAgreeListener != null) {
            initAgreeListener.onAgree();
        }
    }
    
    /**
     * Builds the policy dialog but does not show it; dismissal starts disabled, so the two button
     * callbacks decide whether it closes.
     */
    private static Dialog createPolicyDialog(Activity activity,
                                             OnControlDismissBtnClickListener confirmListener,
                                             OnControlDismissBtnClickListener disagreeListener) {
        ControlDismissDialog dialog = new ControlDismissDialog(activity);
        dialog.setContentView(R.layout.layout_app_init_privacy_dialog);
        dialog.setDismissEnabled(false);
        TextView title = dialog.findViewById(R.id.tv_title);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onButtonClick(dialog, v);
                }
            }
        });
        View tvDisagree = dialog.findViewById(R.id.tv_disagree);
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (disagreeListener != null) {
                    disagreeListener.onButtonClick(dialog, v);
                }
            }
        });
        title.setText(R.string.app_privacy_policy_init_title);

        final String policyName = activity.getString(R.string.app_privacy_policy_kw_policy);
        // Tapping the policy name opens serverUrl in a web page dialog.
        TextViewURLSpan urlSpan1 = new TextViewURLSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                DialogUtils.showWebPageDialog(activity, "首次安装隐私政策弹窗",serverUrl);
            }
        };
        final String privacyName = activity.getString(R.string.app_privacy_policy_user_privacy);
        // Tapping the privacy name opens secretUrl with a new random query on each tap.
        TextViewURLSpan urlSpan2 = new TextViewURLSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                DialogUtils.showWebPageDialog(activity, "首次安装隐私政策弹窗",getSecretUrlWithRandom());
            }
        };
        String content = activity.getString(R.string.app_privacy_policy_init_content, policyName, privacyName);
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // Each span covers the first occurrence of its name in the formatted text. The string
        // resource must contain both names: a missing one makes indexOf return -1, and setSpan
        // then throws.
        int start = content.indexOf(policyName);
        ssb.setSpan(urlSpan1, start, start + policyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = content.indexOf(privacyName);
        ssb.setSpan(urlSpan2, start, start + privacyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(ssb);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Back presses and outside taps cannot close the dialog, so only its buttons end it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Clears the listener and blocks every later showInitPrivacyIfNeeded call; the stored flags
     * stay as they are.
     */
    public static void resetState() {
        reset = true;
        initAgreeListener = null;
    }

    /**
     * Appends a value in the range 0 to Integer.MAX_VALUE exclusive, for example secretUrl plus
     * ?random=48213, so the URL usually differs between calls.
     */
    public static String getSecretUrlWithRandom(){
        int random = new Random().nextInt(Integer.MAX_VALUE);
        return secretUrl + "?random="+random;
    }

    /**
     * Both readers return false when the key was never written, which is why a fresh install gets
     * the dialog.
     */
    public static boolean isPrivacyShown() {
        return ConfMgr.getBooleanValue("appconfig", "app_init_privacy_show", false);
    }

    public static boolean isPrivacyAgreed() {
        return ConfMgr.getBooleanValue("appconfig", "app_init_privacy_agreed", false);
    }

    public static void markPrivacyShown() {
        ConfMgr.setBooleanValue("appconfig", "app_init_privacy_show", true, false);
    }

    public static void markPrivacyAgreed() {
        ConfMgr.setBooleanValue("appconfig", "app_init_privacy_agreed", true, false);
    }

    /**
     * Writes a separate login key that no method in this class reads.
     */
    public static void markLoginPrivacyAgreed(){
        ConfMgr.setBooleanValue("appconfig", "app_login_privacy_agreed", true, false);
    }

    /**
     * Returns true only when the policy dialog is showing. The checks run in the order reset,
     * agreed, shown, and a match on any of them returns false without touching the listener.
     */
    public static boolean showInitPrivacyIfNeeded(Activity activity, OnInitPrivacyPolicyAgreeListener listener) {
        if (reset) {
            return false;
        }
        if (isPrivacyAgreed()) {
            return false;
        }
        if (isPrivacyShown()) {
            return false;
        }
        return showPrivacyDialog(activity, listener);
    }


    /**
     * Final step of the refusal chain. Agree accepts the policy, show-policy reopens the first
     * dialog, and disagree marks the policy shown without recording agreement and then calls
     * onDisagree.
     */
    public static void showNotAllowAgainDialog(Activity activity) {
        ControlDismissDialog dialog = new ControlDismissDialog(activity);
        dialog.setContentView(R.layout.layout_app_init_not_allow_again);
        dialog.setDismissEnabled(false);
        TextView title = dialog.findViewById(R.id.tv_title);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeAndDismiss(dialog);
            }
        });
        TextView tvShow = dialog.findViewById(R.id.tv_show_policy);
        tvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setDismissEnabled(true);
                dialog.dismiss();
                // Passes the stored listener back in; the policy dialog reopens only while reset,
                // agreed and shown are all still false.
                showInitPrivacyIfNeeded(activity, initAgreeListener);
            }
        });
        View tvDisagree = dialog.findViewById(R.id.tv_disagree);
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setDismissEnabled(true);
                dialog.dismiss();
                // Shown is stored without agreed, so later calls to showInitPrivacyIfNeeded skip
                // the dialog while isPrivacyAgreed stays false.
                markPrivacyShown();
                if (initAgreeListener != null) {
                    initAgreeListener.onDisagree();
                }
            }
        });
        title.setText(R.string.r_not_agree_again_title);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // If the activity is finishing, the dialog is built but never shown, so none of its
        // callbacks can run.
        if(activity.isFinishing()){
            return;
        }
        dialog.show();
    }

    /**
     * Second step, reached after the first refusal. Its buttons match the final dialog's, except
     * that disagree opens showNotAllowAgainDialog instead of storing anything.
     */
    public static void showNotAllowDialog(Activity activity) {
        ControlDismissDialog dialog = new ControlDismissDialog(activity);
        dialog.setContentView(R.layout.layout_app_init_not_allow);
        dialog.setDismissEnabled(false);
        TextView title = dialog.findViewById(R.id.tv_title);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeAndDismiss(dialog);
            }
        });
        TextView tvShow = dialog.findViewById(R.id.tv_show_policy);
        tvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setDismissEnabled(true);
                dialog.dismiss();
                showInitPrivacyIfNeeded(activity, initAgreeListener);
            }
        });
        View tvDisagree = dialog.findViewById(R.id.tv_disagree);
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setDismissEnabled(true);
                dialog.dismiss();
                showNotAllowAgainDialog(activity);
            }
        });
        title.setText(R.string.r_not_agree_title);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if(activity.isFinishing()){
            return;
        }
        dialog.show();
    }



    private static boolean showPrivacyDialog(Activity activity, OnInitPrivacyPolicyAgreeListener listener) {
        // A missing login_uid reads as "0", so a device with no stored uid counts as a visitor.
        String uid = ConfMgr.getStringValue("", "login_uid", "0");
        boolean isVisistorLogin = "0".equals(uid); //游客登录
        //游客登录时要检查是否弹出隐私协议弹窗
        if (!isVisistorLogin) {
            // Any other uid is stored as agreed with no dialog and no listener callback, and the
            // method reports that nothing was shown.
            markPrivacyAgreed();
            return false;
        }
        // Stored before the finishing check, so the listener is kept even when no dialog is shown.
        initAgreeListener = listener;
        Dialog dialog = createPolicyDialog(activity, new OnControlDismissBtnClickListener() {
            @Override
            public void onButtonClick(ControlDismissDialog confirmDialog, View v) {
                agreeAndDismiss(confirmDialog);
            }
        }, new OnControlDismissBtnClickListener() {
            @Override
            public void onButtonClick(ControlDismissDialog disagreeDialog, View v) {
                disagreeDialog.setDismissEnabled(true);
                disagreeDialog.dismiss();
                showNotAllowDialog(activity);
            }
        });
        if(activity.isFinishing()){
            return false;
        }
        dialog.show();
        // Reports whether the window actually became visible after show.
        return dialog.isShowing();
    }

    /**
     * Base span whose onClick does nothing; the two subclasses in createPolicyDialog supply the
     * action.
     */
    private static class TextViewURLSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Links get a fixed color and no underline in place of the TextView's default link
            // style.
            ds.setColor(Color.parseColor("#FF598ECD"));
            ds.setUnderlineText(false);
        }
    }
}
