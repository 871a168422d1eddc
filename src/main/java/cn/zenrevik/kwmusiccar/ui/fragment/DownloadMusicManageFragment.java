/*
 * Shows music downloads as two tabs: a horizontal RecyclerView of tab labels above a ViewPager of
 * two child list fragments. Labels and pager stay in step in both directions. Selecting a page
 * highlights and scrolls its label, and clicking a label moves the pager. When the dialog UI
 * enables cache size display, a view model supplies a size string that this fragment observes and
 * writes into a count label. The view model's messages are attached in initViews and detached in
 * onDestroyView. Skin changes recolour the background, the count text and the tab labels.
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
import app.adapter2.FragmentListPagerAdapter;
import app.ui.facade.UiBridge;
import app.skin.SkinManager;

import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.viewmodel.DownloadCacheMgrViewMode;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理fragment
 */
public class DownloadMusicManageFragment extends BaseKuwoFragment implements Observer<String> {
    private RecyclerView tabRecycler;
    private ViewPager contentPager;
    /**
     * Tab labels in pager order; initViews fills them before createPageFragments reads them.
     */
    public String[] tabNames;
    private IndexAdapter tabAdapter;

    private DownloadCacheMgrViewMode cacheViewModel;
    private TextView countText;
    private View bgView;

    /**
     * Only the group layout is set, and it does not depend on orientation.
     */
    public DownloadMusicManageFragment() {
        setGroupLayoutRes(R.layout.v4);
    }

    /**
     * Creates the list fragment first and the downloading fragment second. By position, each gets
     * its tab name, a source type rooted at this page's source with the tab name appended, and a
     * music-list type of 12. The loop walks tabNames, so its two entries line up with the two
     * fragments.
     */
    private List<BaseKuwoFragment> createPageFragments() {
        List<BaseKuwoFragment> result = new ArrayList<>();

        final MusicListFragment downloadMusicListFragment = new MusicListFragment();
        downloadMusicListFragment.setWideLayout(true);
        downloadMusicListFragment.setSelectListener(new LazyLoadFragment.SelectListener() {
            @Override
            public void onSelected(int fromPos) {
            }
        });

        result.add(downloadMusicListFragment);
        result.add(new DownloadingMusicFragment());
        for (int i = 0; i < tabNames.length; i++) {
            String tabName = tabNames[i];
            Bundle bundle = BaseKuwoFragment.createArguments(tabName, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tabName));
            bundle.putInt("key_musiclist_type", 12);
            result.get(i).setArguments(bundle);
        }
        return result;
    }

    private void initViews(View rootView) {
        // Two labels, one per page; their order must match createPageFragments.
        tabNames = new String[] {getString(2131755273), getString(R.string.vg)};
        tabRecycler = rootView.findViewById(R.id.common_indicator_recycler);
        final KwLinearLayoutManager layoutManager = new KwLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tabRecycler.setLayoutManager(layoutManager);
        tabAdapter = new IndexAdapter(tabNames, true);
        tabRecycler.setAdapter(tabAdapter);
        bgView = rootView.findViewById(R.id.fl_add_bar_circle);
        contentPager = rootView.findViewById(R.id.base_view_pager);

        FragmentListPagerAdapter viewPgAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), createPageFragments());
        contentPager.setAdapter(viewPgAdapter);
        // Both pages stay alive offscreen, so switching tabs does not recreate them.
        contentPager.setOffscreenPageLimit(viewPgAdapter.getCount());
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabAdapter.setSelectedPosition(position);
                if (tabRecycler == null) {
                    return;
                }

                try {
                    pageIndex = position;
                    int startIndex = layoutManager.findFirstVisibleItemPosition();
                    int endIndex = layoutManager.findLastVisibleItemPosition();

                    int offsetLeft = tabRecycler.getChildAt(position - startIndex).getLeft();
                    int offsetRight = tabRecycler.getChildAt(endIndex - position).getLeft();
                    int scrollDistance = (offsetLeft - offsetRight) / 2;

                    tabRecycler.smoothScrollBy(scrollDistance, 0);
                } catch (Exception e) {
                    if (tabRecycler != null) {
                        tabRecycler.smoothScrollToPosition(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Clicking a label changes the pager page, which fires onPageSelected above to move the
        // highlight.
        tabAdapter.setItemClickListener((adapter, index) -> contentPager.setCurrentItem(index));

        // The count label and cache view model are set up only when this flag is on. Otherwise
        // they stay null, and the null checks in updateLoginState and onDestroyView rely on that.
        if (UiBridge.impl.getDialogUI().isCacheSizeEnabled()) {
            countText = rootView.findViewById(R.id.tv_cache_count);
            ViewBatchUtils.setVisibility(View.VISIBLE, countText);
            cacheViewModel = new ViewModelProvider(this).get(DownloadCacheMgrViewMode.class);
            // Observed with the view lifecycle owner; attachMsgs here is paired with detachMsgs in
            // onDestroyView.
            cacheViewModel.getCacheSizeLiveData().observe(getViewLifecycleOwner(), this);
            cacheViewModel.attachMsgs();
        }
    }

    @Override
    protected void updateLoginState(boolean isDark) {
        super.updateLoginState(isDark);
        if (isDark) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.theme_deep_bg), bgView);
            if (countText != null) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.theme_neutral_deep), countText);
            }
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.theme_white_bg), bgView);
            if (countText != null) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.theme_text_tertiary), countText);
            }
        }

        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }

        //底部播放
        UiBridge.impl.getPlayBar().updateSkin(this, isDark);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onChanged(String size) {
        ViewBatchUtils.setTextCharSequence(size, countText);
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
    public void onDestroy() {
        super.onDestroy();

    }
}
