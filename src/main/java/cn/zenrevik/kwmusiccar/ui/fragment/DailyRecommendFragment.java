/*
 * Shows a daily recommendation screen made of a title, a themed background image with a looping
 * Lottie animation, and a ViewPager2 of DailyRecommendListFragment pages tied to a KwTabLayout.
 * TAB_TITLES fixes the page count; with its single title the tab strip is hidden. onCreate and
 * onSchemeParamsParsed set autoPlay and currentIndex. onViewCreated then runs bindViews, which
 * runs setupViewPager, which builds the pages once in getTabFragments and applies the skin. A skin
 * change recolors the screen, restarts the animation, passes the night flag to every page and
 * redraws the tabs. Tabs are drawn by a TabViewHelper when one is set and by local layouts
 * otherwise, and onDestroyView releases the pager, mediator, animation and helper.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.adapter2.FragmentListAdapter;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.KwLottieAnimationView;
import cn.zenrevik.base.uilib.KwTabLayout;
import cn.zenrevik.base.uilib.KwTabLayoutMediator;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ParamKeys;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist.DailyRecommendListFragment;
import cn.zenrevik.statistics.SourceType;

import com.google.android.material.tabs.TabLayout;

import contract.IDailyRecommendView;

import helper.TabViewHelper;

import app.image.GlideCacheUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import presenters.DailyRecommendPresenter;

import app.skin.SkinManager;
import app.ui.facade.UiBridge;

/**
 * 描述 每日推荐
 */
public class DailyRecommendFragment extends ImmerseStatusBarFragment<IDailyRecommendView, DailyRecommendPresenter> implements IDailyRecommendView, TabLayout.OnTabSelectedListener {
    /**
     * The length of this array sets the number of pages and tabs, and a length of 1 or less hides
     * the tab strip. Each title also names the root of its page's source type.
     */
    public static final String[] TAB_TITLES = new String[]{
            "发现"
    };

    private TextView titleView;//标题
    private RelativeLayout contentLayout;//content
    private KwTabLayout tabLayout;//tablayout
    private ViewPager2 viewPager;//viewpager
    private KwTabLayoutMediator tabMediator;
    private KwLottieAnimationView lottieView;
    private ImageView backgroundView;
    private KwRequestOptions backgroundOptions;

    /**
     * Built once and then reused. Every element is a DailyRecommendListFragment, which the cast in
     * updateLoginState relies on.
     */
    private List<Fragment> fragments;

    private KwRequestOptions tabIconOptions;
    private View rootView;
    private boolean autoPlay = false;
    /**
     * A value of -1 marks a restored state; setupViewPager then leaves the pager position
     * untouched.
     */
    private int currentIndex = 0;

    private TabViewHelper tabHelper;

    public DailyRecommendFragment() {
        // Mini screens use a different group layout, and bindViews also skips the page controller
        // on them.
        if (DeviceUtils.isMiniScreen()) {
            setGroupLayoutRes(2131427447);
        } else {
            setGroupLayoutRes(2131427444);
        }
    }

    private void bindViews(View view) {
        rootView = view.findViewById(2131231588);
        contentLayout = view.findViewById(2131231632);
        titleView = view.findViewById(2131231837);
        titleView.setText(getResources().getText(2131755114));
        tabLayout = view.findViewById(2131231864);
        viewPager = view.findViewById(2131232118);
        backgroundView = view.findViewById(2131231190);
        backgroundOptions = new KwRequestOptions().quality(100).size(1920, 1080).sizeMultiplier(0.7f)
                .format(KwRequestOptions.CompressFormat.WEBP).compress(true);

        // Shared by every tab icon load. refreshTab resets its size just before each load, so the
        // size call must come before the load that uses it.
        tabIconOptions = new KwRequestOptions().size(getResources().getDimensionPixelOffset(2131100767),
                getResources().getDimensionPixelOffset(2131102311)).build();
        ViewBatchUtils.setVisibility(View.GONE, view.findViewById(2131231254)
                , view.findViewById(2131231274)
                , view.findViewById(2131231272), view.findViewById(2131231219));

        lottieView = view.findViewById(2131231290);
        // Runs after lottieView and backgroundView are assigned, so the updateLoginState call
        // inside it does not return early at its null check.
        setupViewPager();

        // The page controller is set up, given this page's source type and refreshed only on
        // screens that are not mini.
        if (!DeviceUtils.isMiniScreen()) {
            initPageControllerWithOptions(view, false, 2131165308);
            cn.zenrevik.mod.playcontrol.PlayController playContorl = getPageController();
            playContorl.setSourceType(getSourceType());
            playContorl.refresh();
        }
    }

