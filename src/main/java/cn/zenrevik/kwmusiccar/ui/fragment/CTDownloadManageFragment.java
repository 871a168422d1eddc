/*
 * Shows a download manager with a horizontal tab strip above a ViewPager of two pages: finished
 * downloads, which are editable, and downloads in progress. onViewCreated sets up the landscape
 * page controller, then initViews builds the tab titles, the pages and the link between tab clicks
 * and page selection, then skin colors are applied. When the download config asks for it, a view
 * model supplies the cache size as a string that this fragment observes and shows. The observation
 * and the view model's message attachment are undone in onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.IndexAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.adapter2.FragmentListPagerAdapter;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.viewmodel.DownloadCacheMgrViewMode;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Observer<String> so the fragment itself receives the cache-size text from the view
 * model's live data.
 */
public class CTDownloadManageFragment extends BaseKuwoFragment implements Observer<String> {
    private RecyclerView downloadTabList;
    private IndexAdapter tabAdapter;
    /**
     * Tab titles in page order; assigned in initViews and read by createPageFragments, so it must
     * be set before that method runs.
     */
    public String[] tabTitles;
    private ViewPager contentPager;
    private View headerView;
    private TextView sizeText;
    /**
     * Stays null unless the cache size is shown; onDestroyView uses that null to skip cleanup.
     */
    private DownloadCacheMgrViewMode cacheViewModel;

    public CTDownloadManageFragment() {
        setGroupLayoutRes(R.layout.fragment_download_mgr);
    }

    /**
     * Builds the pages in a fixed order, finished first and downloading second. Each page gets
     * arguments made from the title at the same index, plus a source path made of this fragment's
     * source type with that title appended. Titles are matched to pages by index, so tabTitles may
     * not hold more entries than there are pages.
     */
    private List<BaseKuwoFragment> createPageFragments() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        CTDownLoadFinishFragment finishFragment = new CTDownLoadFinishFragment();
        finishFragment.setEditable(true);
        fragments.add(finishFragment);
        fragments.add(new CTDownLoadingFragment());
        SourceType sourceType = getSourceType();
        for (int index = 0; index < tabTitles.length; index++) {
            String title = tabTitles[index];
            Bundle args = BaseKuwoFragment.createArguments(
                    title,
                    SourceType.makeSourceTypeWithRoot(sourceType)
                            .appendChild(title)
            );
            fragments.get(index).setArguments(args);
        }
        return fragments;
    }

    private void initViews(View root) {
        headerView = root.findViewById(R.id.title_view);
        tabTitles = new String[]{
                getString(R.string.ct_download_cache_finish),
                getString(R.string.ct_download_loading)
        };
        downloadTabList = root.findViewById(R.id.nav_index_list);
        final KwLinearLayoutManager layoutManager = new KwLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        downloadTabList.setLayoutManager(layoutManager);
        tabAdapter = new IndexAdapter(tabTitles, true);
        downloadTabList.setAdapter(tabAdapter);
        contentPager = root.findViewById(R.id.pager);
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), createPageFragments());
        contentPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so both pages stay created while switching instead of
        // being rebuilt.
        contentPager.setOffscreenPageLimit(pagerAdapter.getCount());
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The highlight is moved first, so it follows the page even when the scroll
                // calculation below fails.
                tabAdapter.setSelectedPosition(position);
                if (downloadTabList == null) {
                    return;
                }
                try {
                    // Records the shown page in the base class's pageIndex.
                    pageIndex = position;
                    // Reads the visible range to pick the child views at offsets position - first
                    // and last - position, then scrolls by half the gap between their left edges.
                    // A failure such as getChildAt returning null makes getLeft throw, and the
                    // catch below handles it.
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    View firstChild = downloadTabList.getChildAt(position - firstPosition);
                    int left = firstChild.getLeft();
                    View lastChild = downloadTabList.getChildAt(lastPosition - position);
                    int right = lastChild.getLeft();
                    downloadTabList.smoothScrollBy((left - right) / 2, 0);
                } catch (Exception e) {
                    // 计算失败时直接滚动到选中位置
                    if (downloadTabList != null) {
                        // Fallback when the offset calculation throws: scroll the strip just far
                        // enough to show the selected tab.
                        downloadTabList.smoothScrollToPosition(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Tab clicks only change the page; the page-change listener above then moves the
                // highlight, so both inputs share one update path.
                contentPager.setCurrentItem(position);
            }
        });

        // The size view and its view model exist only when this config flag is on; otherwise
        // sizeText stays null and nothing is observed.
        if (UiBridge.INSTANCE.getDownloadConfig().isCacheSizeShown()) {
            sizeText = root.findViewById(R.id.cache_sum_size);
            ViewBatchUtils.setVisibility(View.VISIBLE, sizeText);
            cacheViewModel = new ViewModelProvider(this).get(DownloadCacheMgrViewMode.class);
            // Observing with the view lifecycle owner ties updates to the view; attachMsgs is
            // paired with detachMsgs in onDestroyView.
            cacheViewModel.getCacheSizeLiveData().observe(getViewLifecycleOwner(), this);
            cacheViewModel.attachMsgs();
        }
    }

    @Override
    protected void updateLoginState(boolean isDeep) {
        super.updateLoginState(isDeep);
        // Deep and normal modes differ only in the colors chosen; sizeText is null-checked because
        // it exists only when the cache size is shown.
        if (isDeep) {
            ViewBatchUtils.setBackgroundColor(
                    SkinManager.getInstance().getColor(R.color.skin_color_home_bg_deep),
                    headerView
            );
            if (sizeText != null) {
                ViewBatchUtils.setTextColor(
                        SkinManager.getInstance().getColor(R.color.skin_color_search_del_icon_deep),
                        sizeText
                );
            }
        } else {
            ViewBatchUtils.setBackgroundColor(
                    SkinManager.getInstance().getColor(R.color.skin_color_home_bg),
                    headerView
            );
            if (sizeText != null) {
                ViewBatchUtils.setTextColor(
                        SkinManager.getInstance().getColor(R.color.skin_color_search_text_icon),
                        sizeText
                );
            }
        }
        if (tabAdapter != null) {
            // Rebinds the tab items so they redraw under the current mode.
            tabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cacheViewModel != null) {
            cacheViewModel.detachMsgs();
            cacheViewModel.getCacheSizeLiveData().removeObserver(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only landscape layouts get a page controller, tagged with this fragment's source type.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
        // initViews must come before updateLoginState, which reads headerView and sizeText.
        initViews(view);
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onChanged(String s) {
        // Reached only while the cache size is observed, so sizeText has already been found.
        ViewBatchUtils.setTextCharSequence(s, sizeText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
