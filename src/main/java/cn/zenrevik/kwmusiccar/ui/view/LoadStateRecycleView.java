/*
 * Container that switches between a loading or error state and a vertical list. init must run
 * first: it inflates the list layout into this view, creates the StateView that shows the states
 * and reports retries, shows loading, and gives the list a one-column grid. The show methods then
 * toggle the state view and the list's visibility. Retries from the state view are forwarded to
 * the listener passed to init. Before init, every method except setupLayoutManager does nothing.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.ui.decoration2.BannerSpacingDecoration;
import cn.zenrevik.base.util.LayoutUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;

/**
 * 带加载中、加载失败状态的RecycleView
 */
public class LoadStateRecycleView extends RelativeLayout implements StateView.RetryListener {
    private final String logTag = "LoadStateRecycleView";

    private RecyclerView recyclerView;

    private StateView loadStateHelper;

    public interface LoadStateListener {
        void onRetry();
    }

    private LoadStateListener callback;

    public LoadStateRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示列表
     */
    public void showContent() {
        if (null != loadStateHelper) {
            loadStateHelper.hideContent();
        }
        if (null != recyclerView) {
            recyclerView.setVisibility(VISIBLE);
        }
    }

    /***
     * 布局管理器
     * @param recycleView RecycleView
     * @param span 列数
     * @param spacing 间隔
     * @return RecyclerView
     */

    protected RecyclerView setupLayoutManager(RecyclerView recycleView, int span, int spacing) {
        if (null != recycleView) {
            final KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), span, RecyclerView.VERTICAL, false);
            if (spacing > 0) {
                // The spacing decoration takes its column count from LayoutUtils.getSpanCount(),
                // not from span. A spacing of zero or less adds no decoration.
                recycleView.addItemDecoration(new BannerSpacingDecoration(LayoutUtils.getSpanCount(), spacing, false));//添加GridLayoutManager间隔
            }
            recycleView.setLayoutManager(layoutManager);
        }
        return recycleView;
    }

    public void init(LoadStateListener cb) {

        LayoutInflater.from(getContext()).inflate(R.layout.state_recycleview, this, true);
        recyclerView = findViewById(R.id.load_recycleview);

        // This view serves both as the state view's container and as its retry listener.
        loadStateHelper = new StateView(this, this);
        loadStateHelper.showLoading();
        // A spacing of -1 skips the decoration, so the list starts as a single column without
        // gaps.
        setupLayoutManager(recyclerView, 1, -1);
        callback = cb;
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        if (null != recyclerView) {
            recyclerView.setAdapter(adapter);
            // Hides the state view but leaves the list's visibility unchanged. After showLoading
            // or showError, the list stays hidden until showContent runs.
            loadStateHelper.hideContent();
        }
    }

    public void showLoading() {
        if (null != loadStateHelper) {
            loadStateHelper.showLoading();
        }

        if (null != recyclerView) {
            recyclerView.setVisibility(GONE);
        }
    }

    /**
     * 加载数据失败。
     */
    public void showError() {
        if (null != loadStateHelper) {
            loadStateHelper.showServerErrorWithIcon();
        }

        if (null != recyclerView) {
            recyclerView.setVisibility(GONE);
        }
    }

    @Override
    public void onRetry() {
        // Retries before init, or with a null listener, are dropped.
        if (null != callback) {
            callback.onRetry();
        }
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Forwards to the inner list only and leaves the container's own flag unchanged; the null
        // check covers calls made before init.
        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(enabled);
        }
    }
}
