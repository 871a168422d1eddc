/*
 * Login dialog that can show a QR code to scan, a scan-success state, a logged-in user with logout
 * and switch-account actions, or a loading spinner, each styled for night or day. onCreate
 * inflates the layout, binds the views and applies the UI mode, and only then creates an
 * AccountPresenter, which drives the display by calling the show methods. User clicks go the other
 * way, as calls into the presenter. While the dialog is alive, a local broadcast receiver can
 * switch the UI mode or close the dialog. dismiss tears everything down in one place: it notifies
 * and releases the presenter, closes any open policy web dialog and unregisters the receiver.
 */
package com.tencent.taes.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.taes.TaesLog2;
import com.tencent.taes.framework.R;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.remote.api.account.IAccountService;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.UIMode;

import java.util.Map;

public class AccountDialog extends BaseDialog implements AccountContract.LoginView {
    private View rootContainer;
    private TextView statusMsgView;
    private TextView statusTipView;
    private TextView disclaimersView;
    private ImageView closeButton;
    private ImageView qrcoreMaskView;
    private ImageView qrcoreRefreshView;
    private ImageView qrcodeView;
    private ImageView loadingView;
    private AccountContract.LoginPresenter presenter;
    private ToastHelper toastHelper;
    private String sourceName;
    private UIMode uiMode;
    private Animation loadingAnimation;
    private View logoutContainer;
    private ImageView userHeadView;
    private ImageView nextView;
    private TextView userNameView;
    private TextView switchAccountView;
    private TextView logoutButton;
    private IAccountService accountService;
    private Map<String, Object> extras;
    /**
     * Passed unchanged to the presenter's start call, together with pageTag, sourceName, extras
     * and accountService.
     */
    private boolean isLoginFlow;

    /**
     * Value handed to presenter.onDialogDismiss. dismissDialog overwrites it before closing, while
     * a direct dismiss call, such as from the DISMISS_DIALOG broadcast, uses whatever was last
     * set, starting at true.
     */
    private boolean notifyPresenterOnDismiss = true;

    private String pageTag;

    /**
     * Created with the dialog but registered only in onCreate, and unregistered in dismiss.
     */
    private UIModeReceiver uiModeReceiver = new UIModeReceiver();
    /**
     * Policy page dialog opened from the disclaimer links; at most one is kept, and dismiss closes
     * it along with this dialog.
     */
    private WebViewDialog webDialog;

    /**
     * triggerSource must be non-null because its enum name is stored as sourceName. The theme is
     * looked up by the style name BaseDialogStyle in the activity's package; if no such style
     * exists, getIdentifier returns 0 and Dialog falls back to its default theme.
     */
    public AccountDialog(Activity activity, TriggerSource triggerSource, String pageTag, boolean isLoginFlow, UIMode uiMode, Map<String, Object> extras, IAccountService accountService) {
        super(activity, activity.getResources().getIdentifier("BaseDialogStyle", "style", activity.getPackageName()));
        this.uiMode = uiMode;
        this.pageTag = pageTag;
        this.isLoginFlow = isLoginFlow;
        this.sourceName = triggerSource.name();
        this.extras = extras;
        this.accountService = accountService;
    }

