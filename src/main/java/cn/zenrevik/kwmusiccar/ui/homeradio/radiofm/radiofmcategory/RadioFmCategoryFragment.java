/*
 * Shows FM categories as tabs over a ViewPager2 whose pages are RadioFmSublistFragment instances,
 * one per category id. The presenter's loadCategories runs on first visibility. onSuccess caches
 * the list and calls bindCategories, which refills the pager adapter and attaches a fresh tab
 * mediator that builds a TextView tab for each category. A page-change callback restyles the tabs,
 * and updateLoginState repaints the page and rebinds the cached categories. StateView covers the
 * loading, empty and error states, and its retry asks the presenter again.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.skin.SkinManager;
import app.bitmap.ViewStyler;

import cn.zenrevik.base.uilib.KwTabLayoutMediator;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist.RadioFmSublistFragment;
import cn.zenrevik.mod.playcontrol.PlayController;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.fm.FmCategory;

public class RadioFmCategoryFragment extends BaseMvpFragment<RadioFmCategoryView, RadioFmCategoryPresenter> implements RadioFmCategoryView {
    private static final String TAG = RadioFmCategoryFragment.class.getSimpleName();

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private StateView stateView;
    private View contentView;
    private KwTabLayoutMediator tabMediator;
    private CategoryPagerAdapter pagerAdapter;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Cached copy of the last loaded categories, kept so a theme change can rebuild the tabs
     * without fetching again.
     */
    private final List<FmCategory> categories = new ArrayList<>();

    public RadioFmCategoryFragment() {
        // Set layout: the page's own layout is its whole view, as TSNowPlayingFragment's content
        // layout is; the shared list header stays a content layout, which a root layout leaves out.
        setContentLayoutRes(2131427529);
        setRootLayoutRes(2131427494);
    }

    /**
     * Builds the custom tab view that updateTabStyles later casts back to TextView. The color set
     * depends on deep mode. The size is read in pixels and applied with COMPLEX_UNIT_PX, so it is
     * not scaled a second time.
     */
    private void createTabView(TabLayout.Tab tab, String name) {
        TextView textView = new TextView(getActivity());
        textView.setText(name);
        int colorId = 2131034292;
        if (SkinManager.getInstance().isDeepMode()) {
            colorId = 2131034293;
        }
        ColorStateList colorStateList = ContextCompat.getColorStateList(getContext(), colorId);
        textView.setTextColor(colorStateList);
        int size = getResources().getDimensionPixelSize(2131099904);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.setCustomView(textView);
    }

    /**
     * Restyles every tab for the selected page. With three tabs and position 1, tab 1 turns bold
     * with the highlight color, and tabs 0 and 2 get normal weight with -1 passed as color. Each
     * tab must already hold a TextView from createTabView.
     */
    private void updateTabStyles(TabLayout tabLayout, int position) {
        TextView textView;
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            textView = (TextView) tab.getCustomView();
            if (i == position) {
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                textView.setTypeface(typeface);
                ViewStyler.setTextColor(textView, 2131166219);
            } else {
                ViewStyler.setTextColor(textView, -1);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                textView.setTypeface(typeface);
            }
        }
    }

    /**
     * Does nothing until onViewCreated has made the adapter. The previous mediator is detached
     * before the new one is attached. The new mediator calls onTabConfigured with this same list,
     * which holds as many entries as the adapter was just given.
     */
    private void bindCategories(List<FmCategory> categories) {
        if (pagerAdapter == null) {
            return;
        }

        pagerAdapter.setCategories(categories);
        pagerAdapter.notifyDataSetChanged();

        if (tabMediator != null) {
            tabMediator.detach();
        }

        tabMediator = new KwTabLayoutMediator(tabLayout, viewPager, (tab, index) -> {
            onTabConfigured(categories, tab, index);
        });
        tabMediator.attach();
    }

    @Override
    public void onLoadingProgress(int state) {
        if (stateView == null) {
            return;
        }

        stateView.hide();
        if (state == 3) {
            stateView.showEmpty();
        } else if (state == 2) {
            stateView.showError();
        } else {
            stateView.showLoading();
        }
    }

    @Override
    protected void updateLoginState(boolean useDarkTheme) {
        super.updateLoginState(useDarkTheme);
        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(useDarkTheme ?
                2131034219 : 2131034398), getRootView());
        PlayController playController = getPageController();
        if (playController != null) {
            playController.updateTheme(useDarkTheme);
        }

        if (categories.size() > 0) {
            bindCategories(categories);
        }
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);

        View content = getRootView();
        if (content != null) {
            stateView = new StateView(content, this::reloadCategories);
        }

        presenter.attachView(this);
        presenter.loadCategories();
    }

    @Override
    public void onDataChanged() {
        if (stateView != null) {
            stateView.showContent();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewPager != null && pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }

        if (tabMediator != null) {
            tabMediator.detach();
        }
    }

    @Override
    public void onSuccess(List<FmCategory> fmCategories) {
        if (stateView != null) {
            stateView.hide();
        }
        if (fmCategories == null) {
            return;
        }
        categories.clear();
        categories.addAll(fmCategories);
        bindCategories(fmCategories);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleView = view.findViewById(R.id.tv_fragment_title);
        titleView.setText(getResources().getText(2131755176));

        contentView = view.findViewById(R.id.id_content);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout.setTabIndicatorFullWidth(false);

        // Outside portrait mode a play controller is set up. getPageController() is assumed to be
        // non-null right after initPageController.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }

        pagerAdapter = new CategoryPagerAdapter(this);
        // Saving is turned off, so the pager does not restore its own saved state with the view
        // hierarchy.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateTabStyles(tabLayout, position);
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        viewPager.setOffscreenPageLimit(1);

        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    private void reloadCategories() {
        presenter.loadCategories();
    }

    private void onTabConfigured(List<FmCategory> categories, TabLayout.Tab tab, int index) {
        FmCategory category = categories.get(index);
        createTabView(tab, category.getName());
    }

    @Override
    protected RadioFmCategoryPresenter createPresenter() {
        return new RadioFmCategoryPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds its own copy of the categories. createFragment makes a RadioFmSublistFragment with 1
     * and the category id at that position. An empty list gives no pages.
     */
    static class CategoryPagerAdapter extends FragmentStateAdapter {
        private final List<FmCategory> categories = new ArrayList<>();

        public CategoryPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        public void setCategories(List<FmCategory> categories) {
            this.categories.clear();
            this.categories.addAll(categories);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return new RadioFmSublistFragment(1, categories.get(position).getId());
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
