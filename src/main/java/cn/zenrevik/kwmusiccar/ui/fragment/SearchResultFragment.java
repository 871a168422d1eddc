/*
 * Shows search results as a row of tabs over a ViewPager, with one child result fragment per tab.
 * The constructor fixes the ordered tab titles, and two of them appear only when their features
 * are enabled. These title strings are the shared keys: getPageType maps the current page's title
 * to a page name, and the pager adapter maps each title to the fragment class it builds.
 * onViewCreated calls initViews, which reads this fragment's arguments (auto-play flag, source,
 * keyword, start tab) and copies the first three into every child through setupChildFragment.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.adapter2.BaseFragmentPagerAdapter;
import app.callback2.BaseCallback;
import app.log.LogManager;
import app.presenter.DualTaskPresenter;
import app.setting.AppSettings;
import app.ui.facade.UiBridge;
import app.widget.tab.NavigatorFactory;
import app.widget.tab.TabNavigatorBase;

import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.base.util.JsonKeys;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseMvpFragment<BaseCallback, DualTaskPresenter> implements BaseCallback {
    private KwIndicator indicator;
    private ViewPager pager;

    private TabNavigatorBase indicatorAdapter;

    private boolean autoPlay;
    /**
     * -1 means no tab is preselected. If arguments exist without the index key, getInt returns 0,
     * so the pager is explicitly set to the first tab.
     */
    private int initialTab = -1;

    private List<String> tabTitles;

    private String key;

    /**
     * initViews overwrites this default with the "key_from" argument, which is null when that key
     * is absent.
     */
    private SearchFrom from = SearchFrom.active;//增加一个来源：点击播放的音乐，还是直接通过输入搜索的音乐

    /**
     * Title order decides pager positions. With both optional tabs off, the tabs are 单曲, 歌单, 歌手,
     * 专辑, so the album tab is index 3. With both on, 听书 and 视频 sit before 专辑, which moves it to
     * index 5.
     */
    public SearchResultFragment() {
        super();
        setGroupLayoutRes(R.layout.fragment_category_indicator_page);
        tabTitles = new ArrayList<>();
        tabTitles.add("单曲");
        tabTitles.add("歌单");
        tabTitles.add("歌手");
        if (UiBridge.impl.getShareProvider().isEnabled()) {
            tabTitles.add("听书");
        }
        if (AppSettings.isFeatureEnabled()) {
            tabTitles.add("视频");
        }
        tabTitles.add("专辑");
    }

    @Override
    public String getPageType() {
        // Before the views exist, pager is null and index 0 is used. Titles with no matching case
        // fall back to the inherited page type.
        int index = 0;
        if (pager != null) {
            index = pager.getCurrentItem();
        }

        if (tabTitles != null && index < tabTitles.size()) {
            String tabName = tabTitles.get(index);

            switch (tabName) {
                case "单曲":
                    return "SearchResultMusic";
                case "歌单":
                    return "SearchResultList";
                case "歌手":
                    return "SearchResultAuthor";
                case "专辑":
                    return "SearchResultAlbum";
                case "听书":
                    return "SearchResultBook";
                case "视频":
                    return "SearchResultMV";
            }
        }
        return super.getPageType();
    }

    private void initViews(View view) {
        if (getArguments() != null) {
            autoPlay = getArguments().getBoolean("key_autoS_play");
            //搜索来源
            from = (SearchFrom) getArguments().getSerializable("key_from");
            key = getArguments().getString("key");

            initialTab = getArguments().getInt(JsonKeys.indexKey);
        }

        indicator = view.findViewById(R.id.indicator);
        pager = view.findViewById(R.id.pager);

        ViewBatchUtils.setVisibility(View.GONE, view.findViewById(R.id.voicePlayer));

        Context context = getContext();
        if (context == null) {
            return;
        }

        // Portrait uses the gradient navigator and pushes the indicator right by a fixed
        // dimension. Any other orientation uses the default navigator with its layout untouched.
        if (ScreenUtils.isPortraitMode()) {
            indicatorAdapter = NavigatorFactory.createGradientNavigator(context, tabTitles);
            ViewGroup.LayoutParams lp = indicator.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.qb_px_172);
            }
        } else {
            indicatorAdapter = NavigatorFactory.createDefaultNavigator(context, tabTitles);
        }

        indicator.setNavigator(indicatorAdapter);
        indicator.setVisibility(View.VISIBLE);

        // Every title the constructor can add has a case below, so createFragment returns a
        // non-null fragment for each position.
        BaseFragmentPagerAdapter indicatorPageAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public BaseKuwoFragment createFragment(int position) {
                LogManager.info("KwFragmentPageAdapter", "newInstance: " + position);
                BaseOnlineListFragment fragment = null;
                switch (tabTitles.get(position)) {
                    case "单曲":
                        fragment = new SearchMusicResultFragment();
                        break;
                    case "歌单":
                        fragment = new SearchSongListResultFragment();
                        break;
                    case "歌手":
                        fragment = new SearchArtistResultFragment();
                        break;
                    case "专辑":
                        fragment = new SearchAlbumResultFragment();
                        break;
                    case "听书":
                        fragment = new SearchBookResultFragment();
                        break;
                    case "视频":
                        fragment = new SearchMVResultFragment();
                        break;
                }
                // Each child receives the same keyword, so all tabs search the same term.
                setupChildFragment(tabTitles.get(position), fragment, key);
                return fragment;
            }
        };
        pager.setAdapter(indicatorPageAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //选中哪个fragment，当前页面就是哪个
                SearchResultFragment.this.pageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager keeps up to two pages on each side of the current one alive, so neighbouring
        // tabs are not rebuilt on every swipe.
        pager.setOffscreenPageLimit(2);
        indicator.bindViewPager(pager);
        // This runs after the adapter is set and the indicator is bound, so the indicator also
        // moves to the starting tab.
        if (initialTab != -1) {
            pager.setCurrentItem(initialTab);
        }
    }

    private void setupChildFragment(final String name, BaseKuwoFragment fragment, final String keyword) {
        // The child's source path is this fragment's source type with the tab title appended. The
        // extra keys match the ones the child reads back, for example "key" in
        // SearchSongListResultFragment.onCreate.
        Bundle arguments = BaseKuwoFragment.createArguments(name, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
        arguments.putBoolean("key_autoS_play", autoPlay);
        arguments.putString("key", keyword);
        arguments.putSerializable("key_from", from);
        fragment.setArguments(arguments);
    }

    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        if (indicatorAdapter != null) {
            // The unselected tab colour depends on login state. refresh() then redraws the
            // indicator so the new colour shows.
            indicatorAdapter.setNormalColor(isLogin ? R.color.grey_87 : R.color.grey_5E);
        }

        if (indicator != null) {
            indicator.refresh();
        }
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
    }

    @Override
    protected DualTaskPresenter createPresenter() {
        return new DualTaskPresenter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onLoadingProgress(int state) {

    }
}
