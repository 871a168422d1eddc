/*
 * Builds the download-management screen, with back and search buttons, a tab indicator and a pager
 * of child download fragments. onCreate parses the scheme arguments into pendingPageIndex.
 * onViewCreated then builds tabTitles, and initViews uses those titles both for the indicator and
 * to attach arguments to the pager's child fragments, so the titles must exist before initViews
 * runs. The music tab is always present, and a second tab is added only when the dialog UI reports
 * its download flag as enabled. Skin changes go through updateLoginState, which recolours the root
 * view, the indicator and the play bar.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.adapter2.FragmentListPagerAdapter;
import app.ui.facade.UiBridge;
import app.navigation.NavControllerProxy;
import app.widget.tab.NavigatorFactory;
import app.widget.tab.TabNavigatorBase;
import app.skin.SkinManager;
import app.bitmap.ViewStyler;

import cn.zenrevik.base.util.JsonKeys;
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

public class DownloadManageFragment extends BaseKuwoFragment implements View.OnClickListener {

    private KwIndicator indicator;
    private ViewPager viewPager;
    private TabNavigatorBase indicatorAdapter;
    private List<String> tabTitles;
    /**
     * Page to open first, taken from the scheme arguments; -1 means no page was requested, so the
     * pager stays on its first page.
     */
    private int pendingPageIndex = -1;

    /**
     * Layouts are picked once, at construction, by the current orientation: portrait and landscape
     * each get their own content and group layout.
     */
    public DownloadManageFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.vd);
            setGroupLayoutRes(R.layout.v5);
        } else {
            setContentLayoutRes(R.layout.vb);
            setGroupLayoutRes(R.layout.v3);
        }
    }

    /**
     * Creates one child fragment per tab, in the same order as tabTitles. Each gets its tab name
     * and a source type rooted at this page's source with the tab name appended. The loop indexes
     * the fragment list by tab position, so both lists must match in length and order; each is
     * sized by the same enabled check.
     */
    private List<BaseKuwoFragment> createFragments() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        fragments.add(new DownloadMusicManageFragment());
        if (UiBridge.impl.getDialogUI().isCtDownloadEnabled()) {
            fragments.add(new CTDownloadManageFragment());
        }
        for (int i = 0; i < tabTitles.size(); i++) {
            String tabName = tabTitles.get(i);
            Bundle bundle = BaseKuwoFragment.createArguments(tabName, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tabName));
            fragments.get(i).setArguments(bundle);
        }
        return fragments;
    }

    private void initViews(View rootView) {
        TextView tvTitle = rootView.findViewById(R.id.title_tv);
        tvTitle.setText(getString(R.string.ve));

        ViewBatchUtils.setClickListener(this,
                rootView.findViewById(R.id.btn_search),
                rootView.findViewById(R.id.fragment_back_view)
        );

        indicator = (KwIndicator) rootView.findViewById(R.id.base_search_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.base_view_pager);
        // The fixed navigator draws one tab per entry of tabTitles, so onViewCreated must fill
        // tabTitles before this call.
        this.indicatorAdapter = NavigatorFactory.createFixedNavigator(getContext(), this.tabTitles);
        this.indicator.setNavigator(this.indicatorAdapter);
        this.indicator.setVisibility(View.VISIBLE);
        FragmentListPagerAdapter pagerApt = new FragmentListPagerAdapter(getChildFragmentManager(), createFragments());
        this.viewPager.setAdapter(pagerApt);
        // The offscreen limit equals the page count (for example 2 when both tabs exist), so every
        // child fragment stays alive while switching tabs.
        this.viewPager.setOffscreenPageLimit(pagerApt.getCount());
        // The requested page is applied only after the adapter is set, since setCurrentItem needs
        // pages to select from.
        if (pendingPageIndex != -1) {
            this.viewPager.setCurrentItem(pendingPageIndex);
        }
        indicator.bindViewPager(viewPager);
        // With only the music tab there is nothing to switch between, so the indicator is hidden.
        if (pagerApt.getCount() <= 1) {
            ViewStyler.hide(indicator);
        }
    }

    @Override
    protected void updateLoginState(boolean isDark) {
        super.updateLoginState(isDark);
        if (isDark) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.theme_deep_bg), getRootView());
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.theme_white_bg), getRootView());
        }
        if (this.indicatorAdapter != null) {
            this.indicatorAdapter.setNormalColor(isDark ? R.color.theme_neutral : R.color.theme_about_bg);
        }
        if (this.indicatorAdapter != null) {
            this.indicatorAdapter.setNormalColor(!isDark ? R.color.theme_about_bg : R.color.theme_neutral);
        }
        if (indicator != null) {
            indicator.refresh();
        }
        //底部播放
        UiBridge.impl.getPlayBar().updateSkin(this, isDark);
    }

    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject schemeParams) {
        super.onSchemeParamsParsed(savedInstanceState, schemeParams);
        // 重新进来 不需要处理 schemeParam
        if (savedInstanceState != null) {
            pendingPageIndex = -1;
            return;
        }
        // 解析、处理 schemeParam 的参数
        String index = schemeParams.optString(JsonKeys.KEY);
        pendingPageIndex = StringUtils.parseIntOrDefault(index, 0);
    }

    @Override
    protected String getPageName() {
        // The page name is read from resources on first use and cached in the inherited field.
        if (this.pageName == null) {
            this.pageName = this.getString(R.string.ve);
        }
        return this.pageName;
    }

    @Override
    public String getPageType() {
        return "AnyMusicList";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_back_view:
                NavControllerProxy.popBackStack();
                break;
            case R.id.btn_search:
                // The search button only clears the search page's caches; this handler does not
                // navigate.
                SearchFragment.clearCaches();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scheme arguments are parsed here so that pendingPageIndex is set before onViewCreated
        // builds the pager.
        parseSchemeParams(savedInstanceState, getArguments());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View tvPlayController = view.findViewById(R.id.tv_play_controller);
        // Only landscape layouts that contain a play-controller view get a page controller, tagged
        // with this page's source type.
        if ((!ScreenUtils.isPortraitMode()) && (tvPlayController != null)) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }

        // Titles are rebuilt each time the view is created, in the same order that createFragments
        // adds its fragments.
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.vj));

        if (UiBridge.impl.getDialogUI().isCtDownloadEnabled()) {
            tabTitles.add(getString(R.string.vi));
        }

        initViews(view);
        // Applies the current skin once all views exist.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
