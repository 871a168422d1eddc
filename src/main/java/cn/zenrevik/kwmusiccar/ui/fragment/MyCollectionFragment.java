/*
 * Shows the collection screen as a ViewPager with one child page per tab, a tab indicator above it
 * and a guide bar footer. onCreate parses the launch arguments into an initial tab index.
 * onViewCreated then builds the tab titles and calls initViews, which creates the child pages and
 * gives each lazy page arguments taken from the title at the same index, so the titles must exist
 * first. The pager keeps every page alive and records the selected page in the inherited
 * pageIndex. updateLoginState reapplies the light or deep skin to the background, footer and
 * indicator.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.adapter2.FragmentListPagerAdapter;
import app.config2.EnvConfig;
import app.ui.facade.UiBridge;
import app.playback3.GuideBarUtils;
import app.playback3.MusicListUtils;
import app.skin.SkinManager;
import app.widget.tab.NavigatorFactory;
import app.widget.tab.TabNavigatorBase;

import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.JsonKeys;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Displays the "My Collection" screen as a ViewPager of tabs.
 */
public class MyCollectionFragment extends BaseKuwoFragment {

    private ViewPager viewPager;
    private KwIndicator indicator;
    private View footerView;
    private List<String> indicatorTitles;
    private List<String> titles;
    /**
     * Fixed once per instance from EnvConfig. It decides both whether the vinyl title is added and
     * whether its page is created, so the title and page lists stay the same length.
     */
    private boolean hasVinylAlbum = EnvConfig.INSTANCE.isNotLite();

    /** Tab index parsed from the arguments; -1 means none was given. */
    private int initialTab = -1;

