/*
 * Hosts a tabbed pager of rank lists, one RankListFragment per tag that TagListPresenter returns.
 * onViewCreated attaches the presenter, builds the views and calls loadTags; onSuccess stores the
 * tags and calls setupPager, which builds the indicator titles, the child pages and the pager.
 * Before the pages are built, findSelectedTab finds the tag that holds the child whose id matches
 * the selected tab id from the arguments and uses it as the starting page. Each page change
 * records pageIndex and reports an OPEN_PAGE event with that tag's source path.
 */
package cn.zenrevik.ixrovik.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapter2.FragmentListPagerAdapter;
import app.log2.LogReporter;
import app.navigation.PageBundles;
import app.presenter.TagListPresenter;
import app.skin.SkinManager;
import app.widget.tab.NavigatorFactory;
import app.widget.tab.TabNavigatorBase;

import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.statistics.SourceType;

import app.callback2.TagCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TagCallback for the presenter, OnPageChangeListener for the pager and RetryListener
 * for the state view.
 */
public class TSRankFragment extends BaseMvpFragment<TagCallback, TagListPresenter> implements TagCallback, ViewPager.OnPageChangeListener, StateView.RetryListener {
    /**
     * Index of the tag page shown first; it stays 0 when findSelectedTab finds no match.
     */
    private int selectedPosition = 0;
    /**
     * Read from the "index" argument and passed to every child page as "selectIndex".
     */
    private int tagIndex;
    /**
     * Starts as a child-tag id from the arguments; findSelectedTab replaces it with the matching
     * child's position inside its tag.
     */
    private int selectedTabId;
    private KwIndicator indicator;
    private ViewPager viewPager;
    private View emptyView;
    protected StateView statusView = null;
    private List<TSTagInfo> tags;
    private FragmentListPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;

    /**
     * The layout pair is chosen from the screen orientation when the fragment is constructed.
     */
    public TSRankFragment() {
        if (ScreenUtils.isPortraitMode()) {
            this.setContentLayoutRes(2131427533);
            this.setGroupLayoutRes(2131427528);
        } else {
            this.setContentLayoutRes(2131427529);
            this.setGroupLayoutRes(2131427527);
        }
    }

    /**
     * Builds one page per tag, in tag order. Each page gets the tag name as title, a source path
     * of this fragment's root plus the non-empty tag name, its own index, the tag object, and the
     * shared selectedTabId and tagIndex. For example, three tags give pages with index 0, 1 and 2.
     * tags must be non-null.
     */
    private List<BaseKuwoFragment> createRankFragments() {
        List<BaseKuwoFragment> pages = new ArrayList<>();
        for (int i = 0; i < this.tags.size(); i++) {
            RankListFragment fragment = new RankListFragment();
            fragment.setFragmentTitle(this.tags.get(i)
                    .getName());
            String title = SourceType.makeNoEmptyStr(this.tags.get(i)
                    .getName());
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(this.getSourceType())
                    .appendChild(title);
            Bundle bundle = BaseKuwoFragment.createArguments(title, sourceType);
            bundle.putInt("index", i);
            bundle.putSerializable("tsTagInfo", this.tags.get(i));
            bundle.putInt("selectTabId", this.selectedTabId);
            bundle.putInt("selectIndex", this.tagIndex);
            fragment.setArguments(bundle);
            pages.add(fragment);
        }
        return pages;
    }

    /**
     * Scans tags in order, then each tag's children, and stops at the first child whose id equals
     * selectedTabId. For example, if id 42 is the third child of the second tag, selectedPosition
     * becomes 1 and selectedTabId becomes 2. With no match, both values are left unchanged.
     */
    private void findSelectedTab() {
        if (this.tags != null && this.tags.size() > 0) {
            for (int i = 0; i < this.tags.size(); i++) {
                List<TSChildTagListInfo> children = this.tags.get(i)
                        .getChildTagListInfos();
                if (children != null && children.size() > 0) {
                    for (int j = 0; j < children.size(); j++) {
                        if (children.get(j)
                                .getId() == this.selectedTabId) {
                            this.selectedPosition = i;
                            this.selectedTabId = j;
                            return;
                        }
                    }

                }
            }

        }
    }

