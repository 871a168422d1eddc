/*
 * Grid layout manager that guards layout and scrolling against exceptions and lets an optional
 * listener take over scrollToPosition and run after each layout. Exceptions during layout or
 * scrolling are logged with the method name instead of being thrown, and a failed scroll reports 0
 * pixels consumed.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.layoutmanager.GridLayoutHandleImpl;
import app.log.LogManager;

public class KwGridLayoutManager extends GridLayoutManager {
    private final String logTag = "KwGridLayoutManager";

    /**
     * When null, the manager behaves like GridLayoutManager apart from the exception guards.
     */
    @Nullable
    private GridLayoutListener listener;

    public KwGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public KwGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public KwGridLayoutManager(Context context, AttributeSet
            attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
            if (null != listener) {
                // afterLayout runs only when the base layout returns without throwing; an
                // exception from the listener is also caught and logged.
                listener.afterLayout(recycler, state);
            }
        } catch (Exception e) {
            LogManager.error(logTag, "onLayoutChildren:" + e.getMessage());
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (Exception e) {
            LogManager.error(logTag, "scrollHorizontallyBy:" + e.getMessage());
        }
        // Returning 0 tells RecyclerView that no distance was consumed, as at a scroll edge.
        return 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            LogManager.error(logTag, "scrollVerticallyBy:" + e.getMessage());
        }
        return 0;
    }

    @Override
    public void scrollToPosition(int position) {
        if (null != listener) {
            // The listener gets a handle wrapping this manager; a true result means it handled the
            // scroll, and the default jump is skipped.
            if (listener.onScrollToPosition(position, new GridLayoutHandleImpl(this))) {
                return;
            }
        }
        super.scrollToPosition(position);
    }

    /**
     * Declares no methods.
     */
    public interface GridLayoutHandle {//相关处理接口
    }

    public interface GridLayoutListener {//相关回调

        boolean onScrollToPosition(int position, GridLayoutHandle handle);

        void afterLayout(RecyclerView.Recycler recycler, RecyclerView.State state);
    }
}