    /**
     * The mediator calls this for each page position. Every tab starts drawn as unselected;
     * onTabSelected later redraws the chosen one.
     */
    private void createTab(TabLayout.Tab tab, int position) {
        if (tabHelper != null) {
            tabHelper.initTab(tab, position);
            tabHelper.updateTab(tab, position, false);

        } else {
            // Fallback path: a custom view is inflated and its width set to the same dimension
            // refreshTab uses for the line width.
            tab.view.setBackgroundColor(getResources().getColor(2131034346));
            tab.setCustomView(2131427577);
            ViewGroup.LayoutParams lp = tab.getCustomView().getLayoutParams();
            lp.width = getResources().getDimensionPixelOffset(2131099828);
            tab.getCustomView().setLayoutParams(lp);
            refreshTab(tab, position, false);
        }
    }

    /**
     * With a helper, the work is passed on to it. Otherwise this sets the title, text color and
     * accessibility description, then shows one of two line images. A selected tab uses
     * tabSelectLine and the selected height; an unselected tab uses tabLine and the unselected
     * height. The icon resource is chosen by skin mode and by position 0, 1 or any other.
     */
    private void refreshTab(TabLayout.Tab tab, int position, boolean isSelected) {
        if (tabHelper != null) {
            tabHelper.updateTab(tab, position, isSelected);
        } else {
            String title = TAB_TITLES[position];
            TextView tabInfo = tab.view.findViewById(2131232034);
            tabInfo.setText(title);
            tabInfo.setTextColor(getResources().getColor(SkinManager.getInstance().isDeepMode() ?
                    2131034228 : 2131034564));
            AccessibilityUtil.setContentDescription(tab.view, title);
            ImageView tabLine = tab.view.findViewById(2131231267);
            ImageView tabSelectLine = tab.view.findViewById(2131231268);
            int lineWidth = getResources().getDimensionPixelOffset(2131099828);
            int lineHeight;
            int resId;
            if (isSelected) {
                lineHeight = getResources().getDimensionPixelOffset(2131099824);
                ViewBatchUtils.setVisibility(View.INVISIBLE, tabLine);
                ViewBatchUtils.setVisibility(View.VISIBLE, tabSelectLine);
                tabIconOptions.size(lineWidth, lineHeight);
                resId = SkinManager.getInstance().isDeepMode() ?
                        ((position == 0) ? 2131165425 :
                                (position == 1 ? 2131165417 :
                                        2131165435)) :
                        ((position == 0) ? 2131165424 :
                                (position == 1 ? 2131165416 :
                                        2131165434));
                // Retargets tabLine so the single load below draws into whichever image is
                // visible.
                tabLine = tabSelectLine;
            } else {
                lineHeight = getResources().getDimensionPixelOffset(2131099823);
                ViewBatchUtils.setVisibility(View.VISIBLE, tabLine);
                ViewBatchUtils.setVisibility(View.INVISIBLE, tabSelectLine);
                tabIconOptions.size(lineWidth, lineHeight);
                resId = SkinManager.getInstance().isDeepMode() ?
                        ((position == 0) ? 2131165427 :
                                (position == 1 ? 2131165419 :
                                        2131165437)) :
                        ((position == 0) ? 2131165426 :
                                (position == 1 ? 2131165418 :
                                        2131165436));
            }
            GlideCacheUtil.getFragmentManager(this).loadResId(resId)
                    .apply(tabIconOptions).into(tabLine);
        }
    }