    private void initViews() {
        // Fills the rootView field inherited from BaseDialog; every lookup here needs
        // setContentView to have run first, which onCreate ensures.
        rootView = findViewById(R.id.rootview);
        rootContainer = findViewById(R.id.rootContainerView);
        logoutContainer = findViewById(R.id.account_logout_container);
        switchAccountView = findViewById(R.id.switch_account);
        nextView = findViewById(R.id.next);
        logoutButton = findViewById(R.id.account_logout_btn);
        userNameView = findViewById(R.id.user_name);
        statusMsgView = findViewById(R.id.account_status_msg);
        statusTipView = findViewById(R.id.account_status_tip);
        disclaimersView = findViewById(R.id.account_disclaimers);
        qrcodeView = findViewById(R.id.qrcore);
        closeButton = findViewById(R.id.close_btn);
        userHeadView = findViewById(R.id.user_head);
        qrcoreMaskView = findViewById(R.id.qcore_mask);
        loadingView = findViewById(R.id.account_loading);
        qrcoreRefreshView = findViewById(R.id.account_qcore_refresh);
        // This animation instance is reused later by showQrLoading and showQrRefreshing.
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.account_dialog_loading);
        loadingView.startAnimation(loadingAnimation);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button dismisses with notifyPresenterOnDismiss set to false.
                dismissDialog(false);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown before the presenter starts the logout, so the user sees
                // progress until the presenter switches the view again.
                showLoading();
                presenter.logout();
            }
        });

        switchAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.switchAccount();
            }
        });
    }

    private void initDisclaimerText() {
        // Clearing first matters because the span is appended below and applyUiMode rebuilds this
        // text on every mode change; without the clear, each switch would add another copy.
        disclaimersView.setText("");
        disclaimersView.setTextColor(getContext().getResources().getColor(uiMode == UIMode.night ? R.color.account_dialog_common_color : R.color.account_dialog_common_color_day));
        // A transparent highlight hides the background colour that LinkMovementMethod draws behind
        // a pressed link.
        disclaimersView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        String tipString = getContext().getString(R.string.account_disclaimers_tips);
        SpannableString span = new SpannableString(tipString);
        String agreement1 = getContext().getString(R.string.account_disclaimers_statement_1);
        String agreement2 = getContext().getString(R.string.account_disclaimers_statement_2);
        // Opens the page chosen with isService true; uiMode is read at click time, so a later mode
        // switch is honoured.
        ClickableSpan spanStatement1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showPolicyDialog(getContext().getString(R.string.account_disclaimers_statement_1), uiMode, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default link drawing but drops the underline.
                ds.setUnderlineText(false);
            }
        };

        // Opens the page chosen with isService false.
        ClickableSpan spanStatement2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showPolicyDialog(getContext().getString(R.string.account_disclaimers_statement_2), uiMode, false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // Both statement strings must occur inside the tips string, because indexOf returns -1
        // otherwise and setSpan rejects a negative start. Only the first occurrence is linked. For
        // example, tips "Read A and B" with statement "A" gives the range 5 to 6.
        span.setSpan(spanStatement1, tipString.indexOf(agreement1), tipString.indexOf(agreement1) + agreement1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.account__disclaimer_tip_color)), tipString.indexOf(agreement1), tipString.indexOf(agreement1) + agreement1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(spanStatement2, tipString.indexOf(agreement2), tipString.indexOf(agreement2) + agreement2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.account__disclaimer_tip_color)), tipString.indexOf(agreement2), tipString.indexOf(agreement2) + agreement2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        disclaimersView.append(span);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would never receive
        // clicks.
        disclaimersView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void showQrLoading() {
        // Overlays the spinner and mask on whatever is currently shown and leaves the other views
        // as they are.
        loadingView.setVisibility(View.VISIBLE);
        qrcoreMaskView.setVisibility(View.VISIBLE);
        qrcoreRefreshView.setVisibility(View.GONE);
        loadingView.startAnimation(loadingAnimation);
        qrcoreMaskView.setImageResource(R.drawable.ic_qrcore_mask);
    }

    @Override
    public void showScanSuccess() {
        switchAccountView.setVisibility(View.GONE);
        nextView.setVisibility(View.GONE);
        logoutContainer.setVisibility(View.GONE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        qrcoreRefreshView.setVisibility(View.GONE);
        disclaimersView.setVisibility(View.GONE);
        qrcodeView.setVisibility(View.GONE);
        statusTipView.setVisibility(View.VISIBLE);
        qrcoreMaskView.setVisibility(View.VISIBLE);
        statusMsgView.setVisibility(View.VISIBLE);
        // The success icon replaces the mask image, and the QR code and disclaimer are hidden, so
        // only the icon and the status lines remain.
        qrcoreMaskView.setImageResource(uiMode == UIMode.night ? R.drawable.ic_account_scan_qrcore_success : R.drawable.ic_account_scan_qrcore_success_day);
        statusMsgView.setText(R.string.account_scan_qrcore_success);
    }

    @Override
    public void dismiss() {
        // Nulling the presenter makes a repeated dismiss skip the notify and release steps.
        if (presenter != null) {
            presenter.onDialogDismiss(notifyPresenterOnDismiss);
            presenter.release();
            presenter = null;
        }
        // The policy dialog is a separate window and does not close with this one, so it is closed
        // here.
        if (null != webDialog && webDialog.isShowing()) {
            webDialog.dismiss();
            webDialog = null;
        }
        TaesLog2.log("AccountDialog", "dismiss");
        // Stops SWITCH_UI_MODE and DISMISS_DIALOG broadcasts from reaching a closed dialog.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(uiModeReceiver);
        try {
            // The window is closed whenever it is showing, since the presenter has already been
            // released at this point.
            if (isShowing()) {
                TaesLog2.log("AccountDialog", "dismiss 1");
                super.dismiss();
            }
        } catch (Exception e) {
            // Any exception from closing the window is only printed, so dismiss does not throw
            // from this step.
            e.printStackTrace();
        }
    }

    @Override
    public void showQrRefreshing() {
        // Only the spinner changes; the QR bitmap and status text stay as they were.
        loadingView.startAnimation(loadingAnimation);
        loadingView.setVisibility(View.VISIBLE);
        qrcoreRefreshView.setVisibility(View.GONE);
    }

    @Override
    public void closeByUser() {
        // Passes true to onDialogDismiss, unlike the close button and outside touches, which pass
        // false.
        dismissDialog(true);
    }

    @Override
    public int getPreferredWidth() {
        // Dimension resource converted to pixels; the int cast drops any fraction.
        return (int) getContext().getResources().getDimension(R.dimen.account_tp_224);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_dialog);
        setCanceledOnTouchOutside(true);
        toastHelper = ToastHelper.getInstance(getContext());
        IntentFilter modeFilter = new IntentFilter();
        modeFilter.addAction("com.tencent.taes.SWITCH_UI_MODE");
        modeFilter.addAction("com.tencent.taes.DISMISS_DIALOG");
        // The receiver listens for two actions and onReceive acts on both.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(uiModeReceiver, modeFilter);
        // Order matters: views must be bound before applyUiMode styles them, and the presenter is
        // created last because its callbacks into the show methods touch those views.
        initViews();
        applyUiMode(uiMode);
        presenter = new AccountPresenter(this);
        presenter.start(pageTag, isLoginFlow, sourceName, extras, accountService);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press is checked, so a gesture that starts inside and then moves out
        // does not close the dialog.
        boolean outside = event.getAction() == MotionEvent.ACTION_DOWN
                && isTouchOutside(rootContainer, event);
        if (outside) {
            // Returning true skips the superclass handling for this press, so closing goes only
            // through dismissDialog(false).
            dismissDialog(false);
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void showQrExpired() {
        switchAccountView.setVisibility(View.GONE);
        nextView.setVisibility(View.GONE);
        logoutContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        statusTipView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        // The old QR code stays visible under the mask, with the refresh icon on top.
        disclaimersView.setVisibility(View.VISIBLE);
        qrcodeView.setVisibility(View.VISIBLE);
        qrcoreMaskView.setVisibility(View.VISIBLE);
        statusMsgView.setVisibility(View.VISIBLE);
        qrcoreRefreshView.setVisibility(View.VISIBLE);
        qrcoreMaskView.setImageResource(R.drawable.ic_qrcore_mask);
        statusMsgView.setText(R.string.account_login_qrcore);
        // The refresh icon has a single click listener, which showQrError also sets, so whichever
        // of the two ran last decides whether a click refreshes or retries.
        qrcoreRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refreshQrCode();
            }
        });
    }

    @Override
    public void showQrCode(Bitmap qrcoreBitmap) {
        switchAccountView.setVisibility(View.GONE);
        nextView.setVisibility(View.GONE);
        logoutContainer.setVisibility(View.GONE);
        statusTipView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        qrcoreRefreshView.setVisibility(View.GONE);
        // A fresh code removes the mask, spinner and refresh icon left by the loading, expired or
        // error states.
        qrcoreMaskView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        qrcodeView.setVisibility(View.VISIBLE);
        disclaimersView.setVisibility(View.VISIBLE);
        statusMsgView.setVisibility(View.VISIBLE);
        statusMsgView.setText(R.string.account_login_qrcore);
        qrcodeView.setImageBitmap(qrcoreBitmap);
    }

    @Override
    public void showLoggedInUser(String userName, Bitmap userHead) {
        switchAccountView.setVisibility(View.GONE);
        nextView.setVisibility(View.GONE);
        statusTipView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        qrcoreRefreshView.setVisibility(View.GONE);
        disclaimersView.setVisibility(View.GONE);
        qrcoreMaskView.setVisibility(View.GONE);
        statusMsgView.setVisibility(View.GONE);
        logoutContainer.setVisibility(View.VISIBLE);
        // Only the logout container is shown; the user name and avatar come straight from the
        // presenter.
        userNameView.setText(userName);
        userHeadView.setImageBitmap(userHead);
    }

    @Override
    public void showLoading() {
        switchAccountView.setVisibility(View.GONE);
        nextView.setVisibility(View.GONE);
        logoutContainer.setVisibility(View.GONE);
        statusTipView.setVisibility(View.GONE);
        qrcoreRefreshView.setVisibility(View.GONE);
        qrcoreMaskView.setVisibility(View.GONE);
        qrcodeView.setVisibility(View.GONE);
        disclaimersView.setVisibility(View.GONE);
        // A new animation is loaded here instead of reusing loadingAnimation.
        Animation loadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.account_dialog_loading);
        loadingView.startAnimation(loadingAnim);
        loadingView.setVisibility(View.VISIBLE);
        statusMsgView.setVisibility(View.VISIBLE);
        statusMsgView.setText(R.string.account_loading);
    }

    @Override
    public void showToast(String text) {
        // toastHelper is set in onCreate, so no toast appears before that; the actual display goes
        // through the static ToastHelper.show with a long duration.
        if (toastHelper != null) {
            ToastHelper.show(getContext(), text, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void showQrCodeWithTip(String tipText, Bitmap qrcoreBitmap) {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        qrcoreRefreshView.setVisibility(View.GONE);
        logoutContainer.setVisibility(View.GONE);
        qrcoreMaskView.setVisibility(View.GONE);
        statusTipView.setVisibility(View.VISIBLE);
        statusMsgView.setVisibility(View.VISIBLE);
        switchAccountView.setVisibility(View.VISIBLE);
        nextView.setVisibility(View.VISIBLE);
        qrcodeView.setVisibility(View.VISIBLE);
        disclaimersView.setVisibility(View.VISIBLE);
        // The fixed login hint goes to the tip line and the caller's text to the main status line,
        // whereas showQrCode shows only the hint, on the main line.
        statusTipView.setText(R.string.account_login_qrcore);
        statusMsgView.setText(tipText);
        qrcodeView.setImageBitmap(qrcoreBitmap);
    }

    @Override
    public void showQrError(String errorText) {
        logoutContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        switchAccountView.setVisibility(View.VISIBLE);
        nextView.setVisibility(View.VISIBLE);
        disclaimersView.setVisibility(View.VISIBLE);
        statusTipView.setVisibility(View.VISIBLE);
        qrcoreMaskView.setVisibility(View.VISIBLE);
        statusMsgView.setVisibility(View.VISIBLE);
        qrcoreRefreshView.setVisibility(View.VISIBLE);
        // Like showQrCodeWithTip, but with the mask and refresh icon over the code and the error
        // text as the main message.
        qrcoreMaskView.setImageResource(R.drawable.ic_qrcore_mask);
        statusTipView.setText(R.string.account_login_qrcore);
        statusMsgView.setText(errorText);
        qrcoreRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.retry();
            }
        });
    }

    /**
     * Records the flag that dismiss passes to the presenter; the close button and outside touches
     * pass false, and closeByUser passes true.
     */
    public void dismissDialog(boolean clickLogout) {
        notifyPresenterOnDismiss = clickLogout;
        dismiss();
    }

    public void applyUiMode(UIMode uiMode) {
        // Stored so later disclaimer clicks and the rebuilt text use the new mode. Each view gets
        // its night resource only for UIMode.night and the day resource otherwise. Must run after
        // initViews, since every view is dereferenced here.
        this.uiMode = uiMode;
        rootContainer.setBackground(getContext().getResources().getDrawable(uiMode == UIMode.night ? R.drawable.account_dialog_shape : R.drawable.account_dialog_shape_day));
        closeButton.setImageResource(uiMode == UIMode.night ? R.drawable.ic_close_dialog : R.drawable.ic_close_dialog_day);
        statusMsgView.setTextAppearance(getContext(), uiMode == UIMode.night ? R.style.AccountStatus : R.style.AccountStatusDay);
        userNameView.setTextAppearance(getContext(), uiMode == UIMode.night ? R.style.AccountStatus : R.style.AccountStatusDay);
        logoutButton.setTextAppearance(getContext(), uiMode == UIMode.night ? R.style.AccountBtn : R.style.AccountBtnDay);
        logoutButton.setBackground(getContext().getResources().getDrawable(uiMode == UIMode.night ? R.drawable.account_dialog_button : R.drawable.account_dialog_button_day));
        nextView.setImageResource(uiMode == UIMode.night ? R.drawable.ic_switch_account : R.drawable.ic_switch_account_day);
        switchAccountView.setTextAppearance(getContext(), uiMode == UIMode.night ? R.style.AccountSwitch : R.style.AccountSwitchDay);
        statusTipView.setTextAppearance(getContext(), uiMode == UIMode.night ? R.style.AccountTip : R.style.AccountTipDay);
        // Rebuilt because the disclaimer text colour depends on the mode.
        initDisclaimerText();
    }

    public boolean isTouchOutside(View container, MotionEvent event) {
        if (container != null) {
            // Window coordinates of the container's top-left corner.
            int[] location = {0, 0};
            container.getLocationInWindow(location);
            int bottom = container.getHeight() + location[1];
            int right = location[0] + container.getWidth();
            // Bounds are strict, so a touch exactly on an edge counts as outside. Example: a
            // container at (100, 50) sized 200 by 100 accepts x strictly between 100 and 300 and y
            // strictly between 50 and 150, so a touch at (300, 80) is outside.
            if (event.getX() > location[0] && event.getX() < right && event.getY() > location[1] && event.getY() < bottom) {
                    return false;
            }
            return true;
        }
        // A null container never counts as outside, so in that case no touch closes the dialog.
        return false;
    }

    private class UIModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.tencent.taes.SWITCH_UI_MODE":
                    // A missing extra defaults to night. An index matching neither mode leaves
                    // uiMode unchanged, yet the current mode is still reapplied.
                    int modeIndex = intent.getIntExtra("ui_mode", UIMode.night.ordinal());
                    if (modeIndex == UIMode.night.ordinal()) {
                        uiMode = UIMode.night;
                    } else if (modeIndex == UIMode.day.ordinal()) {
                        uiMode = UIMode.day;
                    }
                    applyUiMode(uiMode);
                    break;
                case "com.tencent.taes.DISMISS_DIALOG":
                    // Calls dismiss directly, so the presenter receives the last flag set by
                    // dismissDialog, or true if none was set.
                    dismiss();
                    break;
            }
        }
    }

    private String getPolicyUrl(UIMode uiMode, boolean isService) {
        // Chooses one of two pages by isService, each in a night and a day variant selected by
        // uiMode.
        if (isService) {
            return uiMode == UIMode.night ? "https://docs.example/ua/accservicenight.html" : "https://docs.example/ua/accservice.html";
        } else {
            return uiMode == UIMode.night ? "https://docs.example/ua/accprivatenight.html" : "https://docs.example/ua/accprivate.html";
        }
    }

    private void showPolicyDialog(String title, UIMode uiMode, boolean isService) {
        // Closes any policy dialog already open, so at most one exists.
        if (null != webDialog && webDialog.isShowing()) {
            webDialog.dismiss();
            webDialog = null;
        }
        // The policy dialog is hosted by the framework's current activity rather than this
        // dialog's own; if there is none, nothing opens.
        Activity activity = TAESFrameworkManager.getInstance().getCurrentShowActivity();
        if (activity != null) {
            webDialog = new WebViewDialog(activity, uiMode, title, getPolicyUrl(uiMode, isService));
            webDialog.show();
        }
    }
}
