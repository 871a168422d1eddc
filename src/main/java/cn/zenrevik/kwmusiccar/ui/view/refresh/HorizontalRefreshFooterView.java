/*
 * Horizontal load-more footer. It behaves exactly like DefaultRefreshFooterView; the only
 * difference is that it inflates item_refresh_footer_hor. onLoadStart and onLoadMore show the
 * loading row, and onLoadComplete keeps it or swaps to an error text with the spinner stopped.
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

public class HorizontalRefreshFooterView extends BaseRefreshFooterLayout {

    private LoadingView loadingView;
    private TextView stateText;
    private TextView loadMoreText;
    private LinearLayout loadingContainer;

    public HorizontalRefreshFooterView(@NonNull Context context) {
        super(context);
    }

    /**
     * Hides the loading row, shows the state text and stops the spinner. The caller supplies the
     * text next.
     */
    private void showError() {
        loadingContainer.setVisibility(GONE);
        stateText.setVisibility(View.VISIBLE);
        stopLoading();
    }

    /**
     * Changes visibility only; spinning is controlled by startLoading and stopLoading.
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
        // Decides by the message first. Any non-empty message is shown as an error, even on
        // success. An empty or null message keeps the loading row on success and shows
        // loadErrorText on failure. For example, success with "" shows loading, and failure with
        // null shows loadErrorText.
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
        return R.layout.item_refresh_footer_hor;
    }

    @Override
    protected void bindViews() {
        // Uses the same view ids as the vertical footer, so the horizontal layout must define all
        // four of them.
        loadingContainer = findViewById(R.id.linearLayout_loading);
        stateText = findViewById(R.id.tv_load_more_net_error);
        loadingView = findViewById(R.id.progress_load_more);
        loadMoreText = findViewById(R.id.tv_load_more);
    }

    @Override
    public void applySkinMode(boolean isDeepMode) {
        // Uses white in deep mode and kw_color_black1 otherwise. The first call comes from the
        // base constructor, after the views are bound.
        NullableViewUtil.setTextColorOf(isDeepMode ? getResources().getColor(R.color.kw_color_white) : getResources().getColor(R.color.kw_color_black1), loadMoreText, stateText);
    }


    public void setStateText(String stateText) {
        this.stateText.setText(stateText);
    }

    public void startLoading() {
        // Does nothing if the spinner is unbound or already running.
        if (loadingView != null && !loadingView.isRunning()) {
            loadingView.start();
        }
    }

    public void stopLoading() {
        // The running check is made immediately, but the stop itself goes through
        // MessageManager.asyncRun.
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
