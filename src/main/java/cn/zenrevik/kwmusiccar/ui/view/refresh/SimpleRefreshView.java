/*
 * Load footer that shows either a content row, holding a loading indicator and a tip, or a message
 * view. onLoadBefore and onLoadAfter restore the content row, and onReset starts the indicator if
 * it is idle. onLoadComplete picks content or message from the RefreshResult. applyTheme colours
 * the text by skin mode, and setViewEnabled toggles the views together.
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

public class SimpleRefreshView extends BaseRefreshView {
    private LinearLayout contentLayout;
    private TextView messageView;
    private LoadingView loadingView;
    private TextView tipView;

    public SimpleRefreshView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 2131427607;
    }

    /**
     * Swaps the content row for the message, then lets onInit deal with the running indicator.
     */
    private void showError() {
        contentLayout.setVisibility(GONE);
        messageView.setVisibility(VISIBLE);
        onInit();
    }

    private void showContent() {
        contentLayout.setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
    }


    /**
     * Only acts if the indicator is loading, giving MessageManager.removeSubscriber a new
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

    @Override
    public void onReset() {
        if (loadingView != null && !loadingView.isLoading()) {
            loadingView.startLoading();
        }
    }

    /**
     * A new load always starts from the content row, clearing any message from the previous load.
     */
    @Override
    public void onLoadBefore(int currentOverScroll) {
        super.onLoadBefore(currentOverScroll);
        showContent();
    }

    @Override
    public void onLoadComplete(int currentOverScroll, CommonRefreshLayout.RefreshResult refreshResult) {
        // An empty message shows content on success and emptyText on failure. A non-empty message
        // replaces the content whatever the success flag, e.g. a successful result with text still
        // shows the text.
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
    public void onLoadAfter(int currentOverScroll) {

        showContent();
    }

    @Override
    protected void bindViews() {
        contentLayout = (LinearLayout) findViewById(2131231344);
        messageView = (TextView) findViewById(2131231963);
        loadingView = (LoadingView) findViewById(2131231543);
        tipView = (TextView) findViewById(2131231962);
    }

    /**
     * Deep mode (true) selects the first colour and false the second, set on both tip and message.
     */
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
     * Enables or disables the content row, message and tip together.
     */
    public void setViewEnabled(boolean enabled) {
        ViewBatchUtils.setViewsEnabled(enabled, contentLayout, messageView, tipView);
    }

}
