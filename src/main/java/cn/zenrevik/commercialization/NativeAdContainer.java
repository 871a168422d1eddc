/*
 * Frame layout that merges attach, detach, view visibility, window focus and window visibility
 * events into one visible flag, and reports changes to a VisibilityListener. Each callback logs
 * the event and pushes its own boolean through updateVisibility, so the latest event wins. For
 * example, after attaching (true), losing window focus sets false, and a later window-visible
 * event sets true again even though focus is still lost.
 */
package cn.zenrevik.commercialization;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.LogUtil;

public class NativeAdContainer extends FrameLayout {

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private VisibilityListener visibilityListener;
    /**
     * Starts true, so the first attach does not notify the listener; only a later false does.
     */
    private boolean visible = true;

    public NativeAdContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateVisibility(boolean visible) {
        // Repeated values are dropped, so the listener only sees alternating true and false calls;
        // with no listener set, the flag still updates.
        if (visible == this.visible) {
            return;
        }
        this.visible = visible;
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visible);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.logInfo("NativeAdContainer", "onAttachedToWindow");

        updateVisibility(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.logInfo("NativeAdContainer", "onDetachedFromWindow");

        updateVisibility(false);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        LogUtil.logInfo("NativeAdContainer", "visibility:" + visibility);

        // INVISIBLE and GONE both count as hidden. changedView may be this view or an ancestor,
        // and the two cases are treated alike.
        boolean newVisibility = visibility == VISIBLE;
        updateVisibility(newVisibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        LogUtil.logInfo("NativeAdContainer", "onWindowFocusChanged:" + hasWindowFocus);
        updateVisibility(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogUtil.logInfo("NativeAdContainer", "onWindowVisibilityChanged:" + visibility);
        updateVisibility(visibility == VISIBLE);
    }
}
