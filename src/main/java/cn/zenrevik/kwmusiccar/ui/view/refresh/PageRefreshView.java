/*
 * Refresh header for CommonRefreshLayout that shows either a content row, with a loading indicator
 * and a tip, or a message view. Pulling switches back to the content row, onReset starts the
 * indicator if it is idle, and onRefreshComplete chooses content or message from the
 * RefreshResult. applyTheme colours the text by skin mode, and setViewEnabled toggles the views
 * together.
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

public class PageRefreshView extends BaseRefreshFrameView {

    private LinearLayout contentLayout;
    private TextView messageView;
    private LoadingView loadingView;
    private TextView tipView;

    public PageRefreshView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 2131427609;
    }


    /**
     * The indicator is handled through onInit first, then the message view is shown.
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
     * Does nothing unless the indicator is loading; then a new Subscriber that stops it is passed
     * to MessageManager.removeSubscriber.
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
     * onPull and onPullOver both restore the content row, so a message from the last refresh
     * disappears once the user drags again.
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
        // Three outcomes: empty message and success shows content; empty message and failure shows
        // emptyText; any non-empty message is shown regardless of success, e.g. a successful
        // result with text still hides the content row.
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

    /**
     * Applies one enabled state to the content row, message and tip at once.
     */
    public void setViewEnabled(boolean enabled) {
        ViewBatchUtils.setViewsEnabled(enabled, contentLayout, messageView, tipView);
    }

}
