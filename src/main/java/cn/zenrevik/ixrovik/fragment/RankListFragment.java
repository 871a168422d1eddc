/*
 * Shows a rank tag's child tags as a horizontal tab strip over a ViewPager, with one rank detail
 * page per child tag. onCreate reads the tag info, the preselected tab and the preselected item
 * from the arguments. onViewCreated builds the tabs, creates all child pages up front and links
 * tab clicks with page selection in both directions. The tab strip is hidden when there is at most
 * one child tag.
 */
package cn.zenrevik.ixrovik.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.log.LogManager;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.statistics.SourceType;

import app.adapter2.BaseRecyclerAdapter;
import app.adapter2.FragmentListPagerAdapter;

import app.adapter3.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankListFragment extends LazyLoadFragment {
    private RecyclerView tabRecyclerView;
    private ViewPager viewPager;
    private TagAdapter tabAdapter;

    private List<TSChildTagListInfo> childTagInfos;
    private TSTagInfo tagInfo;
    /**
     * Page position to open first; also the only page that receives selectIndex.
     */
    private int selectTabId;
    private int selectIndex;

    {
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(R.layout.fragment_ready_card_audio_2_group_port);
        } else {
            setGroupLayoutRes(R.layout.fragment_ready_card_audio_2_group);
        }
    }

    /** The tab's title, used as this page's name. */
    public void setFragmentTitle(String title) {
        this.pageName = title;
    }

    /**
     * Creates every page eagerly. Each gets a source path extended by its tag name, the parent
     * tag, its own child tag and a "select" value. That value is selectIndex only for the page at
     * selectTabId and 0 elsewhere, so selectTabId 2 with selectIndex 5 gives [0, 0, 5, 0].
     */
    private List<BaseKuwoFragment> createChildFragments() {
        List<BaseKuwoFragment> list = new ArrayList<>();
        for (int i = 0; i < childTagInfos.size(); i++) {
            BaseKuwoFragment detailFragment = new TSRankListChildDetailFragment();
            int position = i == selectTabId ? selectIndex : 0;
            SourceType initialSourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(childTagInfos.get(i).getName());
            Bundle bundle = createArguments(childTagInfos.get(i).getName(), initialSourceType);
            bundle.putSerializable("tsTagInfo", tagInfo);
            bundle.putSerializable("tSChildTagListInfo", childTagInfos.get(i));
            bundle.putInt("select", position);
            detailFragment.setArguments(bundle);
            list.add(detailFragment);
        }
        return list;
    }

    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentPause() {
        LogManager.error("kuwolog", getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An argument with "tsTagInfo" is required, because onViewCreated reads childTagInfos
        // without a null check.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tagInfo = (TSTagInfo) bundle.getSerializable("tsTagInfo");
            // Missing keys read as 0, which opens the first tab at its first item.
            selectTabId = bundle.getInt("selectTabId");
            selectIndex = bundle.getInt("selectIndex");
            childTagInfos = tagInfo.getChildTagListInfos();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabRecyclerView = view.findViewById(R.id.poc_tab_recycler);

        KwLinearLayoutManager layoutManager = new KwLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(layoutManager);

        // One or zero child tags need no tab strip.
        if (childTagInfos.size()> 1) {
            tabRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tabRecyclerView.setVisibility(View.GONE);
        }

        tabAdapter = new TagAdapter(this, childTagInfos);
        tabRecyclerView.setAdapter(tabAdapter);

        viewPager = view.findViewById(R.id.poc_content_view);
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), createChildFragments());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so nearby pages are not
        // recreated on swipe.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {

                // Keeps the highlighted tab in step with swipes as well as clicks.
                tabAdapter.setSelected(position);

                if (tabRecyclerView == null) {
                    return;
                }

                try {
                    pageIndex = position;
                    // Scrolls the strip by half the gap between the left edges of the children at
                    // (position - first visible) and (last visible - position). A missing child
                    // makes getChildAt return null, and the catch falls back to
                    // smoothScrollToPosition.
                    int firstItem = layoutManager.findFirstVisibleItemPosition();
                    int lastItem = layoutManager.findLastVisibleItemPosition();

                    int firstLeft = tabRecyclerView.getChildAt(position - firstItem).getLeft();
                    int EndLeft = tabRecyclerView.getChildAt(lastItem - position).getLeft();

                    tabRecyclerView.smoothScrollBy((firstLeft - EndLeft) / 2, 0);
                } catch (Exception e) {
                    if (tabRecyclerView != null)
                        tabRecyclerView.smoothScrollToPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, final int position) {
                // onPageSelected then updates the highlight and the strip scroll.
                viewPager.setCurrentItem(position);
            }
        });

        // Set after the listener is attached, so that moving to another page reaches
        // onPageSelected, which highlights that tab.
        viewPager.setCurrentItem(selectTabId);
    }

    @Override
    public void onFragmentResume() {
        LogManager.error("kuwolog", getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
