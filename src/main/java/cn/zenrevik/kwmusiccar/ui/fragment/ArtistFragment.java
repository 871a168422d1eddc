/*
 * The top-level artist screen. It loads the artist categories through the presenter, then builds
 * an indicator tab and an ArtistChildFragment page for each category. onViewCreated reads any
 * preselected category, attaches the presenter, starts the category request and looks up the
 * views. onCategoriesLoaded stores the list and builds the pager, jumping to the preselected
 * category when one matches. Failures go to the state view, whose retry requests the categories
 * again.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.adapter2.BaseFragmentPagerAdapter;
import app.callback2.ArtistCategoryCallback;
import app.log2.LogReporter;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.presenter.ArtistCategoryPresenter;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import app.widget.tab.NavigatorFactory;
import app.widget.tab.TabNavigatorBase;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class ArtistFragment extends BaseMvpFragment<ArtistCategoryCallback, ArtistCategoryPresenter> implements View.OnClickListener, ArtistCategoryCallback, StateView.RetryListener {

    private List<ArtistCategoryInfo> categoryList = new ArrayList<>();
    private LinearLayout tabContainer;
    private KwIndicator indicator;
    private ViewPager viewPager;
    private StateView stateLayout;
    private TabNavigatorBase indicatorStyle ;
    /**
     * The category passed in the "artistcategory" argument; setupViewPager uses it only to choose
     * the starting page.
     */
    private ArtistCategoryInfo selectedCategory ;


    /**
     * The group layout is chosen by orientation once, when the fragment is constructed.
     */
    public ArtistFragment() {
        setContentLayoutRes(R.layout.fragment_page_indicator);
        setGroupLayoutRes(ScreenUtils.isPortraitMode() ? R.layout.easy_kuwo_layout : R.layout.kuwo_layout);
    }

    @Override
    protected ArtistCategoryPresenter createPresenter() {
        return new ArtistCategoryPresenter();
    }

    /**
     * The page controller is set up only in landscape. The same onClick handles all four buttons.
     * The last call passes SkinManager's deep-mode flag as the isLogin argument, so the current
     * theme is applied as soon as the views exist.
     */
    private void initViews(View view) {
        tabContainer = view.findViewById(R.id.indicator_container);
        stateLayout = new StateView(view, this);
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            this.getPageController().setSourceType(this.getSourceType());
        }
        ViewBatchUtils.setClickListener(this, view.findViewById(R.id.button_back_to_home),
                view.findViewById(R.id.button_search),
                view.findViewById(R.id.relax_button),
                view.findViewById(R.id.ll_left_back));

        indicator = view.findViewById(R.id.kw_page_indicator);
        viewPager = view.findViewById(R.id.viewPager);
        AutoSplitTextView textView = view.findViewById(R.id.textTitle);
        textView.setText(getString(R.string.children_set_singer));

        this.updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * 设置 ViewPager 和 Indicator
     */
    private void setupViewPager() {
        // 准备标题列表
        List<String> titles = new ArrayList<>();
        // One title per category in list order, so each tab index matches the page index from
        // createFragment.
        if (categoryList != null && categoryList.size() > 0) {
            for (int i = 0; i < categoryList.size(); i++) {
                titles.add(categoryList.get(i).getName());
            }
        }
        // A compact navigator is used in portrait and a fixed one in landscape.
        TabNavigatorBase navigator = ScreenUtils.isPortraitMode() ? NavigatorFactory.createCompactNavigator(this.getContext(), titles) : NavigatorFactory.createFixedNavigator(this.getContext(), titles);
        this.indicator.setNavigator(navigator);
        this.indicator.setVisibility(View.VISIBLE);

        // 设置 ViewPager 适配器
        BaseFragmentPagerAdapter pageAdapter = new BaseFragmentPagerAdapter(this.getChildFragmentManager()) {
            @Override
            public BaseKuwoFragment createFragment(int position) {
                // The page gets the category's getId() value as "id" and a source path of the root
                // plus the category name.
                ArtistChildFragment artistDetailFragment = new ArtistChildFragment();
                String ts = SourceType.makeNoEmptyStr(categoryList.get(position).getName());
                SourceType path = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(ts);
                Bundle tabBundle = BaseKuwoFragment.createArguments( ts ,path);
                tabBundle.putInt("id", categoryList.get(position).getId());
                artistDetailFragment.setArguments(tabBundle);
                return artistDetailFragment;
            }

            @Override
            public int getCount() {
                return categoryList.size();
            }
        };
        viewPager.setAdapter(pageAdapter);

        // 添加页面切换监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The bounds check skips positions past the current list. A valid selection stores
                // pageIndex and reports the page path as an OPEN_PAGE event.
                if (categoryList != null && position < categoryList.size()) {
                    pageIndex = position ;
                    String curPage = SourceType.makeNoEmptyStr(categoryList.get(position).getName());
                    SourceType path = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(curPage);
                    LogReporter.reportCustomEvent(path.generatePath(), "OPEN_PAGE");

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Bound after the pager has its adapter, so the indicator sees the full page count.
        indicator.bind(viewPager) ;

        // Categories are matched on getCategoryId(). The loop does not stop at the first match, so
        // if two categories match, the pager ends on the later one.
        if (selectedCategory != null && categoryList != null && !categoryList.isEmpty()) {
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i).getCategoryId() == selectedCategory.getCategoryId()) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }


    /**
     * Runs only on first creation: when there is saved state it returns at once. If reading or
     * casting "artistcategory" fails, the exception is printed and selectedCategory stays null,
     * but parseSchemeParams still runs.
     */
    private void restoreArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) return;
        Bundle args = this.getArguments() ;
        if (args == null) {
            return;
        }
        try {
            selectedCategory = (ArtistCategoryInfo) PageBundles.getBundleValue(getArguments(), "artistcategory");
        } catch (Exception e) {
            e.printStackTrace();
        }
        parseSchemeParams(savedInstanceState, args);
    }

    @Override
    public void onCategoriesLoaded(KwList<ArtistCategoryInfo> categories) {
        // The category list is replaced by the new list, and the pager and indicator are rebuilt
        // from it.
        stateLayout.hideContent();
        categoryList = categories.getList();
        setupViewPager();
    }

    @Override
    public void onLoadingProgress(int type) {
    }

    @Override
    public void onDataChanged() {
    }

    /**
     * isLogin chooses the background: the deep background colour when true, white when false. The
     * state view and indicator are re-themed only if they already exist, and the statistics
     * provider is told about the change.
     */
    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        if (isLogin) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_deep_bg), this.getRootView());
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white), this.getRootView());
        }
        if (stateLayout != null) {
            stateLayout.applyTheme();
        }

        if (indicatorStyle != null) {
            indicatorStyle.setNormalColor(isLogin ? R.color.config_tab_text_color_h : R.color.config_tab_text_color);
        }
        if (indicator != null) {
            indicator.notifyDataSetChanged();
        }

        UiBridge.impl.getStatisticsProvider().updateTheme(this, isLogin);
    }

    @Override
    public void onCategoryCount(int type) {
        // The type code picks the state: 2 gives the network error view, 3 the empty view, and any
        // other value the server error view.
        if (type == 2) {
            stateLayout.showNetworkErrorWithIcon();
        } else if (type == 3) {
            stateLayout.showEmptyWithIcon();
        } else {
            // 其他错误
            stateLayout.showServerErrorWithIcon();
        }
    }

    /**
     * Shows the loading state, then requests the categories again; the result comes back through
     * onCategoriesLoaded or onCategoryCount.
     */
    @Override
    public void onRetry() {
        stateLayout.showLoading();
        presenter.loadArtistCategories();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back_to_home:
                JumpUtils.jumpToHome(getContext());
                break;
            case R.id.button_search:
                // The search button only clears SearchFragment's caches.
                SearchFragment.clearCaches();
                break;
            case R.id.relax_button:
                RelaxFragment.openSourcePage(this.getSourceType());
                break;
            case R.id.ll_left_back:
                NavControllerProxy.popBackStack();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.restoreArguments(savedInstanceState);
        presenter.attachView(this);
        presenter.loadArtistCategories();
        initViews(view);
    }
}