    private void initView(View view) {
        this.statusView = new StateView(view, this);
        this.emptyView = (View) view.findViewById(2131231364);
        this.indicator = (KwIndicator) view.findViewById(2131231136);
        this.viewPager = (ViewPager) view.findViewById(2131232110);
        AutoSplitTextView titleView = (AutoSplitTextView) view.findViewById(2131231837);
        titleView.setText("听书排行榜");
        // Applies the skin colors as soon as the views exist.
        this.updateLoginState(SkinManager.getInstance()
                .isDeepMode());
    }

    @Override
    public void onRetry() {
    }

    /**
     * Called from onSuccess after tags is set. findSelectedTab runs first so that
     * createRankFragments and setCurrentItem see the resolved values.
     */
    private void setupPager() {
        this.findSelectedTab();
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < this.tags.size(); i++) {
            dates.add(this.tags.get(i)
                    .getName());
        }
        int padding = (int) this.getResources()
                .getDimension(2131100833);
        // The indicator titles are the tag names in the same order as the pages, so tab i matches
        // page i.
        TabNavigatorBase navigator = NavigatorFactory.createNavigatorWithMode(this.getContext(),
                dates, padding);
        this.indicator.setNavigator(navigator);
        this.indicator.setVisibility(View.VISIBLE);
        this.fragmentManager = this.getChildFragmentManager();
        // The adapter is built only once; a later call reuses it with the pages created the first
        // time.
        if (this.pagerAdapter == null) {
            this.pagerAdapter = new FragmentListPagerAdapter(this.fragmentManager, this.createRankFragments());
        }

        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one alive.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setCurrentItem(this.selectedPosition);
        this.indicator.bindViewPager(this.viewPager);
        // Hides the loading or error view so the pager shows.
        this.statusView.hideContent();
    }

    @Override
    public void onDataChanged() {
        // Any data-changed signal puts the loading view back.
        this.statusView.showLoading();
    }

    @Override
    public void onLoadingProgress(int errorCode) {
        // Every error code shows the same server-error view.
        this.statusView.showServerErrorWithIcon();
    }

    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        if (isLogin) {
            // The root background color comes from the skin, chosen by the flag; the indicator
            // restyles itself only once initView has set it.
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance()
                    .getColor(2131034219), this.getRootView());
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance()
                    .getColor(2131034398), this.getRootView());
        }
        if (this.indicator != null) {
            this.indicator.onSkinChanged();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Both values default to 0 when the key is missing.
        this.tagIndex = PageBundles.getBundleInt(args, "index", 0);
        this.selectedTabId = PageBundles.getBundleInt(args, "selecttabid", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // pageIndex is a base-class field. An event is reported only when the position falls
        // inside tags and the tag there is non-null.
        this.pageIndex = position;
        if (this.tags != null && position < this.tags.size()) {
            TSTagInfo tagInfo = this.tags.get(position);
            if (tagInfo != null) {
                String itemName = SourceType.makeNoEmptyStr(tagInfo.getName());
                String sourceTypePath = SourceType.makeSourceTypeWithRoot(this.getSourceType())
                        .appendChild(itemName)
                        .generatePath();
                LogReporter.reportCustomEvent(sourceTypePath, "OPEN_PAGE");
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSuccess(List<TSTagInfo> tags) {
        this.tags = tags;
        this.setupPager();
    }

    @Override
    protected TagListPresenter createPresenter() {
        return new TagListPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page controller is set up only in landscape, and it is given this fragment's source
        // type.
        if (!ScreenUtils.isPortraitMode()) {
            this.initPageController(view);
            this.getPageController()
                    .setSourceType(this.getSourceType());
        }

        // Attached before loadTags, so onSuccess and onLoadingProgress have a view to call.
        this.presenter.attachView(this);
        this.initView(view);
        this.presenter.loadTags();
    }
}
