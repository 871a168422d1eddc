/*
 * Refresh header for CommonRefreshLayout that shows either a content row, holding a loading
 * indicator and a tip, or a message view. onPull and onPullOver switch back to the content row,
 * and onReset starts the indicator when it is idle. onRefreshComplete chooses content or message
 * from the RefreshResult, and applyTheme colours the tip and message by skin mode.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.uilib.LoadingView;
import cn.zenrevik.base.util.ViewBatchUtils;
import app.bus.MessageManager;

public class PageRefreshFooterView extends BaseRefreshFrameView {

    private LinearLayout contentLayout;
    private TextView messageView;
    private LoadingView loadingView;
    private TextView tipView;

    public PageRefreshFooterView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 2131427610;
    }


    /**
     * Runs onInit for the indicator before the message is revealed.
     */
    private void showError() {
        contentLayout.setVisibility(GONE);
        onInit();
        messageView.setVisibility(VISIBLE);
    }

    private void showContent() {
        contentLayout.setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
    }

    /**
     * Acts only while the indicator is running, passing MessageManager.removeSubscriber a fresh
     * Subscriber whose call stops it.
     */
    @Override
    public void onInit() {
        if (loadingView != null && loadingView.isLoading()) {
            MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                @Override
                public void call() {
                    loadingView.stopLoading();
                }
            });
        }
    }

    /**
     * Each pull hides a message left by the previous refresh, so the content row is visible again
     * while dragging.
     */
    @Override
    public void onPull(int currentOverScroll, int mRefreshTriggerDistance) {
        super.onPull(currentOverScroll, mRefreshTriggerDistance);
        showContent();
    }

    @Override
    public void onPullOver(int currentOverScroll, int mRefreshTriggerDistance) {
        super.onPullOver(currentOverScroll, mRefreshTriggerDistance);
        showContent();
    }

    @Override
    public void onReset() {
        if (loadingView != null && !loadingView.isLoading()) {
            loadingView.startLoading();
        }
    }

    @Override
    public void onRefreshComplete(int currentOverScroll, int mRefreshTriggerDistance, CommonRefreshLayout.RefreshResult refreshResult) {
        // An empty message shows content on success and emptyText on failure. A non-empty message
        // is always shown in place of content, even when isSuccess() is true.
        if (TextUtils.isEmpty(refreshResult.getMessage())) {
            if (refreshResult.isSuccess()) {
                showContent();
            } else {
                showError();
                setMessage(emptyText);
            }
        } else {
            showError();
            setMessage(refreshResult.getMessage());
        }
    }

    @Override
    protected void bindViews() {
        contentLayout = (LinearLayout) findViewById(2131231344);
        messageView = (TextView) findViewById(2131232009);
        loadingView = (LoadingView) findViewById(2131231543);
        tipView = (TextView) findViewById(2131231962);
    }

    @Override
    public void applyTheme(boolean mode) {
        ViewBatchUtils.setTextColor(
                mode ? getResources().getColor(2131034325) : getResources().getColor(2131034316),
                tipView,
                messageView
        );
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

}
