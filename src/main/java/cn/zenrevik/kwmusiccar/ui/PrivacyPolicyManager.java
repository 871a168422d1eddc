/*
 * Shows a privacy consent dialog until the user agrees, and stores the user's choice in app
 * preferences. showInitPrivacyIfNeeded is the entry point. It returns early when skipInitPrivacy
 * is set or agreement is already stored. Otherwise it treats a stored login uid other than "0" as
 * consent, or else builds and shows a dialog that cannot be cancelled. The dialog's positive and
 * negative buttons lead to onAgreeClicked and onDisagreeClicked, which dismiss it, write
 * preference flags and notify the one static listener. Links in the message open pages whose URLs
 * come from the URL getters.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import app.log.LogManager;
import app.ui.facade.UiBridge;
import app.skin.SkinManager;

import cn.zenrevik.base.util.ClickGuard;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;

import com.zenrevik.h5.util.PrivacyType;

import app.config2.PreferenceStore;
import privacy.PrivacyUrlBuilder;

public class PrivacyPolicyManager {
    /**
     * Set when showPrivacyDialog starts; cleared by both button handlers and by reset.
     */
    private static boolean dialogShowing;
    /**
     * Only one listener is held, and each showPrivacyDialog call replaces it. reset clears it, so
     * the handlers check for null before calling it.
     */
    private static PrivacyListener listener;
    public static String appVersion;
    public static String appChannel;
    /**
     * When true, showInitPrivacyIfNeeded returns false without reading stored agreement. reset
     * sets it to true, and setPrivacyChecked sets it to any value.
     */
    private static boolean skipInitPrivacy;

    static {
        // Runs once at class load, so UiBridge.impl must already be non-null the first time this
        // class is touched.
        PrivacyPolicyManager.appVersion = UiBridge.impl.getUserAgent();
        PrivacyPolicyManager.appChannel = UiBridge.impl.getChannelId();
        PrivacyPolicyManager.skipInitPrivacy = false;
        PrivacyPolicyManager.dialogShowing = false;
    }

    /**
     * Writes both the agreed and shown flags before notifying the listener, so a listener that
     * calls isPrivacyAgreed already gets true.
     */
    private static void onAgreeClicked(final DialogInterface dialog) {
        PrivacyPolicyManager.dialogShowing = false;
        dialog.dismiss();
        markPrivacyAgreed();
        markPrivacyShown();
        if (PrivacyPolicyManager.listener != null) {
            PrivacyPolicyManager.listener.onAgree();
        }
    }

    /**
     * Builds the dialog but does not show it. The message is a tip with the two policy names
     * formatted in, plus a decline note when canDisagree is true. Each name then becomes a link.
     * Either callback may be null, and a press on that button is then ignored.
     */
    private static Dialog buildPrivacyDialog(final Activity activity, final DialogCallback agreeCallback, final DialogCallback disagreeCallback, final boolean canDisagree) {
        final String privacyPolicySummaryName = activity.getString(2131755061);
        // Link on the first name. It acts only when ClickGuard.isClickAllowed returns true, and
        // then opens the USER_PRIVACY page in popup mode inside a web-page dialog.
        final PrivacyLinkSpan privacyPolicySummarySpan = new PrivacyLinkSpan() {
            @Override
            public void onClick(@NonNull final View widget) {
                if (ClickGuard.isClickAllowed()) {
                    final String userPrivacyUrl = PrivacyPolicyManager.getUserPrivacyUrl(true);
                    DialogUtils.showWebPageDialog(activity, "首次安装隐私政策弹窗", userPrivacyUrl);
                }
            }
        };
        final String privacyName = activity.getString(2131755063);
        // Link on the second name. It opens the PRIVACY page in popup mode, behind the same
        // ClickGuard check.
        final PrivacyLinkSpan privacySpan = new PrivacyLinkSpan() {
            @Override
            public void onClick(@NonNull final View widget) {
                if (ClickGuard.isClickAllowed()) {
                    final String url = PrivacyPolicyManager.getPrivacyUrl(true);
                    DialogUtils.showWebPageDialog(activity, "首次安装隐私政策弹窗", url);
                }
            }
        };
        // The format string takes the two names as its first and second arguments, and the span
        // placement below needs both to appear in the result.
        final String privacyPolicyTip = activity.getString(2131755058) + activity.getString(2131755057, new Object[]{privacyPolicySummaryName, privacyName});
        final String showMessage = canDisagree ? (privacyPolicyTip + "\n点击不同意，则仅使用基础功能。") : privacyPolicyTip;
        final SpannableStringBuilder content = new SpannableStringBuilder(showMessage);
        // indexOf finds the first occurrence, so if a name also appears earlier in the tip, the
        // link lands there. A name missing entirely would give -1, which setSpan rejects.
        final int idx1 = showMessage.indexOf(privacyPolicySummaryName);
        content.setSpan(privacyPolicySummarySpan, idx1, idx1 + privacyPolicySummaryName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final int idx2 = showMessage.indexOf(privacyName);
        content.setSpan(privacySpan, idx2, idx2 + privacyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // which is the DialogInterface button code: -1 is BUTTON_POSITIVE and -2 is
        // BUTTON_NEGATIVE. Any other value falls through the switch and does nothing.
        final Dialog privacyDlg = DialogUtils.showInitPrivacyDialog(activity, activity.getString(2131755060), content, activity.getString(2131755417), activity.getString(2131755053), (dialogInterface, which) -> {
            switch (which) {
                case -1: {
                    if (agreeCallback != null) {
                        agreeCallback.onChoose(dialogInterface);
                        break;
                    }
                    break;
                }
                case -2: {
                    if (disagreeCallback != null) {
                        disagreeCallback.onChoose(dialogInterface);
                        break;
                    }
                    break;
                }
            }
        });
        // Back presses and outside taps cannot close the dialog, so the user can only leave it
        // through one of the two buttons.
        privacyDlg.setCanceledOnTouchOutside(false);
        privacyDlg.setCancelable(false);
        return privacyDlg;
    }

    /**
     * Turns the startup prompt off for the rest of the process and forgets the listener. Stored
     * preference flags are left untouched.
     */
    public static void reset() {
        PrivacyPolicyManager.skipInitPrivacy = true;
        PrivacyPolicyManager.listener = null;
        PrivacyPolicyManager.dialogShowing = false;
    }

    /**
     * Records only that the prompt was shown, not agreement. isPrivacyAgreed therefore stays
     * false, and a later showInitPrivacyIfNeeded prompts again unless skipInitPrivacy was set.
     */
    private static void notifyDeclined() {
        markPrivacyShown();
        PrivacyPolicyManager.dialogShowing = false;
        if (PrivacyPolicyManager.listener != null) {
            PrivacyPolicyManager.listener.onDisagree();
        }
    }

    /**
     * All six URL getters share one shape. Each builds the page URL for a PrivacyType and the
     * current deep-mode skin, then appends "&isPopup=1" when isPopup is true. Using "&" expects
     * buildUrl's result to already have a query part.
     */
    public static String getPrivacyPolicySummaryUrl(final boolean isPopup) {
        String url = PrivacyUrlBuilder.buildUrl(PrivacyType.PRIVACY_POLICY_SUMMARY, SkinManager.getInstance().isDeepMode());
        url = (isPopup ? (url + "&isPopup=1") : url);
        return url;
    }

    public static String getPrivacyUrl(final boolean isPopup) {
        String url = PrivacyUrlBuilder.buildUrl(PrivacyType.PRIVACY, SkinManager.getInstance().isDeepMode());
        url = (isPopup ? (url + "&isPopup=1") : url);
        return url;
    }

    public static String getThirdPartyInfosUrl(final boolean isPopup) {
        String url = PrivacyUrlBuilder.buildUrl(PrivacyType.THIRD_PARTY_INFOS_LIST, SkinManager.getInstance().isDeepMode());
        url = (isPopup ? (url + "&isPopup=1") : url);
        return url;
    }

    public static String getUserPrivacyUrl(final boolean isPopup) {
        String url = PrivacyUrlBuilder.buildUrl(PrivacyType.USER_PRIVACY, SkinManager.getInstance().isDeepMode());
        url = (isPopup ? (url + "&isPopup=1") : url);
        return url;
    }

    public static String getUserPartyInfosUrl(final boolean isPopup) {
        String url = PrivacyUrlBuilder.buildUrl(PrivacyType.USER_PARTY_INFOS_LIST, SkinManager.getInstance().isDeepMode());
        url = (isPopup ? (url + "&isPopup=1") : url);
        return url;
    }

    public static String getVipUserPrivacyUrl(final boolean isPopup) {
        String url = PrivacyUrlBuilder.buildUrl(PrivacyType.VIP_USER_PRIVACY, SkinManager.getInstance().isDeepMode());
        url = (isPopup ? (url + "&isPopup=1") : url);
        return url;
    }

    /**
     * Dismisses first, then leaves the flag and listener handling to notifyDeclined.
     */
    private static void onDisagreeClicked(final DialogInterface dialog) {
        dialog.dismiss();
        notifyDeclined();
    }

    /**
     * Returns true only when a dialog was actually shown. It returns false when the prompt is
     * skipped, agreement is stored, a login uid exists or the activity is finishing, and in none
     * of these cases is the listener called.
     */
    public static boolean showInitPrivacyIfNeeded(final Activity context, final PrivacyListener listener) {
        if (!PrivacyPolicyManager.skipInitPrivacy && !isPrivacyAgreed()) {
            return showPrivacyDialogOnLaunch(context, listener);
        }
        LogManager.info("AppPrivacyPolicy", "showInitPrivacyIfNeed return");
        return false;
    }

    /**
     * login_uid defaults to "0" when absent. Any other value is taken as consent: agreement is
     * written and no dialog appears.
     */
    private static boolean showPrivacyDialogForGuest(final Activity context, final PrivacyListener listener, final boolean isForce) {
        final String loginUid = PreferenceStore.getString("", "login_uid", "0");
        if (!"0".equals(loginUid)) {
            markPrivacyAgreed();
            LogManager.info("AppPrivacyPolicy", "showPrivacyDialog return login");
            return false;
        }
        return showPrivacyDialog(context, listener, isForce);
    }

    /**
     * Stores the listener before display so the button handlers that run later can reach it.
     */
    private static boolean showPrivacyDialog(final Activity context, final PrivacyListener listener, final boolean isForceShow) {
        PrivacyPolicyManager.listener = listener;
        PrivacyPolicyManager.dialogShowing = true;
        return displayDialog(context);
    }

    /**
     * The dialog is built before the isFinishing check, so on a finishing activity it is created
     * but never shown, and false is returned. canDisagree is true here, so the decline note is
     * always in the message.
     */
    private static boolean displayDialog(final Activity context) {
        final Dialog dialog = buildPrivacyDialog(context, (dialogInterface) -> onAgreeClicked(dialogInterface), (p) -> onDisagreeClicked(p), true);
        if (context.isFinishing()) {
            return false;
        }
        dialog.show();
        return true;
    }

    /**
     * Reads appconfig/app_init_privacy_agreed, and returns false when the key has never been
     * written.
     */
    public static boolean isPrivacyAgreed() {
        return PreferenceStore.getBoolean("appconfig", "app_init_privacy_agreed", false);
    }

    public static void markPrivacyShown() {
        PreferenceStore.putBoolean("appconfig", "app_init_privacy_show", true, false);
    }

    public static void markPrivacyAgreed() {
        PreferenceStore.putBoolean("appconfig", "app_init_privacy_agreed", true, false);
    }

    /**
     * Uses a key separate from the init flag, and isPrivacyAgreed does not read it.
     */
    public static void markLoginPrivacyAgreed() {
        PreferenceStore.putBoolean("appconfig", "app_login_privacy_agreed", true, false);
    }

    /**
     * Only sets skipInitPrivacy: true suppresses the startup prompt and false allows it again.
     */
    public static void setPrivacyChecked(final boolean checked) {
        PrivacyPolicyManager.skipInitPrivacy = checked;
    }

    private static boolean showPrivacyDialogOnLaunch(final Activity activity, final PrivacyListener listener) {
        return showPrivacyDialogForGuest(activity, listener, true);
    }

    /**
     * Gets the DialogInterface of the pressed button. buildPrivacyDialog takes one instance for
     * each button.
     */
    interface DialogCallback {
        void onChoose(final DialogInterface dialog);
    }

    /**
     * One of these runs per button press, after the preference flags have been written.
     */
    public interface PrivacyListener {
        void onAgree();

        void onDisagree();
    }

    /**
     * Gives both policy links one fixed ARGB text colour with no underline. Subclasses only supply
     * onClick.
     */
    private static abstract class PrivacyLinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull final TextPaint ds) {
            ds.setColor(Color.parseColor("#FF598ECD"));
            ds.setUnderlineText(false);
        }
    }
}
