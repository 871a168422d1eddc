/*
 * Shows song-list categories as tabs, each backed by a SongListFragment page in a ViewPager linked
 * to an indicator. Categories come either from arguments (a prebundled detail object, used when no
 * scheme params parse) or from CategoryListPresenter, which reports back through onSuccess,
 * onLoadingProgress and onDataChanged. Loading starts in onFragmentFirstVisible, after
 * onViewCreated has found the views. setupPagerAndIndicator then builds tabs and pages from
 * songListGroups and jumps to the tag a scheme link asked for. StateView overlays loading, empty
 * and error states, and its retry calls the presenter again.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapter2.FragmentListPagerAdapter;
import app.callback2.CategoryCallback;
import app.log.LogManager;
import app.log2.LogReporter;
import app.navigation.PageBundles;
import app.presenter.CategoryListPresenter;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import app.widget.tab.NavigatorFactory;
import app.widget.tab.TabNavigatorBase;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.bean.SongListTypeDetailData;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分类歌单列表 Fragment
 * 包含指示器和ViewPager实现分类标签页切换
 */
public class ClassifiedSongListFragment extends BaseMvpFragment<CategoryCallback, CategoryListPresenter> implements CategoryCallback, ViewPager.OnPageChangeListener {
    private LinearLayout tabContainer;
    private KwIndicator indicator; // 指示器
    private ViewPager contentPager;
    /**
     * Categories in tab order; each entry's name is both tab label and page id. Null until
     * arguments or the presenter supply them.
     */
    private List<KwList<CategoryListInfo>> songListGroups;
    private FragmentListPagerAdapter pagerAdapter;
    private FragmentManager childFragmentManager;
    /**
     * Read from the scheme parameter key_tag and matched against category names to pick the
     * starting page.
     */
    private String targetTag; // 需要跳转的目标标签
    private StateView loadingHelper;
    private TabNavigatorBase tabStrip; // 指示器
    /**
     * Root view captured in onViewCreated; initViews searches it for the views.
     */
    private View rootView2;

    public ClassifiedSongListFragment() {
        setContentLayoutRes(R.layout.fragment_classify_main);
        setGroupLayoutRes(ScreenUtils.isPortraitMode() ? R.layout.portrait_fragment_classify
                : R.layout.landscape_fragment_classify);
    }

    /**
     * One page per category, with the category name as page id, a title from makeNoEmptyStr, and
     * arguments carrying the index and the category list object. A null songListGroups gives an
     * empty page list.
     */
    private List<BaseKuwoFragment> createSongListFragments() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        if (songListGroups != null) {
            for (int index = 0; index < songListGroups.size(); index++) {
                SongListFragment fragment = new SongListFragment();
                fragment.setPageId(songListGroups.get(index).getName());
                String title = SourceType.makeNoEmptyStr(songListGroups.get(index).getName());
                Bundle arguments = BaseKuwoFragment.createArguments(
                        title,
                        SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title)
                );
                arguments.putInt("index", index);
                arguments.putSerializable("list", songListGroups.get(index));
                fragment.setArguments(arguments);
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    private void initViews(View fragmentView) {
        tabContainer = fragmentView.findViewById(R.id.title_view);
        indicator = fragmentView.findViewById(R.id.indicator);
        contentPager = fragmentView.findViewById(R.id.pager);
        AutoSplitTextView titleText = fragmentView.findViewById(R.id.about_title);
        titleText.setText("分类歌单");
        // Kept for the pager adapter built later in setupPagerAndIndicator.
        childFragmentManager = getChildFragmentManager();
        // 设置初始状态
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    protected CategoryListPresenter createPresenter() {
        return new CategoryListPresenter();
    }

    @Override
    public void onSuccess(List<KwList<CategoryListInfo>> categories) {
        // StateView exists only after the first visible call, hence the null check.
        if (loadingHelper != null) {
            loadingHelper.hideAll();
        }
        this.songListGroups = categories;
        setupPagerAndIndicator();
    }

    @Override
    public void onLoadingProgress(int loadState) {
        // All overlays are hidden first, then state 3 shows empty, state 2 shows network error,
        // and any other value shows load failed.
        if (loadingHelper == null) {
            return;
        }
        loadingHelper.hideAll();
        if (loadState == 3) {
            loadingHelper.showEmpty();
        } else if (loadState == 2) {
            loadingHelper.showNetworkError();
        } else {
            loadingHelper.showLoadFailed();
        }
    }

    /**
     * Example: with names "A","B","C" a targetTag of "B" selects page 1; an empty tag, or "D" with
     * no match, selects page 0. Needs contentPager already found.
     */
    private void jumpToTargetPage() {
        if (songListGroups == null || songListGroups.isEmpty()) {
            LogManager.info("ClassifiedSongListFragm", "jumpPage: kwLists is null or empty");
            return;
        }
        if (TextUtils.isEmpty(targetTag)) {
            contentPager.setCurrentItem(0);
        } else {
            for (int i = 0; i < songListGroups.size(); i++) {
                if (songListGroups.get(i).getName().equals(targetTag)) {
                    contentPager.setCurrentItem(i);
                    return;
                }
            }
            contentPager.setCurrentItem(0);
        }
    }

    /**
     * When scheme params parse, onSchemeParamsParsed sets targetTag. Otherwise a categoryList
     * bundle value, if present, fills songListGroups directly, which lets onFragmentFirstVisible
     * skip loading.
     */
    private void parseArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        boolean parsed = parseSchemeParams(savedInstanceState, args);
        if (!parsed) {
            SongListTypeDetailData detailData = (SongListTypeDetailData) PageBundles.getBundleValue(getArguments(), "categoryList");
            if (detailData != null) {
                songListGroups = detailData.getCategories();
            }
        }
    }

    private void setupPagerAndIndicator() {
        List<String> tabLabels = new ArrayList<>();
        if (songListGroups != null) {
            for (int i = 0; i < songListGroups.size(); i++) {
                tabLabels.add(songListGroups.get(i).getName());
            }
        }
        // 设置指示器
        tabStrip = NavigatorFactory.createCompactNavigator(getContext(), tabLabels);
        indicator.setNavigator(tabStrip);
        indicator.setVisibility(View.VISIBLE);
        // The adapter and its pages are created only on the first call; later calls reuse them.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentListPagerAdapter(childFragmentManager, createSongListFragments());
        }
        contentPager.setAdapter(pagerAdapter);
        contentPager.addOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one alive.
        contentPager.setOffscreenPageLimit(2);
        // The indicator is bound after the adapter is set, so it follows the pager's pages.
        indicator.bindViewPager(contentPager);
        jumpToTargetPage();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView2 = getRootView();
        // Arguments are parsed before initViews, so songListGroups and targetTag are ready by the
        // first visible call.
        parseArguments(savedInstanceState);
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
        initViews(rootView2);
    }

