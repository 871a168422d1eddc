/*
 * Drives a status overlay (loading, empty, error, login prompt or free message) inside a layout
 * whose views are looked up by id under a root view. Each show method first reapplies the text
 * colours, then switches between the loading view and the content panel and fills in the icon and
 * texts. The darkMode and compact flags are only read when a show method or applyTheme runs.
 * Tapping the content panel calls the optional retry listener. Many public methods are aliases
 * that route to a handful of core methods.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.skin.SkinManager;

import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;

public class StateView {

    /**
     * Called on each tap on the content panel, whatever state is shown; showLoading disables the
     * panel and sets it to GONE while loading.
     */
    public interface RetryListener {
        void onRetry();
    }

    /**
     * Any of these views may be null if the layout lacks the id; the constructor guards only
     * contentPanel before using it.
     */
    private final View contentPanel;
    private final ImageView statusIcon;
    private final TextView titleText;
    private final TextView messageText;
    private final TextView actionText;
    private final View extraView;
    private final ImageView badgeIcon;
    private final ImageView loadingIcon;
    private final View loadingView;
    /**
     * Taken from loadingIcon's drawable the first time showLoading runs; if that drawable is null
     * the lookup is retried on the next call.
     */
    private AnimationDrawable loadingAnimation;
    /**
     * When true, dark-mode text colours are used whatever the skin says; when false, the skin's
     * deep mode decides.
     */
    private boolean darkMode;
    /**
     * A compact panel, e.g. inside a home card, never shows the status icon.
     */
    private boolean compact;
    /**
     * Kept only so showNeedLogin can read its string resources.
     */
    private final Resources resources;

    public StateView(@NonNull View root, @Nullable RetryListener retryListener) {
        this(root, false, retryListener);
    }

    /**
     * Applies the theme once here so the text colours are right before the first show call.
     */
    public StateView(@NonNull View root, boolean darkMode, @Nullable RetryListener retryListener) {
        this.darkMode = darkMode;
        resources = root.getResources();
        contentPanel = root.findViewById(R.id.content_panel);
        statusIcon = root.findViewById(R.id.iv_status_icon);
        titleText = root.findViewById(R.id.tv_status_title);
        messageText = root.findViewById(R.id.tv_status_message);
        actionText = root.findViewById(R.id.tv_action_btn);
        extraView = root.findViewById(R.id.v_extra);
        badgeIcon = root.findViewById(R.id.iv_badge);
        loadingIcon = root.findViewById(R.id.iv_loading);
        loadingView = root.findViewById(R.id.v_loading);
        if (contentPanel != null) {
            contentPanel.setOnClickListener(v -> {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            });
        }
        applyTheme();
    }

    /**
     * Does not repaint; the new value is used at the next show call, applyTheme, refreshSkin or
     * updateSkin.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    /**
     * Like setDarkMode, this only takes effect at the next show call; while set, every icon
     * request in those calls is ignored.
     */
    public void setCompactMode(boolean compact) {
        this.compact = compact;
    }

    /**
     * An iconRes of 0 hides the icon. Unlike showEmpty, this leaves the extra view's visibility as
     * it is.
     */
    public void showMessage(@DrawableRes int iconRes, @NonNull String title, @NonNull String message) {
        applyTheme();
        ViewBatchUtils.setVisibility(View.GONE, loadingView);
        ViewBatchUtils.setViewsEnabled(true, contentPanel);
        ViewBatchUtils.setVisibility(View.VISIBLE, contentPanel);
        if (iconRes != 0 && !compact) {
            ViewBatchUtils.setVisibility(View.VISIBLE, statusIcon);
            ViewBatchUtils.setImageResource(iconRes, statusIcon);
        } else {
            ViewBatchUtils.setVisibility(View.GONE, statusIcon);
        }
        ViewBatchUtils.setTextCharSequence(title, titleText);
        ViewBatchUtils.setVisibility(View.VISIBLE, messageText);
        ViewBatchUtils.setTextCharSequence(message, messageText);
    }

    /**
     * Hides the extra view as well as the message line, so only the optional empty icon and the
     * fixed title remain.
     */
    public void showEmpty(boolean showIcon) {
        hideExtra();
        applyTheme();
        ViewBatchUtils.setVisibility(View.GONE, loadingView);
        ViewBatchUtils.setViewsEnabled(true, contentPanel);
        ViewBatchUtils.setVisibility(View.VISIBLE, contentPanel);
        if (showIcon && !compact) {
            ViewBatchUtils.setVisibility(View.VISIBLE, statusIcon);
            ViewBatchUtils.setImageResource(R.drawable.state_empty, statusIcon);
        } else {
            ViewBatchUtils.setVisibility(View.GONE, statusIcon);
        }
        ViewBatchUtils.setTextCharSequence("没有数据", titleText);
        ViewBatchUtils.setVisibility(View.GONE, messageText);
    }

    public void showEmptyWithIcon() {
        showEmpty(true);
    }

    /**
     * Shows the loading view, and sets the content panel to GONE and disables it so it cannot be
     * tapped to retry while loading.
     */
    public void showLoading() {
        applyTheme();
        // statusIcon gets the progress image, but it sits in the panel hidden below, so the
        // loading view shows alone.
        ViewBatchUtils.setVisibility(View.VISIBLE, loadingView, statusIcon);
        ViewBatchUtils.setViewsEnabled(false, contentPanel);
        ViewBatchUtils.setVisibility(View.GONE, contentPanel);
        ViewBatchUtils.setImageResource(R.drawable.ic_loading_progress, statusIcon);
        // Cached so the drawable is read only once; the cast assumes loadingIcon's image is an
        // AnimationDrawable.
        if (loadingAnimation == null) {
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        }
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    /**
     * Uses the same warning icon as showServerError; only the two texts differ, and the extra view
     * is left unchanged.
     */
    public void showNetworkError(boolean showIcon) {
        applyTheme();
        ViewBatchUtils.setVisibility(View.GONE, loadingView);
        ViewBatchUtils.setViewsEnabled(true, contentPanel);
        ViewBatchUtils.setVisibility(View.VISIBLE, contentPanel);
        if (showIcon && !compact) {
            ViewBatchUtils.setVisibility(View.VISIBLE, statusIcon);
            ViewBatchUtils.setImageResource(R.drawable.state_warn, statusIcon);
        } else {
            ViewBatchUtils.setVisibility(View.GONE, statusIcon);
        }
        ViewBatchUtils.setTextCharSequence("网络错误", titleText);
        ViewBatchUtils.setVisibility(View.VISIBLE, messageText);
        ViewBatchUtils.setTextCharSequence("请检查网络设置后点击屏幕重试", messageText);
    }

    public void showNetworkErrorWithIcon() {
        showNetworkError(true);
    }

    public void showServerError(boolean showIcon) {
        applyTheme();
        ViewBatchUtils.setVisibility(View.GONE, loadingView);
        ViewBatchUtils.setViewsEnabled(true, contentPanel);
        ViewBatchUtils.setVisibility(View.VISIBLE, contentPanel);
        if (showIcon && !compact) {
            ViewBatchUtils.setVisibility(View.VISIBLE, statusIcon);
            ViewBatchUtils.setImageResource(R.drawable.state_warn, statusIcon);
        } else {
            ViewBatchUtils.setVisibility(View.GONE, statusIcon);
        }
        ViewBatchUtils.setTextCharSequence("服务器错误", titleText);
        ViewBatchUtils.setVisibility(View.VISIBLE, messageText);
        ViewBatchUtils.setTextCharSequence("请点击屏幕重试", messageText);
    }

    public void showServerErrorWithIcon() {
        showServerError(true);
    }

    /**
     * Reads the colour from SkinManager on each call, so a skin change shows up after refreshSkin
     * or the next show call.
     */
    public void applyTheme() {
        if (darkMode || SkinManager.getInstance().isDeepMode()) {
            tintDarkText();
        } else {
            tintLightText();
        }
    }

    private void tintDarkText() {
        // The title, message and action texts all get the same colour.
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.mcm_dark_primary_text), titleText, messageText, actionText);
    }

    private void tintLightText() {
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.mcm_light_primary_text), titleText, messageText, actionText);
    }

    public void hideExtra() {
        ViewBatchUtils.setVisibility(View.GONE, extraView);
    }

    /**
     * Only the panel and the loading view are hidden (statusIcon and the texts with the panel, the
     * spinner with the loading view). The extra view keeps its visibility.
     */
    public void hideContent() {
        ViewBatchUtils.setVisibility(View.GONE, contentPanel, loadingView);
    }

    /**
     * Shows the page content: the status panel and the loading view go away.
     */
    public void showContent() {
        hideContent();
    }

    /**
     * Alias of hideContent; the extra view keeps its visibility.
     */
    public void hide() {
        hideContent();
    }

    /**
     * Also only calls hideContent; despite its name, the extra view is not hidden.
     */
    public void hideAll() {
        hideContent();
    }

    /**
     * Alias that always shows the empty icon unless compact mode is on.
     */
    public void showEmpty() {
        showEmpty(true);
    }

    public void showNetworkError() {
        showNetworkError(true);
    }

    /**
     * Same result as showNetworkError(true).
     */
    public void showNoNetwork() {
        showNetworkError(true);
    }

    /**
     * Used where the request failed for a network reason.
     */
    public void showError() {
        showNetworkError(true);
    }

    /**
     * Maps a failed load to the server error texts, not the network ones.
     */
    public void showLoadFailed() {
        showServerError(true);
    }

    /**
     * Hides the extra view first, then reuses showMessage with the empty-state icon and two string
     * resources.
     */
    public void showNeedLogin() {
        hideExtra();
        showMessage(R.drawable.state_empty, resources.getString(R.string.l_login),
                resources.getString(R.string.login_tip_dialog1));
    }

    /**
     * Only reapplies the text colours; visibility and texts stay as they are.
     */
    public void refreshSkin() {
        applyTheme();
    }

    /**
     * Same as refreshSkin.
     */
    public void updateSkin() {
        applyTheme();
    }
}
