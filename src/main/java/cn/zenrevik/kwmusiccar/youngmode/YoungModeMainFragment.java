/*
 * Loads the young-mode categories from the network, then builds a tab strip and a ViewPager for
 * them. The first two pages are always the fixed "推荐" and "排行榜" pages, followed by one list page
 * per category, in the same order as the tab titles. onCreate picks the portrait or landscape
 * layouts. onViewCreated binds the views and starts loadChannels. The StateView shows the loading
 * or error state, and its retry calls loadChannels again. Each page gets a title and a source path
 * made of this fragment's path plus the page title.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapter2.FragmentListPagerAdapter;
import app.bean.GenericResult;
import app.cgi.LabeledCountRequest;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.ui.scale.ResourcesCache;
import app.widget.navigator.IndicatorConfig;
import app.widget.tab.TabNavigatorBase;
import app.widget.tab.TabTitleView;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;


public class YoungModeMainFragment extends BaseKuwoFragment implements ViewPager.OnPageChangeListener, StateView.RetryListener {

    private ImageView ivTitle;
    private ImageView ivBack;
    private KwIndicator indicator;
    private ViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    private StateView stateView;


    /**
     * Builds the tab navigator for the pager. The titles list must be in page order, so tab
     * position N labels pager page N.
     */
    private TabNavigatorBase createTabIndicator(Context context, List<String> tabTitles, int paddingLeft) {

        TabNavigatorBase tabIndicator = new TabNavigatorBase(context) {
            @Override
            protected CharSequence getTitle(int position) {
                // Tab positions match pager positions. Only when no titles were given does it fall
                // back to the indicator's own titles. (The parameter is named apart from the
                // navigator's own titles field, which would hide it here.)
                if (tabTitles != null && tabTitles.size() > 0) {
                    return tabTitles.get(position);
                }
                return super.getTitle(position);
            }

            @NonNull
            @Override
            protected TabTitleView createTitleView(Context context) {
                return new TabTitleView(context);
            }


            @Override
            protected IndicatorConfig createIndicatorConfig() {
                return super.createSmallIndicatorConfig();
            }
        };
        tabIndicator.setScaleMode(0);
        tabIndicator.setPaddingMode(0);
        tabIndicator.setWrapEnabled(false);
        tabIndicator.setEdgePadding(paddingLeft);
        // Only the unselected size changes; the selected one keeps its resource value.
        tabIndicator.setTextSize(ResourcesCache.INSTANCE.dpToPx(21.0F), tabIndicator.getResources().getDimension(2131100822));
        // Fades the edges of the tab strip over 30dp when the tabs scroll.
        tabIndicator.setFadingEdgeLength(ResourcesCache.INSTANCE.dpToPx(30.0F));

        return tabIndicator;
    }

    /**
     * Page order must match the titles built in loadChannels. For example, 3 categories give 5
     * pages: recommend, rank list, then the 3 category pages.
     */
    private List<BaseKuwoFragment> createPageFragments(List<LabeledCountRequest> classifys) {
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        YoungModeRecommendFragment recommendFragment = new YoungModeRecommendFragment();
        recommendFragment.setArguments(createArguments("推荐", SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild("推荐")));
        fragments.add(recommendFragment);
        YoungModeRankListFragment rankListFragment = new YoungModeRankListFragment();
        rankListFragment.setArguments(createArguments("排行榜", SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild("排行榜")));
        fragments.add(rankListFragment);
        // getSourceType is overridden here to append "儿童专区", so each category page's path is the
        // parent path, then "儿童专区", then the category label.
        SourceType sourceType = getSourceType();
        for (int i = 0; i < classifys.size(); i++) {
            BaseKuwoFragment fragment = new YoungModeListFragment();
            String title = classifys.get(i).getLabel();
            Bundle arguments = createArguments(title, SourceType.makeSourceTypeWithRoot(sourceType).appendChild(title));
            // The page's "listId" argument is the category's getCount value, not its position.
            arguments.putInt("listId", classifys.get(i).getCount());
            fragment.setArguments(arguments);
            fragments.add(fragment);
        }
        return fragments;
    }

    private void loadChannels() {
        stateView.showLoading();
        IxraVioV2.fetchYoungModeClassify(new Callback<List<LabeledCountRequest>>() {
            @Override
            public void onResult(GenericResult<List<LabeledCountRequest>> result) {
                // The request may finish after the fragment is detached. Going on would call
                // getResources and getChildFragmentManager, which throw IllegalStateException on a
                // detached fragment.
                if (!isAdded()) {
                    return;
                }
                if (result.isOk()) {
                    stateView.hideContent();
                    // Title order is the two fixed pages first, then the categories in response
                    // order, matching createPageFragments.
                    List<String> titles = new ArrayList<>();
                    titles.add("推荐");
                    titles.add("排行榜");
                    for (int i = 0; i < result.getData().size(); i++) {
                        titles.add(result.getData().get(i).getLabel());
                    }
                    int paddingLeft = (int) getResources().getDimension(R.dimen.page_padding_left);
                    TabNavigatorBase tabIndicator = createTabIndicator(getContext(), titles, paddingLeft);
                    tabIndicator.setNormalColor(R.color.white_50);
                    tabIndicator.setSelectedColor(R.color.tab_selected_color);
                    indicator.setNavigator(tabIndicator);
                    indicator.setVisibility(View.VISIBLE);
                    FragmentManager childFragmentManager = getChildFragmentManager();
                    // The adapter is built on the first successful load and then reused, so its
                    // pages keep that load's category list.
                    if (pagerAdapter == null) {
                        pagerAdapter = new FragmentListPagerAdapter(childFragmentManager, createPageFragments(result.getData()));
                    }
                    viewPager.setAdapter(pagerAdapter);
                    // This listener is added again on each successful load; all three of its
                    // callbacks here are empty.
                    viewPager.addOnPageChangeListener(YoungModeMainFragment.this);
                    // Keeps two pages on each side of the current one alive, so nearby pages are
                    // not rebuilt when swiping.
                    viewPager.setOffscreenPageLimit(2);
                    // Bound after setAdapter so the indicator sees the pages and follows page
                    // changes.
                    indicator.bindViewPager(viewPager);
                } else {
                    stateView.showNetworkErrorWithIcon();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogManager.debug("YoungModeMainFragment", "onCreate: ");
        // Layouts must be chosen in onCreate, before the base class inflates the view.
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.page_young_mode_main);
            setGroupLayoutRes(R.layout.page_young_mode_main_group);
        } else {
            setContentLayoutRes(R.layout.page_young_mode_main_land);
            setGroupLayoutRes(R.layout.page_young_mode_main_group_land);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivTitle = view.findViewById(R.id.iv_title);
        ivTitle.setImageResource(R.drawable.young_mode_title);

        ivBack = view.findViewById(R.id.iv_young_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    // Back closes the whole activity, not just this fragment.
                    activity.finish();
                }
            }
        });
        // StateView has to exist before loadChannels, which calls showLoading on it right away.
        stateView = new StateView(view, this);
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.view_pager);
        loadChannels();
    }

    @Override
    protected SourceType getSourceType() {
        return SourceType.makeSourceTypeWithRoot(super.getSourceType()).appendChild("儿童专区");
    }

    @Override
    public void onRetry() {
        loadChannels();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