    @Override
    public String getPageName() {
        return "DailyRecom";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    protected void attachPresenter(Bundle savedState) {
        super.attachPresenter(savedState);
        ((DailyRecommendPresenter) presenter).attachView(this);
    }

    @Override
    protected DailyRecommendPresenter createPresenter() {
        return new DailyRecommendPresenter();
    }

    /*初始化数据到vp*/
    private void setupViewPager() {
        if (TAB_TITLES == null) {
            return; //空判断
        }
        List<Fragment> fragmentList = getTabFragments();
        // Called after getTabFragments, so its loop over fragments reaches the newly built pages.
        updateLoginState(SkinManager.getInstance().isDeepMode());
        FragmentListAdapter adapter = new FragmentListAdapter(this);
        adapter.setFragments(fragmentList);
        viewPager.setAdapter(adapter);
        // The pager does not save its own state, so after recreation only the setCurrentItem call
        // below positions it, and that call is skipped when currentIndex is -1.
        viewPager.setSaveEnabled(false);
        tabLayout.addOnTabSelectedListener(this);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // Up to two pages on each side of the current one are kept alive.
        viewPager.setOffscreenPageLimit(2);
        if (currentIndex != -1) {
            viewPager.setCurrentItem(currentIndex);
        }

        if (TAB_TITLES != null && TAB_TITLES.length <= 1) {
            tabLayout.setVisibility(View.GONE);
        }
        // The lambda builds each tab through createTab.
        tabMediator = new KwTabLayoutMediator(tabLayout, viewPager, (tab, position) -> createTab(tab, position));
        tabMediator.attach();
    }

    @Override
    public void updateLoginState(boolean isNight) {
        super.updateLoginState(isNight);
        // A true result from the page hook ends the method here, so none of the changes below are
        // applied.
        boolean isPlayMusic = UiBridge.impl.getPageHook().interceptSkinChange(this, isNight);
        if (isPlayMusic) {
            return;
        }

        // Both views are null until bindViews assigns them, so any earlier call stops here.
        if (lottieView == null || backgroundView == null) {
            return;
        }

        // The running animation is cancelled before its assets folder and file are swapped, and it
        // restarts with playAnimation once the new mode is set.
        lottieView.cancelAnimation();
        if (isNight) {
            //切换图片
            ViewBatchUtils.setBackgroundColor(0xFF1C54BC, rootView);//背景色
            GlideCacheUtil.getFragmentManager(this).loadResId(2131165413).apply(backgroundOptions).into(backgroundView);
            lottieView.loop(true);
            lottieView.setImageAssetsFolder("lottie/daily/nightimg/images/");
            lottieView.setAnimation("lottie/daily/daliy_recommend_bg_anim_night.json");
            ViewBatchUtils.setTextColor(getResources().getColor(2131034221), titleView);
        } else {
            ViewBatchUtils.setBackgroundColor(0xFF9CEBFF, rootView);//背景色
            GlideCacheUtil.getFragmentManager(this).loadResId(2131165412).apply(backgroundOptions).into(backgroundView);
            lottieView.loop(true);
            lottieView.setImageAssetsFolder("lottie/daily/lightimg/images/");
            lottieView.setAnimation("lottie/daily/daliy_recommend_bg_anim_light.json");
            ViewBatchUtils.setTextColor(getResources().getColor(2131034564), titleView);
        }

        lottieView.playAnimation();


        //日推list换肤
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                DailyRecommendListFragment dailyFragment =
                        (DailyRecommendListFragment) fragment;
                dailyFragment.updateLoginState(isNight);
            }
        }
        int tabCount;
        if (tabLayout != null) {
            tabCount = tabLayout.getTabCount();
            // Each tab is redrawn, and only the one at the selected position is drawn as selected.
            for (int i = 0; i < tabCount; i++) {
                refreshTab(tabLayout.getTabAt(i), i, tabLayout.getSelectedTabPosition() == i);
            }
        }
    }

    @Override
    protected void onSchemeParamsParsed(Bundle saveState, JSONObject object) {
        super.onSchemeParamsParsed(saveState, object);
        // Restored state turns off autoPlay and marks currentIndex as -1 so the pager keeps its
        // position.
        if (saveState != null) {
            this.autoPlay = false;
            this.currentIndex = -1;
            return;
        }
        // The tab index is read as text and parsed, with 0 passed as the fallback. autoPlay is on
        // only when "key_auto_play" is exactly the string "true".
        this.currentIndex = StringUtils.parseInt(object.optString(ParamKeys.TAB_INDEX), 0);
        this.autoPlay = "true".equals(object.optString("key_auto_play"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readAutoPlayArgument(savedInstanceState);
    }

    /**
     * Acts only on a fresh creation with arguments. When parseSchemeParams returns true, the
     * boolean "key_auto_play" argument is not read.
     */
    private void readAutoPlayArgument(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        if (parseSchemeParams(savedInstanceState, bundle)) {
            return;
        }
        this.autoPlay = bundle.getBoolean("key_auto_play");
    }

    /**
     * The list is built on the first call only. Each page receives its index, a root taken from
     * its title, and a source type path under this screen. "key_auto_play" is true only for the
     * page at currentIndex while autoPlay is set. For example, currentIndex 0 with autoPlay true
     * marks page 0, while currentIndex -1 marks no page.
     */
    public List<Fragment> getTabFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
            String root;
            for (int i = 0; i < TAB_TITLES.length; i++) {
                Fragment fragment = new DailyRecommendListFragment(i);
                root = SourceType.makeNoEmptyStr(TAB_TITLES[i]);
                Bundle bundle = BaseKuwoFragment.createArguments(root, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(root));
                bundle.putBoolean("key_auto_play", i == this.currentIndex && this.autoPlay);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    /**
     * Created with the fragment, registered in setupViewPager and unregistered in onDestroyView.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Updates the inherited pageIndex on every page change, including swipes.
            pageIndex = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    };

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        refreshTab(tab, tab.getPosition(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        refreshTab(tab, tab.getPosition(), false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabIndexChanged(int index) {
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            viewPager.setAdapter(null);
            viewPager = null;
        }
        if (tabMediator != null) {
            tabMediator.detach();
            tabMediator = null;
        }
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView.removeAllAnimatorListeners();
            lottieView.clearAnimation();
        }
        setTabHelper(null);
    }

    /**
     * When non-null, createTab and refreshTab hand all tab drawing to this helper. Only tabs drawn
     * after it is set use it.
     */
    public void setTabHelper(TabViewHelper helper) {
        this.tabHelper = helper;
    }
}
