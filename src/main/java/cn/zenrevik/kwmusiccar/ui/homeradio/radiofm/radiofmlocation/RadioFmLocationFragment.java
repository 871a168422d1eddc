/*
 * Shows FM locations as tabs above a ViewPager2, with one RadioFmSublistFragment page per
 * location. onViewCreated finds the views, builds the pager adapter, registers the page callback
 * and applies the theme. onFragmentFirstVisible creates the StateView, attaches the presenter and
 * requests the list. onSuccess stores a copy of the result, and bindLocations pushes it into the
 * adapter and builds a fresh tab mediator. updateLoginState calls bindLocations again, so the tab
 * text is rebuilt whenever the theme changes. onDestroyView undoes the page-callback and mediator
 * wiring.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.bitmap.ViewStyler;
import app.skin.SkinManager;

import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.base.uilib.KwTabLayoutMediator;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist.RadioFmSublistFragment;
import cn.zenrevik.mod.playcontrol.PlayController;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class RadioFmLocationFragment
        extends BaseMvpFragment<LocationView, LocationPresenter> implements LocationView {
    private static final String TAG = RadioFmLocationFragment.class.getSimpleName();
    private View mPlaceholderView;
    private StateView loadingHelper;
    private TabLayout tabLayout;
    /**
     * Replaced on every bindLocations call. The previous instance is detached first.
     */
    private KwTabLayoutMediator tabMediator;
    private ViewPager2 mViewPager;
    private LocationPagerAdapter pagerAdapter;
    /**
     * Kept in a field so onDestroyView can unregister the same instance.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Copy of the last successful result. updateLoginState reuses it to rebuild the tabs without a
     * new request.
     */
    private List<Location> locations = new ArrayList<>();

    public RadioFmLocationFragment() {
        setContentLayoutRes(R.layout.fragment_radio_fm_location);
        setGroupLayoutRes(R.layout.layout_fragment_group);
    }

    @Override
    protected LocationPresenter createPresenter() {
        return new LocationPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * setTextSize unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel size is applied
     * unscaled. The colour state list is picked from the skin mode at creation time, which is why
     * a theme change has to rebuild the tabs.
     */
    private void createTabView(TabLayout.Tab tab, String title) {
        TextView textView = new TextView(getActivity());
        textView.setText(title);
        int tabColorRes = SkinManager.getInstance().isDeepMode()
                ? R.color.skin_main_tab_bg_selected_deep
                : R.color.skin_main_tab_bg_selected;
        textView.setTextColor(
                ContextCompat.getColorStateList(
                        getContext(),
                        tabColorRes
                )
        );
        textView.setTextSize(
                0,
                getResources().getDimensionPixelSize(R.dimen.dimens_42px)
        );
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.setCustomView(textView);
    }
    /**
     * Each tab must already carry the TextView set by createTabView, because the custom view is
     * cast without a check. For example, with three tabs and selectedIndex 1, tab 1 becomes bold
     * with the playing icon, and tabs 0 and 2 become normal with no icon (-1).
     */
    private void updateTabStyles(TabLayout tabLayout, int selectedIndex) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView textView = (TextView) tabLayout.getTabAt(i).getCustomView();

            if (i == selectedIndex) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ViewStyler.setRightIcon(textView, R.drawable.icon_playing);
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ViewStyler.setRightIcon(textView, -1);
            }
        }
    }

    /**
     * Does nothing until onViewCreated has built the adapter. The tab callback captures the passed
     * list, so tab titles come from this list while pages come from the adapter's own copy.
     */
    private void bindLocations(List<Location> locations) {
        if (pagerAdapter != null) {
            pagerAdapter.setLocations(locations);
            pagerAdapter.notifyDataSetChanged();
            // The old mediator is detached before the new one is attached, so only one mediator
            // drives the tab layout.
            if (tabMediator != null) {
                tabMediator.detach();
            }
            tabMediator = new KwTabLayoutMediator(
                    tabLayout,
                    mViewPager,
                    (tab, position) -> bindTab(locations, tab, position)
            );
            tabMediator.attach();
        }

    }

    /**
     * Status 3 shows the empty state and 2 the network error. Any other value shows the server
     * error, after content is hidden in each case. The method returns early before
     * onFragmentFirstVisible has created the StateView.
     */
    @Override
    public void onLoadingProgress(int status) {
        if (loadingHelper == null) {
            return;
        }
        loadingHelper.hideContent();
        if (status == 3) {
            loadingHelper.showEmptyWithIcon();
        } else if (status == 2) {
            loadingHelper.showNetworkErrorWithIcon();
        } else {
            loadingHelper.showServerErrorWithIcon();
        }

    }

    @Override
    protected void updateLoginState(boolean isDarkMode) {
        super.updateLoginState(isDarkMode);
        int mainBgColorRes = isDarkMode
                ? R.color.skin_main_bg_deep
                : R.color.skin_main_bg;
        ViewBatchUtils.setBackgroundColor(
                SkinManager.getInstance().getColor(mainBgColorRes),
                getRootView()
        );
        // The null check covers portrait mode, where onViewCreated never calls initPageController.
        PlayController playController = getPageController();
        if (playController!=null){
            playController.updateTheme(isDarkMode);
        }
        // Re-binding recreates every tab view, so each tab picks up the colour list for the new
        // mode.
        if (locations != null && locations.size() > 0) {
            bindLocations(locations);
        }
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        View rootView = getRootView();
        if (rootView != null) {
            // The StateView's retry action runs refresh, which requests the locations again.
            loadingHelper = new StateView(
                    rootView,
                    this::refresh
            );
        }
        // attachView must come before loadLocations. Otherwise getView is null when the reply
        // arrives, and the presenter drops it.
        presenter.attachView(this);
        presenter.loadLocations();

    }

    @Override
    public void onDataChanged() {
        if (loadingHelper != null) {
            loadingHelper.showLoading();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops the callback from touching tabLayout after the view is gone.
        if (mViewPager != null && pageChangeCallback != null) {
            mViewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        if (tabMediator != null) {
            tabMediator.detach();
        }

    }

    @Override
    public void onSuccess(List<Location> locations) {
        if (loadingHelper != null) {
            loadingHelper.hideContent();
        }
        if (locations == null) {
            return;
        }
        // The field receives a copy, so later changes to the presenter's list do not alter what
        // updateLoginState rebinds.
        this.locations.clear();
        this.locations.addAll(locations);
        bindLocations(locations);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView =  view.findViewById(R.id.tv_fragment_group_title);
        titleView.setText(getResources().getText(R.string.title_radiofm_location));
        mPlaceholderView = view.findViewById(R.id.layout_placeholder);
        tabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);
        // The page controller is only set up outside portrait mode.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
        pagerAdapter = new LocationPagerAdapter(this);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps the framework from saving and restoring the pager's own view state.
        mViewPager.setSaveEnabled(false);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateTabStyles(tabLayout, position);
            }
        };
        mViewPager.registerOnPageChangeCallback(pageChangeCallback);
        // Applies the current skin. If this instance already holds locations, the tabs are also
        // rebuilt here.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    private void refresh() {
        presenter.loadLocations();

    }

    /**
     * position indexes into the list captured when the mediator was built.
     */
    private void bindTab(List locations, TabLayout.Tab tab, int position) {
        // 设置Tab标题
        Location location = (Location) locations.get(position);
        createTabView(tab, location.getName());

    }

    /**
     * Keeps its own copy of the locations. Each page is a sublist fragment of type 2 for that
     * location's id, and RadioFmSublistFragment loads programs for any type other than 1.
     */
    static class LocationPagerAdapter extends FragmentStateAdapter {
        private final List<Location> locations = new ArrayList();

        public LocationPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        public void setLocations(List<Location> locations) {
            this.locations.clear();
            this.locations.addAll(locations);
        }

        @Override
        @NonNull
        public Fragment createFragment(int position) {
            // getLocationId must not be null here, because intValue unboxes it.
            return new RadioFmSublistFragment(2, ((Location) this.locations.get(position)).getLocationId().intValue());
        }

        @Override
        public int getItemCount() {
            return this.locations.size();
        }
    }
}
