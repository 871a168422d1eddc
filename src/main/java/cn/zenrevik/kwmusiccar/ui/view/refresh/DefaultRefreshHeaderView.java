/*
 * Vertical pull-to-refresh header that switches between a loading row and a state text, in the
 * same way as the default footer. onRefreshStart and onRefreshEnd both return it to the loading
 * row. Any error text set by onLoadComplete therefore stays visible only until the next of those
 * callbacks.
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

public class DefaultRefreshHeaderView extends BaseRefreshHeaderLayout {

    private LoadingView loadingView;
    private TextView stateText;
    private TextView loadMoreText;
    private LinearLayout loadingContainer;

    public DefaultRefreshHeaderView(@NonNull Context context) {
        super(context);
    }

    /**
     * Stops the spinner before revealing the state text. The caller fills in the text afterwards
     * through setStateText.
     */
    private void showError() {
        loadingContainer.setVisibility(GONE);
        stopLoading();
        stateText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading row only; it does not start the spinner.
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
        // Ending a refresh restores the loading row and hides any state text still showing.
        showLoading();
    }

    @Override
    public void onLoadComplete(int headerHeight, int totalHeaderHeight, CommonRefreshLayout.ILoadCompleteInfo loadCompleteInfo) {
        String errorInfo = loadCompleteInfo.getErrorMessage();
        // Checks the message first: a non-empty message is shown as an error regardless of
        // isSuccess. With no message, success keeps the loading row and failure shows
        // loadErrorText. For example, isSuccess false with "" falls into the else branch at the
        // inner check and shows loadErrorText.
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
        return R.layout.item_refresh_header;
    }

    @Override
    protected void bindViews() {
        loadingContainer = findViewById(R.id.linearLayout_loading);
        // The state text here is tv_refresh_state, while the footers use tv_load_more_net_error.
        // The loading row and spinner ids are the same as in the footers.
        stateText = findViewById(R.id.tv_refresh_state);
        loadingView = findViewById(R.id.progress_load_more);
        loadMoreText = findViewById(R.id.tv_load_more);
    }

    @Override
    public void applySkinMode(boolean isDeepMode) {
        // Sets white text in deep mode and kw_color_black1 otherwise, on both the hint text and
        // the state text.
        NullableViewUtil.setTextColorOf(isDeepMode ? getResources().getColor(R.color.kw_color_white) : getResources().getColor(R.color.kw_color_black1), loadMoreText, stateText);
    }

    public void setStateText(String text) {
        stateText.setText(text);
    }

    public void startLoading() {
        // Starts only if the spinner is bound and not yet running.
        if (loadingView != null && !loadingView.isRunning()) {
            loadingView.start();
        }
    }

    public void stopLoading() {
        // Checks isRunning at call time and passes the actual stop to MessageManager.asyncRun.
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
