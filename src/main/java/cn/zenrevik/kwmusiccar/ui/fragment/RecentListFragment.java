/*
 * Hosts the recent-items screen as a tab strip over a ViewPager, with one child fragment per tab.
 * The tab set is the music tab, then the audiobook tab when that module is enabled, then the
 * favourites tab when the config allows it, then the history tab when showLastTab is set.
 * tabTitles and createTabFragments apply the same conditions in the same order, so title i always
 * matches fragment i. A tab index passed in through scheme parameters is moved down to skip hidden
 * tabs and is applied after the pager is built.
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
import app.navigation.NavControllerProxy;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import app.widget.tab.NavigatorFactory;
import app.widget.tab.TabNavigatorBase;

import cn.zenrevik.base.util.JsonKeys;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecentListFragment extends BaseKuwoFragment implements View.OnClickListener {

    private KwIndicator indicator;
    private List<String> tabTitles;
    private ViewPager viewPager;
    private boolean showLastTab = true;
    private boolean showFavTab = EnvConfig.INSTANCE.isNotLite();
    /**
     * These default indexes assume the audiobook tab is present: favourites at 2 and history at 3.
     * The static block moves both down by one when the module is disabled. They are read when the
     * class loads and are also public, so other code can read them.
     */
    public static int recentTabIndex;
    public static int secondTabIndex;
    private int initialTab = -1;

    static {
        recentTabIndex = 2;
        secondTabIndex = 3;
        if (!UiBridge.AppThemeSettings.getModuleConfig().isIxroVikEnabled()) {
            recentTabIndex = 1;
            secondTabIndex = 2;
        }
    }

    public RecentListFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.fragment_recentlist_ct);
            setGroupLayoutRes(R.layout.groupview_recentlist_content_ct);
        } else {
            setContentLayoutRes(R.layout.fragment_recentlist_ct3);
            setGroupLayoutRes(R.layout.groupview_content_ct3);
        }
    }

    @Override
    protected String getPageName() {
        if (pageName == null) {
            pageName = getString(R.string.app_name_recent);
        }
        return pageName;
    }

    @Override
    public String getPageType() {
        return "PlayRecord";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scheme parameters are parsed before the tabs are built, so initialTab is set by the
        // time initTabs checks it.
        parseSchemeParams(savedInstanceState, getArguments());
        View groupTopBar = view.findViewById(R.id.group_top);
        // The page controller is set up only in landscape, and only when the layout has a top
        // group bar.
        if (!ScreenUtils.isPortraitMode() && groupTopBar != null) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }

        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.tab_name_music));
        if (UiBridge.AppThemeSettings.getModuleConfig().isIxroVikEnabled()) {
            tabTitles.add(getString(R.string.tab_name_ts));
        }
        if (showFavTab) {
            tabTitles.add(getString(R.string.tab_name_fav));
        }
        if (showLastTab) {
            tabTitles.add(getString(R.string.app_name_history_play));
        }
        initTabs(view);
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    private void initTabs(View view) {

        TextView tv = (TextView) view.findViewById(R.id.label_page_name);
        tv.setText(getString(R.string.app_name_recent));
        ViewBatchUtils.setClickListener(this, view.findViewById(R.id.text_search), view.findViewById(R.id.back_img));
        indicator = (KwIndicator) view.findViewById(R.id.indicator);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        TabNavigatorBase navigator;
        if (ScreenUtils.isPortraitMode()) {
            navigator = NavigatorFactory.createGradientNavigator(getContext(), tabTitles);
        } else {
            navigator = NavigatorFactory.createFixedNavigator(getContext(), tabTitles);
        }
        indicator.setNavigator(navigator);
        indicator.setVisibility(View.VISIBLE);
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), createTabFragments());
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the tab count, so every tab fragment stays alive while the
        // user switches pages.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        indicator.bindViewPager(viewPager);
        // Only a valid index taken from the scheme parameters moves the pager; -1 leaves it on the
        // first tab.
        if (initialTab != -1) {
            viewPager.setCurrentItem(initialTab);
        }
    }

    private List<BaseKuwoFragment> createTabFragments() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        MusicListFragment musicFragment = new MusicListFragment();
        RecentChangTingFragment tsFragment = new RecentChangTingFragment();

        MusicListFragment favMusicFragment = new MusicListFragment();
        MusicListFragment recentFragment = new MusicListFragment();
        fragments.add(musicFragment);
        if (UiBridge.AppThemeSettings.getModuleConfig().isIxroVikEnabled()) {
            fragments.add(tsFragment);
        }
        if (showFavTab) {
            fragments.add(favMusicFragment);
        }
        if (showLastTab) {
            fragments.add(recentFragment);
        }

        // The loop runs over tabTitles and indexes into fragments, so both lists must have the
        // same length and order.
        for (int i = 0; i < tabTitles.size(); i++) {
            String title = tabTitles.get(i);
            Bundle bundle = createArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));

            // The first tab gets type 1, the favourites tab gets 20 and the history tab gets 21.
            // Any other tab, such as the audiobook tab, gets no type.
            if (i == 0) {
                bundle.putInt("key_musiclist_type", 1);
            } else if (fragments.get(i) == favMusicFragment) {
                bundle.putInt("key_musiclist_type", 20);
            } else if (fragments.get(i) == recentFragment) {
                bundle.putInt("key_musiclist_type", 21);
            }

            BaseKuwoFragment fragment = fragments.get(i);
            if (fragment != null) {
                // Only the first tab gets the auto_play flag, copied from this fragment's own
                // arguments and defaulting to false.
                if (i == 0) {
                    Bundle args = getArguments();
                    if (args != null) {
                        bundle.putBoolean("auto_play", args.getBoolean("auto_play", false));
                    }
                }
                fragment.setArguments(bundle);
            }
        }
        return fragments;
    }

    @Override
    protected void updateLoginState(boolean isNightMode) {
        super.updateLoginState(isNightMode);
        if (isNightMode) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.black), getRootView());
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white2), getRootView());
        }
        if (indicator != null) {
            indicator.applyTheme();
        }
        UiBridge.AppThemeSettings.getSkinNotifier().onSkinChanged(this, isNightMode);
    }

    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject params) {
        super.onSchemeParamsParsed(savedInstanceState, params);
        // A recreated instance ignores the scheme index and keeps the pager's restored page.
        if (savedInstanceState != null) {
            // 如果是重新创建的实例，重置 initialTab 为 -1
            initialTab = -1;
        } else {
            int tabIndex = StringUtils.parseIntOrDefault(params.optString(JsonKeys.INDEX), 0);
            initialTab = tabIndex;
            // Each hidden tab is removed from the index in turn. An index that points at the
            // hidden tab falls back to 0, and a later index moves down one. With the audiobook
            // module enabled and favourites hidden, index 3 (history) becomes 2, which is
            // history's position in music, audiobook, history.
            if (!showLastTab) {
                if (tabIndex == secondTabIndex) {
                    initialTab = 0;
                } else if (tabIndex > secondTabIndex) {
                    initialTab--;
                }
            }
            if (!showFavTab) {
                if (initialTab == recentTabIndex) {
                    initialTab = 0;
                } else if (initialTab > recentTabIndex) {
                    initialTab--;
                }
            }
        }
    }

    public static void clearCaches() {
        JumpUtils.jumpToRecentListDefault();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                NavControllerProxy.popBackStack();
                break;
            case R.id.text_search:
                SearchFragment.clearCaches();
                break;
        }
    }
}
