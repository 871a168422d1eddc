/*
 * Horizontal pull-to-refresh header. It behaves exactly like DefaultRefreshHeaderView; the only
 * difference is that it inflates item_refresh_header_hor. Refresh start and end return it to the
 * loading row, and onLoadComplete may replace that row with an error text and stop the spinner.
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

public class HorizontalRefreshHeaderView extends BaseRefreshHeaderLayout {

    private LoadingView loadingView;
    private TextView stateText;
    private TextView loadMoreText;
    private LinearLayout loadingContainer;

    public HorizontalRefreshHeaderView(@NonNull Context context) {
        super(context);
    }

    /**
     * Stops the spinner, then reveals the state text. The caller sets the text afterwards through
     * setStateText.
     */
    private void showError() {
        loadingContainer.setVisibility(GONE);
        stopLoading();
        stateText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading row without starting the spinner.
     */
    private void showLoading() {
        loadingContainer.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.GONE);
    }

    @Override
    public void onRefreshStart(int headerHeight, int totalHeaderHeight) {
        super.onRefreshStart(headerHeight, totalHeaderHeight);
        showLoading();
    }

    @Override
    public void onRefreshEnd(int headerHeight, int totalHeaderHeight) {
        super.onRefreshEnd(headerHeight, totalHeaderHeight);
        showLoading();
    }

    @Override
    public void onLoadComplete(int headerHeight, int totalHeaderHeight, CommonRefreshLayout.ILoadCompleteInfo loadCompleteInfo) {
        // A non-empty message is shown as an error even when isSuccess is true. Otherwise, success
        // keeps the loading row and failure shows loadErrorText. For example, success with null
        // keeps loading, and failure with "" shows loadErrorText.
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
        return R.layout.item_refresh_header_hor;
    }

    @Override
    protected void bindViews() {
        loadingContainer = findViewById(R.id.linearLayout_loading);
        // Binds the header's state text, tv_refresh_state, while the loading row, spinner and hint
        // ids match the footers.
        stateText = findViewById(R.id.tv_refresh_state);
        loadingView = findViewById(R.id.progress_load_more);
        loadMoreText = findViewById(R.id.tv_load_more);
    }

    @Override
    public void applySkinMode(boolean isDeepMode) {
        // Sets white text in deep mode and kw_color_black1 otherwise. The base constructor applies
        // it once right after bindViews.
        NullableViewUtil.setTextColorOf(isDeepMode ? getResources().getColor(R.color.kw_color_white) : getResources().getColor(R.color.kw_color_black1), loadMoreText, stateText);
    }

    public void setStateText(String text) {
        stateText.setText(text);
    }

    public void startLoading() {
        // Starts the spinner only when it is bound and idle.
        if (loadingView != null && !loadingView.isRunning()) {
            loadingView.start();
        }
    }

    public void stopLoading() {
        // Checks isRunning now, then hands the stop call to MessageManager.asyncRun rather than
        // calling it inline.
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
