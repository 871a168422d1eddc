/*
 * Keeps a TabLayout and a ViewPager2 in step. attach() needs the pager to already have an adapter.
 * It registers a page callback that moves the tab indicator and selection as pages scroll, and a
 * tab listener that jumps the pager to a tapped tab. When autoRefresh is set, it also registers an
 * adapter observer that rebuilds every tab on any data change. populateTabs creates one tab per
 * adapter item through the TabConfigurationStrategy. detach() removes these hooks and clears
 * attached, so attach() can run again.
 */
package cn.zenrevik.base.uilib;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

public class KwTabLayoutMediator {

    @NonNull
    private final TabLayout tabLayout;
    @NonNull
    private final ViewPager2 viewPager;
    /**
     * True through the three-argument constructor; when set, adapter changes rebuild the tabs.
     */
    private final boolean autoRefresh;

    /**
     * The adapter is read from the pager once in attach(); a different pager adapter is only
     * picked up by detaching and attaching again.
     */
    private RecyclerView.Adapter<?> adapter;
    private boolean attached;

    private TabLayoutOnPageChangeCallback pageChangeCallback;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private RecyclerView.AdapterDataObserver adapterObserver;

    private final TabConfigurationStrategy tabConfigurationStrategy;

    public KwTabLayoutMediator(@NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, @NonNull TabConfigurationStrategy tabConfigurationStrategy) {
        this(tabLayout, viewPager, true, tabConfigurationStrategy);
    }

    public KwTabLayoutMediator(@NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, boolean autoRefresh, @NonNull TabConfigurationStrategy tabConfigurationStrategy) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.autoRefresh = autoRefresh;
        this.tabConfigurationStrategy = tabConfigurationStrategy;
    }

    /**
     * Throws IllegalStateException if already attached or if the pager has no adapter, and ends by
     * snapping the tab strip to the pager's current item.
     */
    public void attach() {
        if (this.attached) {
            throw new IllegalStateException("TabLayoutMediator is already attached");
        } else {
            this.adapter = this.viewPager.getAdapter();
            if (this.adapter == null) {
                throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
            } else {
                this.attached = true;
                this.pageChangeCallback = new TabLayoutOnPageChangeCallback(this.tabLayout);
                this.viewPager.registerOnPageChangeCallback(this.pageChangeCallback);
                this.tabSelectedListener = new ViewPagerOnTabSelectedListener(this.viewPager);
                this.tabLayout.addOnTabSelectedListener(this.tabSelectedListener);
                if (this.autoRefresh) {
                    this.adapterObserver = new PagerAdapterObserver();
                    this.adapter.registerAdapterDataObserver(this.adapterObserver);
                }

                this.populateTabs();
                this.tabLayout.setScrollPosition(this.viewPager.getCurrentItem(), 0.0F, true);
            }
        }
    }

    /**
     * Undoes the registrations made by attach(); the data observer is only unregistered when
     * autoRefresh is set and an adapter is held.
     */
    public void detach() {
        if (this.autoRefresh && this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(this.adapterObserver);
            this.adapterObserver = null;
        }

        this.tabLayout.removeOnTabSelectedListener(this.tabSelectedListener);
        this.viewPager.unregisterOnPageChangeCallback(this.pageChangeCallback);
        this.tabSelectedListener = null;
        this.pageChangeCallback = null;
        this.adapter = null;
        this.attached = false;
    }

    /**
     * Rebuilds all tabs from scratch, adding them unselected, then selects the tab for the pager's
     * current item, clamped to the last tab: current item 7 with 5 items selects tab 4. With zero
     * items no tab is selected.
     */
    void populateTabs() {
        this.tabLayout.removeAllTabs();
        if (this.adapter != null) {
            int adapterCount = this.adapter.getItemCount();

            for(int i = 0; i < adapterCount; ++i) {
                TabLayout.Tab tab = this.tabLayout.newTab();
                this.tabConfigurationStrategy.onConfigureTab(tab, i);
                this.tabLayout.addTab(tab, false);
            }

            if (adapterCount > 0) {
                int lastItem = this.tabLayout.getTabCount() - 1;
                int currItem = Math.min(this.viewPager.getCurrentItem(), lastItem);
                if (currItem != this.tabLayout.getSelectedTabPosition()) {
                    this.tabLayout.selectTab(this.tabLayout.getTabAt(currItem));
                }
            }

        }
    }

    /**
     * Called once per tab on every rebuild so the caller can set that position's text or icon.
     */
    public interface TabConfigurationStrategy {
        void onConfigureTab(@NonNull TabLayout.Tab tab, int position);
    }

    /**
     * Holds the TabLayout only through a weak reference; once it is collected, both callbacks do
     * nothing.
     */
    private static class TabLayoutOnPageChangeCallback extends ViewPager2.OnPageChangeCallback {
        @NonNull
        private final WeakReference<TabLayout> layoutRef;
        /**
         * These hold ViewPager2 scroll states: 0 idle, 1 dragging, 2 settling.
         */
        private int previousScrollState;
        private int scrollState;

        TabLayoutOnPageChangeCallback(TabLayout tabLayout) {
            this.layoutRef = new WeakReference(tabLayout);
            this.reset();
        }

        public void onPageScrollStateChanged(int state) {
            this.previousScrollState = this.scrollState;
            this.scrollState = state;
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            TabLayout tabLayout = this.layoutRef.get();
            if (tabLayout != null) {
                // After a drag and release (previous 1, now 2) both text and indicator follow the
                // scroll. For a jump from idle (previous 0, now 2), as after a tab tap, neither
                // follows, which leaves the move to selectTab.
                boolean updateText = this.scrollState != 2 || this.previousScrollState == 1;
                boolean updateIndicator = this.scrollState != 2 || this.previousScrollState != 0;
                tabLayout.setScrollPosition(position, positionOffset, updateText, updateIndicator);
            }
        }

        public void onPageSelected(int position) {
            TabLayout tabLayout = this.layoutRef.get();
            // Skips when the tab is already selected, or when the position has no tab yet because
            // the adapter grew before populateTabs ran.
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
                // selectTab moves the indicator only when idle or settling from idle, which are
                // the cases where onPageScrolled did not move it.
                boolean updateIndicator = this.scrollState == 0 || this.scrollState == 2 && this.previousScrollState == 0;
                tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator);
            }
        }

        void reset() {
            this.scrollState = 0;
            this.previousScrollState = 0;
        }
    }

    private static class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        private final ViewPager2 viewPager;

        ViewPagerOnTabSelectedListener(ViewPager2 viewPager) {
            this.viewPager = viewPager;
        }

        public void onTabSelected(@NonNull TabLayout.Tab tab) {
            // With smooth scroll off, the pager jumps straight to the tapped tab's page.
            this.viewPager.setCurrentItem(tab.getPosition(), false);
        }

        public void onTabUnselected(TabLayout.Tab tab) {
        }

        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    /**
     * Every kind of change, with or without a range, triggers a full rebuild rather than an edit
     * of individual tabs.
     */
    private class PagerAdapterObserver extends RecyclerView.AdapterDataObserver {
        PagerAdapterObserver() {
        }

        public void onChanged() {
            KwTabLayoutMediator.this.populateTabs();
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            KwTabLayoutMediator.this.populateTabs();
        }

        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            KwTabLayoutMediator.this.populateTabs();
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            KwTabLayoutMediator.this.populateTabs();
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            KwTabLayoutMediator.this.populateTabs();
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            KwTabLayoutMediator.this.populateTabs();
        }
    }
}
