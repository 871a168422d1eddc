/*
 * Vertical load-more footer that switches between a loading row and a state text. onLoadStart and
 * onLoadMore show the loading row. onLoadComplete either keeps the loading row or shows an error
 * text and stops the spinner. A skin change recolors both texts.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.uilib.LoadingView;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.R;

public class DefaultRefreshFooterView extends BaseRefreshFooterLayout {
    private LoadingView loadingView;
    private TextView stateText;
    private TextView loadMoreText;
    private LinearLayout loadingContainer;

    public DefaultRefreshFooterView(@NonNull Context context) {
        super(context);
    }

    /**
     * Hides the loading row, shows the state text and stops the spinner. Callers set the text
     * afterwards through setStateText.
     */
    private void showError() {
        loadingContainer.setVisibility(GONE);
        stateText.setVisibility(View.VISIBLE);
        stopLoading();
    }

    /**
     * Only changes visibility; the spinner is started separately by startLoading.
     */
    private void showLoading() {
        loadingContainer.setVisibility(View.VISIBLE);
        stateText.setVisibility(GONE);
    }

    @Override
    public void onLoadStart(int footerHeight) {
        showLoading();
    }

    @Override
    public void onLoadMore(int footerHeight) {
        super.onLoadMore(footerHeight);
        showLoading();
    }

    @Override
    public void onLoadComplete(int footerHeight, CommonRefreshLayout.ILoadCompleteInfo loadCompleteInfo) {
        // A non-empty message always wins, even when isSuccess is true. With a null or "" message,
        // success keeps the loading row and failure shows loadErrorText. For example, failure with
        // a null message shows loadErrorText, and success with the message "timeout" shows
        // "timeout" as an error.
        String errorInfo = loadCompleteInfo.getErrorMessage();
        if (TextUtils.isEmpty(errorInfo)) {
            if (loadCompleteInfo.isSuccess()) {
                showLoading();
            } else {
                showError();
                setStateText(loadErrorText);
            }
        } else {
            //业务自定义错误文案
            showError();
            setStateText(loadCompleteInfo.getErrorMessage());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_refresh_footer;
    }

    @Override
    protected void bindViews() {
        loadingContainer = findViewById(R.id.linearLayout_loading);
        stateText = findViewById(R.id.tv_load_more_net_error);
        loadingView = findViewById(R.id.progress_load_more);
        loadMoreText = findViewById(R.id.tv_load_more);
    }

    @Override
    public void applySkinMode(boolean isDeepMode) {
        // Uses white in deep mode and kw_color_black1 otherwise. The base constructor first calls
        // this after bindViews, so both texts are already bound.
        NullableViewUtil.setTextColorOf(isDeepMode ? getResources().getColor(R.color.kw_color_white) : getResources().getColor(R.color.kw_color_black1), loadMoreText, stateText);
    }


    public void setStateText(String stateText) {
        this.stateText.setText(stateText);
    }

    public void startLoading() {
        // Starts only when the view is bound and not already running, so repeated calls do not
        // call start again.
        if (loadingView != null && !loadingView.isRunning()) {
            loadingView.start();
        }
    }

    public void stopLoading() {
        // The running check happens now, but the stop call is handed to MessageManager.asyncRun
        // instead of being made inline.
        if (loadingView != null && loadingView.isRunning()) {
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    loadingView.stop();
                }
            });
        }
    }
}
