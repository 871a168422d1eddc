package cn.zenrevik.commercialization;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ads.BannerAdapter;
import ads.BannerViewHolderCreator;
import ads.OnBannerClickListener;
import ads.OnBannerPageChangeListener;
import ads.OnBannerScrollListener;

/**
 * Horizontal banner that shows one page at a time, loops over its items (BannerAdapter) and,
 * while auto scroll is on, turns to the next page every few seconds.
 */
public class BannerRecyclerView extends RecyclerView {
    private static final long AUTO_SCROLL_INTERVAL_MS = 5000L;

    private final LinearLayoutManager layoutManager;
    private BannerAdapter<?> bannerAdapter;
    private OnBannerClickListener clickListener;
    private OnBannerPageChangeListener pageChangeListener;
    private boolean autoScroll = true;
    private int currentPage = -1;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll || bannerAdapter == null || bannerAdapter.getItemCount() < 2) {
                return;
            }
            int position = layoutManager.findFirstVisibleItemPosition();
            if (position != NO_POSITION) {
                smoothScrollToPosition(position + 1);
            }
            postDelayed(this, AUTO_SCROLL_INTERVAL_MS);
        }
    };

    public BannerRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerRecyclerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerRecyclerView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(this);
        super.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    notifyPage();
                }
            }
        });
    }

    /** Shows the items, built by the creator; with two or more the banner starts amid the loop. */
    public <T> void setData(BannerViewHolderCreator creator, List<T> items) {
        bannerAdapter = new BannerAdapter<T>(creator, items);
        bannerAdapter.setOnItemClickListener(clickListener);
        setAdapter(bannerAdapter);
        currentPage = -1;
        if (items != null && items.size() > 1) {
            int middle = Integer.MAX_VALUE / 2;
            layoutManager.scrollToPosition(middle - middle % items.size());
        }
        notifyPage();
        restartAutoScroll();
    }

    public BannerAdapter<?> getBannerAdapter() {
        return bannerAdapter;
    }

    @Override
    public BannerAdapter<?> getAdapter() {
        return bannerAdapter;
    }

    public void setItemClickListener(OnBannerClickListener listener) {
        clickListener = listener;
        if (bannerAdapter != null) {
            bannerAdapter.setOnItemClickListener(listener);
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        setItemClickListener(listener);
    }

    public void setPageChangeListener(OnBannerPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setScrollListener(final OnBannerScrollListener listener) {
        addScrollListener(listener);
    }

    public void addScrollListener(final OnBannerScrollListener listener) {
        if (listener == null) {
            return;
        }
        super.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                listener.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                listener.onScrollStateChanged(recyclerView, newState, layoutManager.getChildCount());
            }
        });
    }

    public void setAutoScroll(boolean enabled) {
        autoScroll = enabled;
        restartAutoScroll();
    }

    public void setAutoScrollEnabled(boolean enabled) {
        setAutoScroll(enabled);
    }

    private void restartAutoScroll() {
        removeCallbacks(nextPage);
        if (autoScroll && isAttachedToWindow()) {
            postDelayed(nextPage, AUTO_SCROLL_INTERVAL_MS);
        }
    }

    private void notifyPage() {
        if (bannerAdapter == null || bannerAdapter.getItems() == null || bannerAdapter.getItems().isEmpty()) {
            return;
        }
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position == NO_POSITION) {
            return;
        }
        int page = bannerAdapter.toRealPosition(position);
        if (page != currentPage) {
            currentPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(page);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
