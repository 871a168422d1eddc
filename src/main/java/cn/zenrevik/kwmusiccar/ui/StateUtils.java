/*
 * Drives a shared loading, empty and error overlay inside a host view. The constructor looks up
 * the overlay's child views once and routes taps on the state layout to the caller's listener.
 * Each show method then sets which layer is visible, its icon and its message. Every show method
 * first calls refreshTextColor, so the text follows the current skin mode on every state change.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;
import app.skin.SkinManager;

public class StateUtils {

    private final View layoutState;
    private final ImageView stateIcon;
    private final TextView nameView;
    private final TextView detailView;
    private final TextView loadingText;
    private final View loadMoreLayout;

    private final View loadingLayout;
    private final ImageView loadingIcon;
    private AnimationDrawable loadingAnimation;

    /**
     * When true, normal text colours are used whatever the skin's own deep mode is; it is fixed at
     * construction.
     */
    private boolean deepTheme;

    /**
     * Same as the three-argument constructor with deepTheme false, so text colour follows only the
     * skin's deep mode.
     */
    public StateUtils(View view, OnScreenClickListener listener) {
        this(view, false, listener);
    }

    public StateUtils(View view, boolean deepTheme, OnScreenClickListener listener) {
        this.deepTheme = deepTheme;
        layoutState = view.findViewById(R.id.layout_state);
        stateIcon = view.findViewById(R.id.iv_state);
        nameView = view.findViewById(R.id.tv_name);
        detailView = view.findViewById(R.id.tv_detail);
        loadingText = view.findViewById(R.id.tv_loading);
        loadMoreLayout = view.findViewById(R.id.layout_load_more);

        ImageView pullLoadingView = view.findViewById(R.id.iv_pull_loading);
        loadingIcon = view.findViewById(R.id.iv_loading);
        loadingLayout = view.findViewById(R.id.layout_loading);

        // A layout without the state container is accepted here, but refreshTextColor below needs
        // tv_name, tv_detail and tv_loading to be present.
        if (layoutState != null) {
            layoutState.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onScreenClick();
                }
            });
        }
        refreshTextColor();
    }

    /**
     * Used for the deep theme: all three labels get text_color.
     */
    private void setNormalTextColor() {
        nameView.setTextColor(SkinManager.getInstance().getColor(R.color.text_color));
        detailView.setTextColor(SkinManager.getInstance().getColor(R.color.text_color));
        loadingText.setTextColor(SkinManager.getInstance().getColor(R.color.text_color));
    }

    /**
     * Used for the light theme: all three labels get text_loading_color.
     */
    private void setLoadingTextColor() {
        nameView.setTextColor(SkinManager.getInstance().getColor(R.color.text_loading_color));
        detailView.setTextColor(SkinManager.getInstance().getColor(R.color.text_loading_color));
        loadingText.setTextColor(SkinManager.getInstance().getColor(R.color.text_loading_color));
    }

    public void hideLoadMore() {
        if (loadMoreLayout != null) {
            loadMoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both the message layer and the spinner layer, which leaves the host's own content
     * showing.
     */
    public void hideStateLayout() {
        layoutState.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Only this state also hides the load-more footer. The state layer is made clickable so that a
     * tap on the empty screen reaches OnScreenClickListener.
     */
    public void showNoData() {
        hideLoadMore();
        refreshTextColor();
        loadingLayout.setVisibility(View.GONE);
        layoutState.setClickable(true);
        layoutState.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.default_nodata_errortip_nor);
        nameView.setText("没有数据");
        detailView.setVisibility(View.GONE);
    }

    /**
     * The spinner layer replaces the message layer, and the message layer is made non-clickable so
     * taps cannot start a retry while loading. The animation is the drawable already set on
     * iv_loading. It is read and cached on the first call and then started again on later calls.
     */
    public void showLoading() {
        refreshTextColor();
        loadingLayout.setVisibility(View.VISIBLE);
        layoutState.setClickable(false);
        layoutState.setVisibility(View.GONE);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.anim_loading);
        if (loadingAnimation == null) {
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        }
        loadingAnimation.start();
    }

    /**
     * Same layout as the server error, but with the network icon text and a hint to check the
     * network before tapping to retry.
     */
    public void showNetworkError() {
        refreshTextColor();
        loadingLayout.setVisibility(View.GONE);
        layoutState.setClickable(true);
        layoutState.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.default_network_errortip_nor);
        nameView.setText("网络错误");
        detailView.setVisibility(View.VISIBLE);
        detailView.setText("请检查网络设置后点击屏幕重试");
    }

    public void showServerError() {
        refreshTextColor();
        loadingLayout.setVisibility(View.GONE);
        layoutState.setClickable(true);
        layoutState.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.default_network_errortip_nor);
        nameView.setText("服务器错误");
        detailView.setVisibility(View.VISIBLE);
        detailView.setText("请点击屏幕重试");
    }

    /**
     * Either flag picks the normal colours. Only a light skin together with deepTheme false picks
     * the loading colours.
     */
    public void refreshTextColor() {
        if (deepTheme || SkinManager.getInstance().isDeepMode()) {
            setNormalTextColor();
        } else {
            setLoadingTextColor();
        }
    }

    public interface OnScreenClickListener {
        void onScreenClick();
    }
}