    private void reloadData() {
        presenter.loadCategories();
    }

    @Override
    protected void updateLoginState(boolean isDeep) {
        super.updateLoginState(isDeep);
        if (isDeep) {
            ViewBatchUtils.setBackgroundColor(
                    SkinManager.getInstance().getColor(R.color.skin_color_home_bg_deep),
                    getRootView()
            );
        } else {
            ViewBatchUtils.setBackgroundColor(
                    SkinManager.getInstance().getColor(R.color.skin_color_home_bg),
                    getRootView()
            );
        }
        // tabStrip is null until the first setup; normal mode uses the theme text color, deep mode
        // the select_item2 color.
        if (tabStrip != null) {
            tabStrip.setNormalColor(!isDeep
                    ? R.color.skin_color_theme_text
                    : R.color.skin_color_select_item2);
        }
        if (indicator != null) {
            indicator.onSkinChanged();
        }
        UiBridge.INSTANCE.getDeepModeHandler().onDeepModeChanged(this, isDeep);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Guards the index against the list; the OPEN_PAGE event path is this fragment's source
        // type with the category title appended.
        if (songListGroups != null && position < songListGroups.size()) {
            pageIndex = position;
            KwList<CategoryListInfo> kwList = songListGroups.get(position);
            if (kwList != null) {
                String title = SourceType.makeNoEmptyStr(kwList.getName());
                LogReporter.reportCustomEvent(
                        SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title).generatePath(),
                        "OPEN_PAGE"
                );
            }
        }
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The presenter is attached here, so no load runs before the fragment is first visible.
        presenter.attachView(this);
        View fragmentView = getRootView();
        if (fragmentView != null) {
            loadingHelper = new StateView(fragmentView, this::reloadData);
        }
        // Categories supplied through arguments skip the presenter load.
        if (songListGroups != null && songListGroups.size() > 0) {
            setupPagerAndIndicator();
        } else {
            presenter.loadCategories();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject params) {
        super.onSchemeParamsParsed(savedInstanceState, params);
        // On restore the tag is not read again; optString returns an empty string for a missing
        // key, which jumpToTargetPage treats as page 0.
        if (savedInstanceState != null) {
            return;
        }
        targetTag = params.optString("key_tag");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDataChanged() {
        if (loadingHelper != null) {
            // The presenter signals new data is coming, so the loading overlay is shown until
            // onSuccess or onLoadingProgress.
            loadingHelper.showLoading();
        }
    }
}
