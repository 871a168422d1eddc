/*
 * Linear layout manager with the same optional listener hooks as KwGridLayoutManager: afterLayout
 * runs after each layout, and scrollToPosition can be intercepted. Only onLayoutChildren is
 * guarded, where exceptions are logged instead of thrown. Scrolling uses the base class unchanged.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.layoutmanager.LinearLayoutHandleImpl;
import app.log.LogManager;

public class KwLinearLayoutManager extends LinearLayoutManager {

    @Nullable
    private LinearLayoutListener listener;

    public KwLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public KwLinearLayoutManager(Context context, AttributeSet
            attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface LinearLayoutHandle {//相关处理接口
    }

    public interface LinearLayoutListener {//相关回调

        boolean onScrollToPosition(int position, LinearLayoutHandle handle);

        void afterLayout(RecyclerView.Recycler recycler, RecyclerView.State state);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
            // afterLayout runs only when the base layout succeeds, and an exception from it is
            // caught by the same guard.
            if (null != listener) {
                listener.afterLayout(recycler, state);
            }
        } catch (Exception e) {
            LogManager.error("KwLinearLayoutManager", "onLayoutChildren:" + e.getMessage());
        }
    }


    @Override
    public void scrollToPosition(int position) {
        if (null != listener) {
            // The listener receives a LinearLayoutHandleImpl around this manager and may return
            // true to skip the default scroll.
            if (listener.onScrollToPosition(position, new LinearLayoutHandleImpl(this))) {
                return;
            }
        }
        super.scrollToPosition(position);
    }

}
