/*
 * Hosts the main screen: a bottom tab bar bound to a pager of five child pages, a title bar with
 * avatar, VIP badge and kid-mode hints, day and night skins, and play requests sent over the
 * message bus. onCreate registers listeners that live as long as the fragment. onViewCreated finds
 * the views, restores saved state, applies the skin and defers tab setup until PlayerStateManager
 * runs it; the listeners that touch views are added there and removed in onDestroyView. Tab taps,
 * page switches from the bus and swipes all lead to selectTab, which styles the labels, records
 * currentTab and refreshes the user info. A play request is held as one pending runnable until the
 * fragment is started.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.adapter2.BaseFragmentPagerAdapter;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.bus.Event;
import app.event.EmptyLoginListener;
import app.event.EmptyVipInfoListener;
import app.ui.facade.UiBridge;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.bean.GenericResult;
import app.base.task.ReadyListener;
import app.base.task.QualityListener;
import app.base.task.ShareListener;
import app.base.task.StartUpListener;
import app.base.task.VipListener;
import app.playlist.pagination.PlaylistPaginationHelper;
import app.playback3.PlayController;
import app.player5.ServiceHub;
import app.player5.ServiceLocator;
import app.skin.SkinManager;
import app.holder.SlotHolder;
import kids.stub.KidsStubApi;
import kids.stub.NotImplementedApi;
import app.bitmap.ViewStyler;
import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.ResourceTransition;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.NestedParentViewPager;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.HomeZhenxuanFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import com.zenrevik.h5.ui.WebPayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainFragment extends BaseKuwoFragment implements View.OnClickListener, NestedParentViewPager.OnPageChangeListener {

    private static final String TAG2 = MainFragment.class.getSimpleName();
    /**
     * Tab positions in the pager and the bar. The user-center page is at 0 and the home page at 1,
     * and 1 is also the fallback for out-of-range indexes in selectTab, selectPage and
     * onViewCreated.
     */
    public static final int TAB_USER_CENTER = 0;
    public static final int TAB_HOME = 1;
    public static final int TAB_RADIO = 2;
    public static final int TAB_KW_SELECT = 3;
    public static final int TAB_MUSIC_LIBRARY = 4;
    /**
     * Aliases that share the values above, so code using either name picks the same position.
     */
    public static final int TAB_MINE = TAB_USER_CENTER;
    public static final int TAB_RECOMMEND = TAB_HOME;
    public static final int TAB_PREMIUM = TAB_KW_SELECT;
    public static final int TAB_LIBRARY = TAB_MUSIC_LIBRARY;

    private ImageView themeIcon;

    /**
     * One tab's settings. type is compared with the TAB_ constants by value to pick the child
     * fragment in createFragment. titleResId names the page and its accessibility text. The two
     * view ids locate the label and the click target in the layout.
     */
    public static class TabInfo {
        public final int type;
        public int titleResId;
        public int textViewId;
        public int clickViewId;

        public TabInfo(int tabType, int tabTitleResId) {
            type = tabType;
            titleResId = tabTitleResId;
        }
    }

    /**
     * Keyed by pager position. Its size sets the page count and how many tabs initTabs tries to
     * build. An entry's key and its type differ, so position and page kind are separate: key 1
     * (TAB_HOME) holds type 0, which createFragment treats as TAB_USER_CENTER and fills with
     * HomeRecommendFragment.
     */
    public static final Map<Integer, TabInfo> TABS = new HashMap<Integer, TabInfo>();

    static {
        // The five keys 0 to 4 leave no gaps, which matters because initTabs walks keys from 0 up
        // to the map size.
        TabInfo homeTabInfo = new TabInfo(0, 2131755489);
        homeTabInfo.clickViewId = R.id.container_tab_recommend;
        homeTabInfo.textViewId = R.id.recommend_tv;
        TABS.put(TAB_HOME, homeTabInfo);

        TabInfo radioTabInfo = new TabInfo(1, 2131755490);
        radioTabInfo.clickViewId = R.id.container_tab_radio;
        radioTabInfo.textViewId = R.id.radio_tv;
        TABS.put(TAB_RADIO, radioTabInfo);

        TabInfo musicLibTabInfo = new TabInfo(3, 2131755488);
        musicLibTabInfo.clickViewId = R.id.container_tab_musiclib;
        musicLibTabInfo.textViewId = R.id.music_lib_tv;
        TABS.put(TAB_MUSIC_LIBRARY, musicLibTabInfo);

        TabInfo userTabInfo = new TabInfo(4, 2131755487);
        userTabInfo.clickViewId = R.id.container_tab_user;
        userTabInfo.textViewId = R.id.user_tv;
        TABS.put(TAB_USER_CENTER, userTabInfo);

        TabInfo kwSelectTabInfo = new TabInfo(2, 2131755495);
        kwSelectTabInfo.clickViewId = R.id.container_tab_zhenxuan;
        kwSelectTabInfo.textViewId = R.id.zhenxuan_tv;
        TABS.put(TAB_KW_SELECT, kwSelectTabInfo);
    }

    private LinearLayout tabContainer;
    private TextView tabTextPosition1;
    private TextView tabTextPosition2;
    private TextView tabTextPosition3;
    private TextView tabTextPosition4;
    private TextView tabTextPosition0;
    private TextView vipHintView;
    private TextView loginHintView;
    private TextView hintText1;
    private TextView hintText2;
    private ImageView avatarView;
    private ImageView vipBadgeView;
    private ImageView backgroundView;
    private ImageView actionIcon;
    private NestedParentViewPager viewPager;
    /**
     * Position to select once the tabs are built: the home tab by default, or the index saved in
     * onSaveInstanceState. initTabs resets it to 0 when it is out of range.
     */
    private int selectedTabIndex;
    private BaseFragmentPagerAdapter pagerAdapter;
    private KwRequestOptions coverRequestOptions;
    private Typeface typeface;
    private float textSize;
    /**
     * One holder per tab whose views were found, in position order. Selection styling goes by
     * indexes in this list.
     */
    private final ArrayList<TabHolder> tabHolders = new ArrayList<>();
    /**
     * Adapter state read from a saved bundle and handed to restoreState before any page is
     * created.
     */
    private Parcelable childState = null;
    private KwRequestOptions defaultRequestOptions = null;
    private KwRequestOptions avatarRequestOptions = null;
    /**
     * Tab last applied by selectTab; refreshUserInfo and refreshTabTints read it.
     */
    private int currentTab = TAB_HOME;
    private StateView layoutHelper;
    /**
     * Last night-mode flag applied by updateLoginState. Null means none has been applied yet, so
     * the next call is not skipped as a repeat.
     */
    private Boolean nightMode = null;
    private KwRequestOptions backgroundRequestOptions;
    /**
     * Latest play request from reportProgress, held until the fragment is started. A newer request
     * replaces an older one that is still waiting.
     */
    private Runnable pendingRunnable = null;
    /**
     * True between onStart and onStop. It decides whether a play request runs at once or waits.
     */
    private boolean isStarted = false;

    /**
     * Registered in onCreate for the start-up config message, so kid-mode visibility follows
     * config changes for the whole fragment lifetime.
     */
    private StartUpListener startUpConfigListener = new StartUpListener() {
        @Override
        public void onStartUpConfig(StartUpConfig config) {
            applyStartUpConfig(config);
        }
    };

    /**
     * Shows or hides the title-bar hints and the theme icon for kid mode. The VIP hint needs the
     * feature flag on and kid mode off, the login hint is hidden in kid mode, and the theme icon
     * shows only in kid mode. Each view is null-checked because the listener can fire when no view
     * exists. A null config leaves all three views as they are.
     */
    private void applyStartUpConfig(StartUpConfig config) {
        if (config == null) {
            return;
        }
        boolean isKidMode = config.isKidModeOpen();
        if (vipHintView != null) {
            boolean show = UiBridge.impl.getFeatureConfig().isVipHintEnabled() && !isKidMode;
            vipHintView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (loginHintView != null) {
            loginHintView.setVisibility(isKidMode ? View.GONE : View.VISIBLE);
        }
        if (themeIcon != null) {
            themeIcon.setVisibility(isKidMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Receives external play requests and wraps each one in a runnable so it can wait for onStart.
     * The third argument picks the content kind (0 album, 1 song, 2 song list, 3 billboard, 4
     * artist), and the second is passed to each play helper as its mode. Unknown kinds do nothing.
     */
    KidsStubApi playActionListener = new NotImplementedApi() {
        @Override
        public void reportProgress(final long id, final int type, final int action, final int fromPage) {
            pendingRunnable = () -> {
                switch (action) {
                    case 0:
                        // Cleared before an album request so that playAlbum in mode 1 fetches the
                        // album songs instead of continuing playback. For example,
                        // reportProgress(id, 1, 0, page) ends in fetchAlbumMusic.
                        JumpUtils.autoPlayFlag = false;
                        playAlbum(id, type, fromPage);
                        break;
                    case 1:
                        playSong(id, type);
                        break;
                    case 2:
                        playSongList(id, type);
                        break;
                    case 3:
                        playBillboard(id, type);
                        break;
                    case 4:
                        playArtist(id, type);
                        break;
                    default:
                        break;
                }
            };
            // Any open WebPayActivity is closed before playback starts.
            if (WebPayActivity.getActivity() != null) {
                WebPayActivity.getActivity().finish();
            }
            // Run right away when started, otherwise it runs in onStart
            if (isStarted && pendingRunnable != null) {
                pendingRunnable.run();
                pendingRunnable = null;
            }
        }
    };

    /**
     * Both callbacks only refresh the avatar and VIP badge. The listener is registered in
     * onViewCreated and removed in onDestroyView because it touches views.
     */
    private final ShareListener userChangeListener = new EmptyLoginListener() {
        @Override
        public void onShareProgress(boolean isSuccess, String sationName, int shareCounts) {
            refreshUserInfo();
        }

        @Override
        public void onShareDetail(boolean isSuccess, String status, String msg) {
            refreshUserInfo();
        }
    };

    /**
     * Refreshes the avatar and badge when VIP data changes; it has the same view-bound lifetime as
     * userChangeListener.
     */
    private final VipListener refreshListener = new EmptyVipInfoListener() {
        @Override
        public void onVipRefresh() {
            refreshUserInfo();
        }
    };

    /**
     * Lets other components switch the pager through the message bus. Out-of-range pages fall back
     * to the home tab.
     */
    private final QualityListener pageSelectListener = page -> MainFragment.this.selectPage(page);

    /**
     * When ready, reloads the background and re-tints the selected tab through a posted
     * subscriber. The context check skips the work once the fragment is detached. The cached night
     * flag is preferred so the background matches the theme last applied.
     */
    private Event loginStateListener = new ReadyListener() {
        @Override
        public void onReady() {
            MessageManager.getInstance().post(new MessageManager.Subscriber() {
                @Override
                public void call() {
                    if (getContext() == null) {
                        return;
                    }
                    loadBackground(nightMode != null ? nightMode : SkinManager.getInstance().isDeepMode());
                    refreshTabTints();
                }
            });
        }
    };

    /**
     * Builds one child page per TABS entry and keeps some pages alive across swipes.
     */
    private class TabPagerAdapter extends BaseFragmentPagerAdapter {

        /**
         * Tab types whose pages are never destroyed: with the current map, type 0 sits at position
         * 1 and type 4 at position 0.
         */
        private final List<Integer> keepAliveTypes = Arrays.asList(0, 4);

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Picks the fragment from the entry's type, not its position. Position 0 has type 4 and
         * gets MineFragment. Position 2 has type 1 and gets one of two radio pages, depending on
         * the feature config. Position 3 has type 2 and gets HomeZhenxuanFragment, and position 4
         * has type 3 and gets MusicLibFragment. A position with no entry returns null.
         */
        @Override
        public BaseKuwoFragment createFragment(int position) {
            LazyLoadFragment pager = null;
            LogManager.info(TAG2, "newInstance: " + position);
            TabInfo tabInfo = TABS.get(position);
            if (tabInfo != null) {
                int type = tabInfo.type;
                if (type == TAB_USER_CENTER) {
                    pager = new HomeRecommendFragment();
                }else if (type == TAB_HOME) {
                    if (UiBridge.impl.getFeatureConfig().useRadioMusicPage()) {
                        pager = new HomeRadioMusicFragment();
                    } else {
                        pager = new HomeRadioFragment();
                    }

                } else if (type == TAB_KW_SELECT) {
                    pager = new MusicLibFragment();
                }  else if (type == TAB_MUSIC_LIBRARY) {
                    pager = new MineFragment();
                } else if (type == TAB_RADIO) {
                    pager = new HomeZhenxuanFragment();
                }
                // The arguments carry the page name and its statistics path. With keys 0 to 4 and
                // a count of 5, every mapped position passes the count check.
                if (pager != null && position < getCount()) {
                    pager.setArguments(createTabArguments(tabInfo.titleResId));
                }
            }
            return pager;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages of the kept-alive tab types are never destroyed
            TabInfo tabInfo = TABS.get(position);
            // Positions with no entry fall through to normal destruction.
            if (tabInfo == null || !keepAliveTypes.contains(tabInfo.type)) {
                super.destroyItem(container, position, object);
            } else {
                LogManager.info(TAG2, "do not destroyItem " + position);
            }
        }

        /**
         * The page count follows the map size, so adding an entry adds a page.
         */
        @Override
        public int getCount() {
            return TABS.size();
        }
    }

    /**
     * keyPageName is the tab's title string. keyPagePath is a SourceType rooted at this fragment's
     * page name, with the title appended as a child.
     */
    private Bundle createTabArguments(int tabTitleResId) {
        String pageName = getString(tabTitleResId);
        SourceType sourceType = new SourceType(getPageName());
        sourceType.appendChild(pageName);
        Bundle bundle = new Bundle();
        bundle.putString("keyPageName", pageName);
        bundle.putSerializable("keyPagePath", sourceType);
        return bundle;
    }

    /**
     * Created lazily from the page name on first use and reused afterwards.
     */
    @Override
    protected SourceType getSourceType() {
        if (sourceType == null) {
            sourceType = new SourceType(getPageName());
        }
        return sourceType;
    }

    /**
     * Links a pager position to its label view and click view id. addTab, the only place shown
     * that builds one, passes a null tag and false for selectable.
     */
    static class TabHolder {
        public final int position;
        public final TextView titleView;
        public final String tag;
        public int clickId;

        public final boolean selectable;

        public TabHolder(int position, TextView titleView, String tag, boolean selectable) {
            this.position = position;
            this.titleView = titleView;
            this.tag = tag;
            this.selectable = selectable;
        }
    }

    /**
     * Position of the selected tab, one of the TAB_ constants.
     */
    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Type of the current tab's entry, or 0 when currentTab has no entry. For currentTab 1 this
     * also gives 0, because that entry's type is 0.
     */
    public int getSelectedTabType() {
        TabInfo tabInfo = TABS.get(currentTab);
        return tabInfo == null ? 0 : tabInfo.type;
    }

    /**
     * Theme color from the task manager for the current orientation flag and deep mode. A result
     * of 0 is treated as no color and replaced with a fixed app resource color.
     */
    private static int getThemeColor() {
        int landscape = ScreenUtils.getPortraitFlag();
        boolean deepMode = SkinManager.getInstance().isDeepMode();
        int themeColor = ServiceLocator.getTaskMgr().getThemeColor(landscape, deepMode);
        if (themeColor == 0) {
            return KwApp.getInstance().getResources().getColor(2131034612);
        }
        return themeColor;
    }

    /**
     * Returns -1 until the pager view exists; getPageType and onSaveInstanceState pass that value
     * on.
     */
    public int getCurrentItem() {
        if (viewPager == null) return -1;
        return viewPager.getCurrentItem();
    }

    /**
     * Names the page by pager position. -1 or any other unmapped value falls back to the base
     * type.
     */
    @Override
    public String getPageType() {
        int position = getCurrentItem();
        if (position == TAB_HOME) {
            return "HomeTab";
        } else if (position == TAB_RADIO) {
            return "RadioTab";
        } else if (position == TAB_MUSIC_LIBRARY) {
            return "MusicLibraryTab";
        } else if (position == TAB_USER_CENTER) {
            return "UserCenterTab";
        } else if (position == TAB_KW_SELECT) {
            return "KwSelectTab";
        }
        return super.getPageType();
    }

    /**
     * Gives one holder the selected style and the rest the normal style, then optionally moves the
     * pager without animation. It compares list indexes, which equal positions only when every
     * tab's views were found. An index outside the holder list becomes TAB_HOME, so -1 selects
     * position 1. The user info refresh runs last because the avatar depends on currentTab.
     */
    public void selectTab(int selectIndex, boolean needScroll) {
        if (selectIndex < 0 || selectIndex >= tabHolders.size()) {
            selectIndex = TAB_HOME;
        }
        currentTab = selectIndex;
        for (int i = 0; i < tabHolders.size(); i++) {
            TabHolder tabHolder = tabHolders.get(i);
            if (i == selectIndex) {
                selectTabStyle(tabHolder);
            } else {
                resetTabStyle(tabHolder);
            }
        }
        // needScroll is false when called from onPageSelected, because the pager has already
        // moved.
        if (viewPager != null && needScroll) {
            viewPager.setCurrentItem(selectIndex, false);
        }
        refreshUserInfo();
    }

    /**
     * Set lazily to the root source type name; createTabArguments and getSourceType build their
     * paths from it.
     */
    @Override
    protected String getPageName() {
        if (pageName == null) {
            pageName = SourceType.ROOT.getTypeName();
        }
        return pageName;
    }

    /**
     * Moves the pager with its default animation; onPageSelected then applies the tab styling.
     */
    private void selectPage(int page) {
        if (viewPager == null) {
            return;
        }
        if (page >= 0 && page < tabHolders.size()) {
            viewPager.setCurrentItem(page);
        } else {
            viewPager.setCurrentItem(TAB_HOME);
        }
    }

    /**
     * Runs deferred from onViewCreated, so it first checks that the fragment is still added, the
     * pager exists, and the view is the one it was scheduled for. Otherwise a late callback would
     * bind an old view. The adapter is only bound here, so no child page is created before this
     * point.
     */
    private void initTabs(View rootView) {
        if (getView() == null || !isAdded()) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        if (getView() != rootView) {
            return;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Keeps one page on each side of the current one; the adapter's keep-alive types are
        // spared destruction in any case.
        viewPager.setOffscreenPageLimit(1);
        int count = TABS.size();
        tabHolders.clear();
        // Walks keys 0 to size-1. A key missing from the map is skipped, and addTab also skips
        // tabs whose views are missing.
        for (int i = 0; i < count; i++) {
            TabInfo tabInfo = TABS.get(i);
            if (tabInfo == null) continue;
            addTab(rootView, i, tabInfo);
        }
        // An out-of-range saved index, such as the -1 saved when the pager was absent, resets to 0
        // here rather than to TAB_HOME.
        if (selectedTabIndex < 0 || selectedTabIndex >= tabHolders.size()) {
            selectedTabIndex = 0;
        }
        selectTab(selectedTabIndex, true);
        // Called on the StateView that onViewCreated put into its loading state.
        layoutHelper.hideContent();
    }

    /**
     * Registers this fragment as the click listener and records one holder per tab. The typeface
     * read from the label and the normal text size are shared fields. Each tab overwrites them,
     * and resetTabStyle reuses them.
     */
    private void addTab(View rootView, int i, TabInfo tabInfo) {
        LogManager.info(TAG2, "[addTab]: " + i);
        TextView tab = rootView.findViewById(tabInfo.textViewId);
        View tabClickView = rootView.findViewById(tabInfo.clickViewId);
        if (tabClickView == null || tab == null) {
            LogManager.error(TAG2, "[addTab]: view not found for position=" + i + ", tabClickViewId=" + tabInfo.clickViewId);
            return;
        }
        AccessibilityUtil.setContentDescription(tabClickView, tabInfo.titleResId);
        tabClickView.setOnClickListener(this);
        typeface = tab.getTypeface();
        textSize = getResources().getDimensionPixelSize(2131100622);
        TabHolder tabHolder = new TabHolder(i, tab, null, false);
        tabHolder.clickId = tabInfo.clickViewId;
        tabHolders.add(tabHolder);
    }

    /**
     * Restores the normal text size and the typeface captured in addTab, and clears the right
     * icon.
     */
    private void resetTabStyle(TabHolder tabHolder) {
        if (tabHolder == null) {
            return;
        }
        if (tabHolder.titleView != null) {
            tabHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tabHolder.titleView.setTypeface(typeface);
            ViewStyler.setRightIcon(tabHolder.titleView, -1);
        }
    }

    /**
     * Enlarges and bolds the label, marks it selected, and tints its icon with the theme color.
     */
    private void selectTabStyle(TabHolder tabHolder) {
        if (tabHolder == null) {
            return;
        }
        if (tabHolder.titleView != null) {
            tabHolder.titleView.setSelected(true);
            tabHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(2131100621));
            tabHolder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            UiBridge.impl.getTabTinter().tintIcon(tabHolder.titleView, 2131166219, getThemeColor());
        }
    }

    /**
     * Uses the task manager's background URL for this orientation and mode. When the URL is empty,
     * it fills the root view with a skin color and stops. The root view is captured before the
     * asynchronous load, so the drawable lands on the view present when loading started. The
     * request options are built once and reused.
     */
    private void loadBackground(boolean nightMode) {
        View rootView = getRootView();
        String resId = ServiceLocator.getTaskMgr().getBackgroundUrl(ScreenUtils.getPortraitFlag(), nightMode);
        if (TextUtils.isEmpty(resId)) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(nightMode ? 2131034219 : 2131034398), rootView);
            return;
        }
        if (coverRequestOptions == null) {
            coverRequestOptions = GlideCacheUtil.getDefaultOptions().setPlaceholder(-1).setCompressFormat(KwRequestOptions.CompressFormat.PNG).setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
        }
        GlideCacheUtil.getFragmentManager(this).load(resId).apply(coverRequestOptions).intoTarget(new ImageTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable ResourceTransition<? super Drawable> transition) {
                ViewBatchUtils.setBackgroundDrawable(resource, rootView);
            }
        });
    }

    /**
     * Only the current tab carries a tinted icon, so only that tab is re-tinted when the theme
     * color may have changed.
     */
    private void refreshTabTints() {
        if (tabHolders == null) return;
        for (int i = 0; i < tabHolders.size(); i++) {
            TabHolder tabHolder = tabHolders.get(i);
            if (i == currentTab) {
                UiBridge.impl.getTabTinter().tintIcon(tabHolder.titleView, 2131166219, getThemeColor());
            }
        }
    }

    /**
     * Light skin: the hint views get their own color, separate from the tab labels.
     * backgroundRequestOptions must exist before this runs; onViewCreated creates it before its
     * first theme call.
     */
    public void applyLightTheme() {
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034334), tabTextPosition1, tabTextPosition2, tabTextPosition3, tabTextPosition4, tabTextPosition0);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034305), vipHintView, loginHintView);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034425), hintText1, hintText2);
        ViewBatchUtils.setBackgroundDrawable(KwApp.getInstance().getResources().getDrawable(2131166221), tabContainer);
        if (backgroundView != null) {
            GlideCacheUtil.getContextManager(KwApp.getInstance()).load(2131166216).apply(backgroundRequestOptions).into(backgroundView);
        }
        if (actionIcon != null) {
            actionIcon.setImageDrawable(SkinManager.getInstance().getDrawable(2131166226));
        }
        if (themeIcon != null) {
            themeIcon.setImageResource(2131492880);
        }
    }

    /**
     * Dark skin: the VIP and login hints share the tab label color.
     */
    public void applyDarkTheme() {
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034325), tabTextPosition1, tabTextPosition2, tabTextPosition3, tabTextPosition4, tabTextPosition0, vipHintView, loginHintView);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034426), hintText1, hintText2);
        ViewBatchUtils.setBackgroundDrawable(KwApp.getInstance().getResources().getDrawable(2131166220), tabContainer);
        if (backgroundView != null) {
            GlideCacheUtil.getContextManager(KwApp.getInstance()).load(2131166217).apply(backgroundRequestOptions).into(backgroundView);
        }
        if (actionIcon != null) {
            actionIcon.setImageResource(2131166227);
        }

        if (themeIcon != null) {
            themeIcon.setImageResource(2131492881);
        }
    }

    /**
     * Shows the avatar only when a local session exists, the avatar feature is enabled, and the
     * user-center tab is not selected; on that tab both views are gone. With a session, the badge
     * shows the first image when refreshSession returns true and the second when refreshVipInfo
     * does. Otherwise the badge stays invisible but keeps its space. Returns early until both
     * views are found.
     */
    public void refreshUserInfo() {
        if (avatarView == null || vipBadgeView == null) {
            return;
        }
        boolean logined = (currentTab == TAB_USER_CENTER) ? false : UserInfoHelper.hasLocalSession();
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (logined && UiBridge.impl.getFeatureConfig().isAvatarEnabled()) {
            ViewBatchUtils.setVisibility(View.VISIBLE, avatarView);
            // avatarRequestOptions is created in onCreate; the error and fallback images are set
            // on it on each call.
            GlideCacheUtil.getFragmentManager(this).load(userInfo.getAvatarUrl()).apply(avatarRequestOptions.setErrorResource(2131165805).setFallbackResource(2131165805)).into(avatarView);
            if (UserInfoHelper.refreshSession()) {
                ViewBatchUtils.setVisibility(View.VISIBLE, vipBadgeView);
                ViewBatchUtils.setImageTheme(2131165681, vipBadgeView);
            } else if (UserInfoHelper.refreshVipInfo()) {
                ViewBatchUtils.setVisibility(View.VISIBLE, vipBadgeView);
                ViewBatchUtils.setImageTheme(2131165649, vipBadgeView);
            } else {
                ViewBatchUtils.setVisibility(View.INVISIBLE, vipBadgeView);
            }
        } else {
            ViewBatchUtils.setVisibility(View.GONE, vipBadgeView);
            ViewBatchUtils.setVisibility(View.GONE, avatarView);
        }
    }

    /**
     * Returns early when the page hook takes over the skin change, or when the mode equals the one
     * last applied. Otherwise it applies the theme, re-tints, reloads the background, passes the
     * mode to the main activity's float view, and stores it. Repeated calls with the same mode
     * therefore do no work.
     */
    @Override
    protected void updateLoginState(boolean nightMode) {
        if (UiBridge.impl.getPageHook().interceptSkinChange(this, nightMode)) {
            return;
        }
        if (this.nightMode != null && this.nightMode == nightMode) {
            return;
        }
        super.updateLoginState(nightMode);
        if (nightMode) {
            applyDarkTheme();
        } else {
            applyLightTheme();
        }
        refreshTabTints();
        loadBackground(nightMode);
        if (MainActivity.getMainActivity() != null) {
            MainActivity.getMainActivity().setFloatViewEnabled(nightMode);
        }
        this.nightMode = nightMode;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        LogManager.debug(TAG2, "onFragmentPause");
    }

    /**
     * Finds the holder whose click id matches the tapped view; a view with no match selects
     * position 0. The pager is moved as well, so taps and swipes both end in selectTab.
     */
    @Override
    public void onClick(View v) {
        int position = 0;
        int viewId = v.getId();
        for (int i = 0; i < tabHolders.size(); i++) {
            TabHolder tabHolder = tabHolders.get(i);
            if (tabHolder.clickId == viewId) {
                position = tabHolder.position;
            }
        }
        selectTab(position, true);
    }

    /**
     * Picks the content layout by orientation before super.onCreate runs. The three listeners
     * added here live for the whole fragment and are removed in onDestroy; listeners that touch
     * views are added in onViewCreated instead.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogManager.debug(TAG2, "onCreate rootTopHeight: " + getResources().getDimension(2131100452));
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutAndHeight(2131427473, 2131100453);
        } else {
            setContentLayoutRes(2131427472);
        }
        setGroupLayoutRes(2131427470);
        // A failing super.onCreate is only logged
        try {
            super.onCreate(savedInstanceState);
        } catch (Throwable e) {
            LogManager.error(TAG2, "super onCreate e:" + e.getMessage());
        }
        defaultRequestOptions = GlideCacheUtil.getDefaultOptions().setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888).setCompressFormat(KwRequestOptions.CompressFormat.PNG);
        avatarRequestOptions = GlideCacheUtil.getDefaultOptions().setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888).setCompressFormat(KwRequestOptions.CompressFormat.PNG).circleCrop();
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot25, playActionListener);
        MessageManager.getInstance().addMessageListener(SlotHolder.slotSwitchTab, pageSelectListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot27, startUpConfigListener);
    }

    /**
     * Removes exactly the three listeners added in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot25, playActionListener);
        MessageManager.getInstance().removeMessageListener(SlotHolder.slotSwitchTab, pageSelectListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot27, startUpConfigListener);
    }

    /**
     * Removes the view-bound listeners added in onViewCreated, so a recreated view does not get
     * them twice.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot8, userChangeListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot12, refreshListener);
        MessageManager.getInstance().removeMessageListener(SlotHolder.slotZ, loginStateListener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs for swipes and for programmatic moves. selectTab is told not to scroll because the
     * pager is already on this page. pageIndex is a base class field.
     */
    @Override
    public void onPageSelected(int position) {
        selectTab(position, false);
        pageIndex = position;
        UiBridge.impl.getPageHook().notifyPageSelected(this, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Saves the adapter state and the pager position under the keys that onViewCreated reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pagerAdapter != null) {
            outState.putParcelable("ChildState", pagerAdapter.saveState());
        }
        outState.putInt("TabIndex", getCurrentItem());
    }

    /**
     * Runs a play request that arrived while the fragment was stopped, then clears it so it runs
     * only once.
     */
    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    /**
     * Reads any saved child state and tab index, finds the views, applies the current start-up
     * config, and prepares the background options. Tab setup waits for
     * PlayerStateManager.runAfterPlay, with a loading state shown meanwhile. nightMode is cleared
     * first so updateLoginState applies the theme to the new views instead of skipping it as a
     * repeat.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogManager.debug(TAG2, "onViewCreated: ");
        selectedTabIndex = TAB_HOME;
        if (savedInstanceState != null) {
            childState = savedInstanceState.getParcelable("ChildState");
            selectedTabIndex = savedInstanceState.getInt("TabIndex", TAB_HOME);
        }

        tabTextPosition1 = view.findViewById(R.id.recommend_tv);
        tabTextPosition2 = view.findViewById(R.id.radio_tv);
        tabTextPosition3 = view.findViewById(R.id.zhenxuan_tv);
        tabTextPosition4 = view.findViewById(R.id.music_lib_tv);
        tabTextPosition0 = view.findViewById(R.id.user_tv);

        avatarView = view.findViewById(R.id.avatar_view);
        vipBadgeView = view.findViewById(R.id.vip_badge_view);

        hintText1 = view.findViewById(R.id.main_titlebar_hint_text1);
        hintText2 = view.findViewById(R.id.main_titlebar_hint_text2);

        vipHintView = view.findViewById(R.id.main_titlebar_hint_vip);
        loginHintView = view.findViewById(R.id.main_titlebar_hint_login);

        backgroundView = view.findViewById(R.id.bg_view);
        actionIcon = view.findViewById(R.id.action_view);
        tabContainer = view.findViewById(R.id.bottom_tab_container);
        viewPager = view.findViewById(R.id.main_container);
        themeIcon = view.findViewById(R.id.day_mode_switch_v2);
        applyStartUpConfig(ServiceHub.getStartUpConfigMgr().getStartUpConfig());

        backgroundRequestOptions = new KwRequestOptions();
        if (backgroundView != null) {
            // The override size uses the background view's width and height as they are at this
            // moment.
            backgroundRequestOptions.setCompressFormat(KwRequestOptions.CompressFormat.PNG).setCompressQuality(60).setUseAnimation(true).disableListener().setOverrideSize(backgroundView.getWidth(), backgroundView.getHeight()).setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
        }
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // A restore failure is only logged, and setup continues.
        try {
            pagerAdapter.restoreState(childState, getClass().getClassLoader());
        } catch (Exception e) {
            LogManager.debug(TAG2, "restore viewpager state exception " + e.getMessage());
        }
        layoutHelper = new StateView(view, null);
        layoutHelper.showLoading();
        PlayerStateManager.getInstance().runAfterPlay(() -> initTabs(view));
        nightMode = null;
        updateLoginState(SkinManager.getInstance().isDeepMode());
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, userChangeListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot12, refreshListener);
        MessageManager.getInstance().addMessageListener(SlotHolder.slotZ, loginStateListener);
    }

    /**
     * Mode 0 or 2 opens the billboard page through a subscriber registered with id 200, with
     * key_autoS_play true only for mode 0. Mode 1 fetches songs 0 to 99 and replaces the play
     * queue, starting at the first song. Its pagination helper is set to continue from page 1 at
     * 100 per page. A failed or empty fetch is logged and nothing plays. Other modes do nothing.
     */
    private void playBillboard(long id, int action) {
        switch (action) {
            case 0:
            case 2:
                MessageManager.getInstance().subscribeById(200, new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("billboardId", id + "");
                        paramsMap.put("key_autoS_play", action == 0 ? "true" + "" : "false" + "");
                        BillBoardDetailFragment.openContentUri(new JSONObject(paramsMap).toString());
                    }
                });
                break;
            case 1:
                BillboardInfo data = new BillboardInfo();
                data.setItemId(id + "");
                IxraVioV2.fetchBillboardMusic(data, 0, 100, new Callback<KwList<Music>>() {
                    @Override
                    public void onResult(final GenericResult<KwList<Music>> result) {
                        if (result.isOk() && result.getData() != null) {
                            KwList<Music> musicList = result.getData();
                            PlayController.getInstance().replaceAndPlayWithPagination(musicList.getList(), 0, PlaylistPaginationHelper.INSTANCE.createBillboardPagination(data, 1, 100, null, true));
                        } else {
                            LogManager.error(TAG2, "获取歌单歌曲失败 - 不执行播放");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Same flow as playBillboard for an artist, with the songs fetched in hot order.
     */
    private void playArtist(long id, int action) {
        switch (action) {
            case 0:
            case 2:
                MessageManager.getInstance().subscribeById(200, new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("artistId", id + "");
                        paramsMap.put("key_autoS_play", action == 0 ? "true" + "" : "false" + "");
                        ArtistMusicFragment.openArtistUri(new JSONObject(paramsMap).toString());
                    }
                });
                break;
            case 1:
                ArtistInfo data = new ArtistInfo();
                data.setItemId(id + "");
                IxraVioV2.fetchArtistMusic(data, SortArtistAlbumType.Hot, 0, 100, new Callback<KwList<Music>>() {
                    @Override
                    public void onResult(final GenericResult<KwList<Music>> result) {
                        if (result.isOk() && result.getData() != null) {
                            KwList<Music> musicList = result.getData();
                            PlayController.getInstance().replaceAndPlayWithPagination(musicList.getList(), 0, PlaylistPaginationHelper.INSTANCE.createArtistPagination(data, 1, 100, null, true));
                        } else {
                            LogManager.error(TAG2, "获取歌单歌曲失败 - 不执行播放");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Same flow as playBillboard for a song list, fetched by id without filtering; its pagination
     * is built from the id alone.
     */
    private void playSongList(long id, int action) {
        switch (action) {
            case 0:
            case 2:
                MessageManager.getInstance().subscribeById(200, new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("key_songlist_id", id + "");
                        paramsMap.put("key_autoS_play", action == 0 ? "true" + "" : "false" + "");
                        SongListDetailFragment.openSongListUri(new JSONObject(paramsMap).toString());
                    }
                });
                break;
            case 1:
                IxraVioV2.fetchMusicBySongListId(id, 0, 100, FetchSongLitMusicType.NotFilter, new Callback<KwList<Music>>() {
                    @Override
                    public void onResult(final GenericResult<KwList<Music>> result) {
                        if (result.isOk() && result.getData() != null) {
                            KwList<Music> musicList = result.getData();
                            PlayController.getInstance().replaceAndPlayWithPagination(musicList.getList(), 0, PlaylistPaginationHelper.INSTANCE.createSongListPaginationById(id, 1, 100, null, true));
                        } else {
                            LogManager.error(TAG2, "获取歌单歌曲失败 - 不执行播放");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Mode 0 or 2 fetches the song, plays it as a one-song list tagged with the H5 play-from code,
     * then opens the now-playing page through a subscriber with id 500. Mode 1 plays the song
     * without opening the page. A null or failed result does nothing.
     */
    private void playSong(long id, int action) {
        Music music = new Music();
        music.rid = id;
        switch (action) {
            case 0:
            case 2:
                IxraVioV2.fetchMusicById(id, new Callback<Music>() {
                    @Override
                    public void onResult(GenericResult<Music> result) {
                        if (result != null) {
                            if (result.isOk() && result.getData() != null) {
                                List<Music> list = new ArrayList<>();
                                list.add(result.getData());
                                PlayController.getInstance().playList(list, 0, PlayFrom.H5.getCode());
                                MessageManager.getInstance().subscribeById(500, new MessageManager.Subscriber() {
                                    @Override
                                    public void call() {
                                        NowPlayingFragment.openNowPlayingPage();
                                    }
                                });
                            }
                        }
                    }
                });
                break;
            case 1:
                IxraVioV2.fetchMusicById(id, new Callback<Music>() {
                    @Override
                    public void onResult(GenericResult<Music> result) {
                        if (result != null) {
                            if (result.isOk() && result.getData() != null) {
                                List<Music> list = new ArrayList<>();
                                list.add(result.getData());
                                PlayController.getInstance().playList(list, 0, PlayFrom.H5.getCode());
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Mode 0 or 2 opens the album page at once with the autoplay flag and the originating page,
     * without a subscriber. Mode 1 fetches the first 100 songs and replaces the queue, unless
     * JumpUtils.autoPlayFlag is set, in which case playback continues through continuePlay2.
     * Requests from reportProgress always clear that flag first.
     */
    private void playAlbum(long id, int action, final int activity) {
        AlbumInfo data = new AlbumInfo();
        data.setItemId(String.valueOf(id));
        switch (action) {
            case 0:
            case 2:
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("key_album_id", id + "");
                paramsMap.put("key_album_autoplay", action == 0 ? true + "" : false + "");
                paramsMap.put("key_from_page", activity + "");
                AlbumMusicFragment.openAlbumUri(new JSONObject(paramsMap).toString());
                break;
            case 1:
                if (!JumpUtils.autoPlayFlag) {
                    IxraVioV2.fetchAlbumMusic(data, 0, 100, new Callback<KwList<Music>>() {
                        @Override
                        public void onResult(final GenericResult<KwList<Music>> result) {
                            if (result.isOk() && result.getData() != null) {
                                KwList<Music> musicList = result.getData();
                                PlayController.getInstance().replaceAndPlayWithPagination(musicList.getList(), 0, PlaylistPaginationHelper.INSTANCE.createAlbumPagination(data, 1, 100, null, true));
                            } else {
                                LogManager.error(TAG2, "购买成功- 获取专辑歌曲失败 - 不执行播放");
                            }
                        }
                    });
                } else {
                    PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.MINE_FRG_ALBUM_WEB);
                }
                break;
        }
    }

}