    /**
     * Portrait uses the full-screen list layout inside the group layout, and landscape uses the
     * regular list layout inside a page layout.
     */
    public MyCollectionFragment() {
        super();
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.fragment_music_list_full);
            setGroupLayoutRes(R.layout.fragment_group);
        } else {
            setContentLayoutRes(R.layout.fragment_music_list);
            setGroupLayoutRes(R.layout.fragment_page);
        }
    }

    /**
     * Builds the child pages in tab order. Index i here must match titles.get(i), and it does
     * because both lists are built in the same order under the same vinyl and book conditions.
     * titles must already be filled, so this runs only from initViews, after onViewCreated sets
     * them.
     */
    private List<BaseKuwoFragment> createFragments() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();

        fragments.add(new MusicListFragment());
        fragments.add(new LocalSongListResultFragment());

        if (hasVinylAlbum) {
            fragments.add(new LocalVinylAlbumFragment());
        }

        fragments.add(new LocalArtistResultFragment());
        fragments.add(new LocalAlbumResultFragment());

        if (UiBridge.INSTANCE.get().isBookEnabled()) {
            fragments.add(new BookResultFragment());
        }

        // Only LazyLoadFragment pages receive arguments: the tab title, a source path made of this
        // page's root plus that title, and the fixed list type set below. For example, when the
        // vinyl tab is present, the third page gets the vinyl title.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof LazyLoadFragment) {
                LazyLoadFragment fragment = (LazyLoadFragment) fragments.get(i);
                String title = titles.get(i);
                Bundle bundle = createArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));
                bundle.putInt("key_musiclist_type", 16);
                fragment.setArguments(bundle);
            }
        }

        return fragments;
    }

    private void initViews(View fragmentView) {
        TextView titleView = fragmentView.findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.my_collection));
        AccessibilityUtil.applyAccessibility(titleView, 1);
        indicator = fragmentView.findViewById(R.id.indicator);
        viewPager = fragmentView.findViewById(R.id.view_pager);
        if (UiBridge.INSTANCE.isPhoneLayout()) {
            // Mirror the left padding on the right.
            viewPager.setPadding(viewPager.getPaddingLeft(), viewPager.getPaddingTop(), viewPager.getPaddingLeft(), viewPager.getPaddingBottom());
        }

        // The indicator gets its own copy of the titles rather than the list the pages are paired
        // against.
        indicatorTitles = new ArrayList<>(titles);

        // Portrait mode uses the gradient navigator and landscape mode uses the fixed one.
        TabNavigatorBase navigator = ScreenUtils.isPortraitMode() ? NavigatorFactory.createGradientNavigator(getContext(), indicatorTitles) : NavigatorFactory.createFixedNavigator(getContext(), indicatorTitles);

        indicator.setNavigator(navigator);
        indicator.setVisibility(View.VISIBLE);

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected page is recorded, in the inherited pageIndex. The scroll
                // callbacks are left empty.
                pageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The limit equals the page count, so every tab stays created once the pager is filled and
        // switching tabs does not recreate pages.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        // Select the tab index given in the arguments.
        if (initialTab != -1) {
            // ViewPager clamps an index past the last page to the last page, so a tab number that
            // is too large opens the last tab.
            viewPager.setCurrentItem(initialTab);
        }

        indicator.bindViewPager(viewPager);

        // Runs after the indicator is assigned, so the refreshSkin step inside updateLoginState is
        // not skipped.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    public static void setCurrentPath(final SourceType sourceType) {
        // Uses no instance state. It jumps to the root collection page with the source type's
        // path, or with an empty path when sourceType is null.
        String sourcePath = sourceType != null ? sourceType.generatePath() : "";
        JumpUtils.jumpToRootCollection(sourcePath);
    }

    @Override
    protected void updateLoginState(final boolean isDeepMode) {
        // Deep mode paints the root with the deep background colour and light mode paints it
        // white. The footer guide bar and the shared state view are themed with the same flag.
        super.updateLoginState(isDeepMode);
        GuideBarUtils.applyGuideBarTheme(isDeepMode, footerView);
        if (isDeepMode) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_deep_bgcolor), getRootView());
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white), getRootView());
        }
        // indicator stays null until initViews runs, so an earlier call themes only the background
        // and footer.
        if (indicator != null)
            indicator.refreshSkin();
        UiBridge.INSTANCE.getStateView().onSkinChanged(this, isDeepMode);
    }

    @Override
    protected void onSchemeParamsParsed(@Nullable Bundle savedInstanceState, @NonNull JSONObject params) {
        super.onSchemeParamsParsed(savedInstanceState, params);
        // On restore no tab is forced, so the pager stays on the page it restored itself.
        if (savedInstanceState != null) {
            initialTab = -1;
            return;
        }
        // The tab string is parsed with 0 as the default. For example, tab "2" sets initialTab to
        // 2, which opens the third tab.
        int tabIndex = StringUtils.parseIntOrDefault(params.optString(JsonKeys.KEY_TAB), 0);
        initialTab = tabIndex;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing here, before onViewCreated, means initialTab is settled by the time initViews
        // reads it.
        parseSchemeParams(savedInstanceState, getArguments());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MusicListUtils.syncCloudThrottled();

        // In landscape, set up the embedded player controller.
        View playbackController = view.findViewById(R.id.player_control_bar);
        // Only landscape layouts that contain a player_control_bar get the page controller, tagged
        // with this page's source type.
        if (!ScreenUtils.isPortraitMode() && playbackController != null) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }

        // Titles are built before initViews because createFragments pairs each page with
        // titles.get(i).
        titles = new ArrayList<>();
        titles.add(getString(R.string.music_have_listened));
        titles.add(getString(R.string.local_songs));

        if (hasVinylAlbum) {
            titles.add(getString(R.string.local_vinyl));
        }

        titles.add(getString(R.string.my_favorite));
        titles.add(getString(R.string.records));

        if (UiBridge.INSTANCE.get().isBookEnabled()) {
            titles.add(getString(R.string.Booklistened));
        }

        initViews(view);
        // footerView is looked up after initViews, so the updateLoginState call made there sees
        // the earlier value. showGuideBar then receives the footer with the current deep-mode
        // flag.
        footerView = view.findViewById(R.id.footer_control_bar);
        GuideBarUtils.showGuideBar(this, footerView, 2, SkinManager.getInstance().isDeepMode(), getSourceType());
    }

    @Override
    protected String getPageName() {
        // Resolved from resources on the first call and cached in the inherited pageName field.
        if (pageName == null) {
            pageName = getString(R.string.title_my_collection);
        }

        return pageName;
    }

    @Override
    public String getPageType() {
        return "UserFavorite";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
