/*
 * Load footer that shows either a content row, holding a loading indicator and a tip, or a single
 * message view. onLoadBefore and onLoadAfter switch to the content row, and onReset starts the
 * indicator when it is idle. onLoadComplete chooses content or message from the RefreshResult.
 * applyTheme colours the tip and message text by skin mode.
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

public class CompactRefreshView extends BaseRefreshView {
    private LinearLayout contentLayout;
    private TextView messageView;
    private LoadingView loadingView;
    private TextView tipView;

    public CompactRefreshView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 2131427608;
    }

    /**
     * Hides the content row, shows the message, then runs onInit for the indicator.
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
     * Acts only while the indicator is running, handing MessageManager.removeSubscriber a new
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

    @Override
    public void onLoadBefore(int currentOverScroll) {
        super.onLoadBefore(currentOverScroll);
        showContent();
    }

    @Override
    public void onLoadComplete(int currentOverScroll, CommonRefreshLayout.RefreshResult refreshResult) {
        // An empty message with success shows content, and an empty message with failure shows
        // emptyText. Any non-empty message is shown whatever the success flag; e.g. a successful
        // result carrying text still shows that text.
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

    /**
     * Runs from the base constructor; until then all four fields are null.
     */
    @Override
    protected void bindViews() {
        contentLayout = (LinearLayout) findViewById(2131231344);
        messageView = (TextView) findViewById(2131231963);
        loadingView = (LoadingView) findViewById(2131231543);
        tipView = (TextView) findViewById(2131231962);
    }

    /**
     * true (deep mode) picks the first colour and false the second; the tip and message always get
     * the same colour.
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

}
