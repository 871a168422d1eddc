/*
 * Shows the VIP song lists as a paged grid whose first cell can be an ad banner, and lets the user
 * open a list or play it from its cell. onViewCreated builds the recycler, adapter and refresh
 * layout. onFragmentFirstVisible attaches the presenter and loads page 0, and pull-to-refresh,
 * load-more and retry all go through loadPage. The presenter answers through the VipSongListView
 * callbacks: showSongLists and showBanners fill the adapter, onLoadingProgress and showError
 * report failures, and showSongListMusic starts playback. pageIndex, songList and adItems are
 * shared by these callbacks so a banner that arrives after the first page can still be placed in
 * front of it.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.commercialization.api.entity.VipAdQukuItem;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshLayout;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;

import app.adapter2.BaseRecyclerAdapter;
import app.ui.decoration2.GridOffsetDecoration;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.player5.ServiceHub;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.ui.facade.UiBridge;
import app.config2.PreferenceStore;
import app.skin.SkinManager;
import app.log2.LogReporter;
import app.ixravio.KwLog;
import xpm2.XpmManager;
import model2.AdItem;
import refresh.RefreshLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipSongListFragment extends BaseMvpFragment<VipSongListView, VipSongListPresenter> implements VipSongListView, ViewStateCallback {
   private static final String TAG = VipSongListFragment.class.getSimpleName();
   private RecyclerView recyclerView;
   private VipSongListAdapter adapter;
   private StateView emptyView;
   private RefreshLayout refreshLayout;
   private CommonScrollBar scrollBar;
   private RefreshLoadListener refreshListener;
   private VipSongListAdapter.OnItemClickListener itemClickListener;
   private BaseRecyclerAdapter.OnItemClickListener itemClickCallback;
   @Nullable
   private StateView.RetryListener retryListener;
   /**
    * Set only in the constructor in this class, so every refresh also requests banners.
    */
   private boolean firstLoad;
   /**
    * Zero-based page of the last request; reset to 0 on refresh and raised by one on load more.
    */
   private int pageIndex;
   private int pageSize;
   private PlayPermissionChecker loginDialog;
   /**
    * Holds at most one VipAdQukuItem wrapping all ads; null until showBanners receives a non-empty
    * list.
    */
   private List<VipAdQukuItem> adItems;
   /**
    * Last page handed to appendSongs; on page 0 its list may already start with the ad item.
    */
   private KwList<VipSongListInfo> songList;

   public VipSongListFragment() {
      this.itemClickCallback = (adapter, position) -> {
         this.onSongListClick(adapter, position);
      };
      this.pageIndex = 0;
      // Thirty lists per request; showSongLists treats fewer than 20 as the last page.
      this.pageSize = 30;
      this.loginDialog = new PlayPermissionChecker();
      this.firstLoad = true;
      this.setContentLayoutRes(2131427529);
      // The group layout is chosen once here, from the orientation at construction time.
      if (ScreenUtils.isPortraitMode()) {
         this.setGroupLayoutRes(2131427545);
      } else {
         this.setGroupLayoutRes(2131427542);
      }

   }

   @Override
   protected VipSongListPresenter createPresenter() {
      return new VipSongListPresenter();
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   private void initRefreshLayout() {
      this.refreshLayout.ensureHeader();
      this.refreshLayout.ensureLoadFooter();
      this.refreshListener = new RefreshLoadListener() {
         @Override
         public void onRefresh() {
            // Refresh restarts from page 0 and empties the adapter, while load more asks for the
            // next page.
            VipSongListFragment.this.loadPage(true);
         }

         @Override
         public void onLoadMore() {
            VipSongListFragment.this.loadPage(false);
         }
      };
      this.refreshLayout.setRefreshListener(this.refreshListener);
   }

   private void onBannerSizeChanged(Integer value) {
      if (this.adapter != null) {
         // The tablet grid reports one size, used for both sides, so cells come out square. The
         // null check drops a size reported while no adapter exists, before onViewCreated creates
         // one or after onDestroyView clears it.
         this.adapter.setItemSize(value, value);
      }
   }

   /**
    * refreshLayout must already be assigned, because both branches set its pull orientation. In tablet
    * mode AutoFitGridRecyclerView sets up the grid and reports the item size back. Other modes get
    * a staggered grid.
    */
   @Override
   protected RecyclerView findAndSetupRecyclerView(View rootView, int recyclerViewResId) {
      RecyclerView r = rootView.findViewById(recyclerViewResId);
      boolean isPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance());
      if (UiBridge.AppThemeSettings.isTabletMode()) {
         // In tablet mode the recycler gets horizontal padding from the dimension and
         // AutoFitGridRecyclerView takes over the grid layout.
         this.refreshLayout.setOrientation(0);
         int paddingHorizontal = (int) this.getResources().getDimension(2131099743);
         r.setPadding(paddingHorizontal, r.getPaddingTop(), paddingHorizontal, r.getPaddingBottom());
         // In portrait, the parent's side padding is zeroed so only the recycler's own padding
         // remains.
         if (isPortrait) {
            ViewParent parent = r.getParent();
            if (parent instanceof View) {
               View parentView = (View) parent;
               parentView.setPadding(0, parentView.getPaddingTop(), 0, parentView.getPaddingBottom());
            }
         }

         int horizontalMargin = this.getResources().getDimensionPixelOffset(2131099744);
         int verticalMargin = (int) this.getResources().getDimension(2131099746);
         // AutoFitGridRecyclerView gets the margins and padding and calls back with the computed
         // cell size, which reaches the adapter through onBannerSizeChanged.
         new AutoFitGridRecyclerView(r, horizontalMargin, paddingHorizontal, verticalMargin, (value) -> {
            this.onBannerSizeChanged(value);
         });
      } else {
         this.refreshLayout.setOrientation(isPortrait ? 0 : 1);
         r.setLayoutManager(this.createLayoutManager(isPortrait));
         RecyclerView.ItemDecoration itemDecoration = this.createItemDecoration(isPortrait);
         if (itemDecoration != null) {
            r.addItemDecoration(itemDecoration);
         }
      }

      this.onRecyclerReady(r);
      return r;
   }

   @Override
   @NonNull
   protected RecyclerView.LayoutManager createLayoutManager(boolean isPortrait) {
      // Portrait gives 3 vertical columns (orientation 1); landscape gives 2 horizontal rows
      // (orientation 0).
      return (RecyclerView.LayoutManager) (isPortrait ? new StaggeredGridLayoutManager(3, 1) : new StaggeredGridLayoutManager(2, 0));
   }

   @Override
   protected RecyclerView.ItemDecoration createItemDecoration(boolean isPortrait) {
      // Portrait adds no decoration here, while landscape uses the base class decoration.
      return isPortrait ? null : super.createItemDecoration(isPortrait);
   }

   private void onSongListClick(BaseRecyclerAdapter adapter, int pos) {
      // Ad cells are ignored, and only items of type songlist open the detail page.
      if (!(adapter.getItem(pos) instanceof VipAdQukuItem)) {
         VipSongListInfo l = (VipSongListInfo) adapter.getItem(pos);
         if (l.getType().equals("songlist")) {
            SongListInfo info = new SongListInfo();
            // The detail page gets a SongListInfo built from the list's id as text, its cover and
            // its name.
            info.setItemId(String.valueOf(l.getId()));
            info.setCover(l.getCover());
            info.setName(l.getName());
            // The page path is the fragment's source type with the list name appended; it is used
            // both for navigation and for the OPEN_PAGE event.
            SourceType chid = SourceType.makeSourceTypeWithRoot(this.getSourceType());
            chid.appendChild(SourceType.makeNoEmptyStr(info.getName()));
            NavControllerProxy.navigateTo(VipSongListDetailFragment.class, PageBundles.newBuilder().put("songlist", info).setPageName(info.getName()).setPagePath(chid).getBundle());
            Map<String, String> params = new HashMap();
            params.put("EVENT_NAME", "click_VipSongList_Album");
            params.put("page_id", this.getPageType());
            params.put("elem_name", l.getName());
            params.put("elem_id", Long.toString(l.getId()));
            LogReporter.reportCustomEventWithParams(chid.generatePath(), "OPEN_PAGE", params);
         }
      }

   }

   private void onPlayClick(int pos) {
      VipSongListInfo item = this.adapter.getItem(pos);
      if (!(item instanceof VipAdQukuItem)) {
         SourceType chid = SourceType.makeSourceTypeWithRoot(this.getSourceType());
         chid.appendChild(SourceType.makeNoEmptyStr(item.getName()));
         Map params;
         // When this list is the pre-play source, the button toggles: playing or buffering pauses,
         // and any other status resumes from the current queue. Otherwise the list is loaded and
         // played anew.
         if (PlayerStateManager.getInstance().isPrePlayFrom(item.getId())) {
            KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
            if (ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING || ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.BUFFERING) {
               ServiceHub.getNetworkInfo().pause();
               // Every branch appends the same fixed segment to the path and reports
               // click_KwSelect_VipSongList_Play, with PAUSE for a pause and PLAY otherwise.
               chid.appendChild("快捷播放按钮");
               params = new HashMap();
               params.put("EVENT_NAME", "click_KwSelect_VipSongList_Play");
               params.put("page_id", this.getPageType());
               params.put("elem_id", String.valueOf(item.getId()));
               params.put("elem_name", SourceType.makeNoEmptyStr(item.getName()));
               LogReporter.reportCustomEventWithParams(chid.generatePath(true), "PAUSE", params);
            } else {
               PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.VIP_SONG_LIST_FRAGMENT);
               chid.appendChild("快捷播放按钮");
               params = new HashMap();
               params.put("EVENT_NAME", "click_KwSelect_VipSongList_Play");
               params.put("page_id", this.getPageType());
               params.put("elem_id", String.valueOf(item.getId()));
               params.put("elem_name", SourceType.makeNoEmptyStr(item.getName()));
               LogReporter.reportCustomEventWithParams(chid.generatePath(true), "PLAY", params);
            }
         } else {
            chid.appendChild("快捷播放按钮");
            params = new HashMap();
            params.put("EVENT_NAME", "click_KwSelect_VipSongList_Play");
            params.put("page_id", this.getPageType());
            params.put("elem_id", String.valueOf(item.getId()));
            params.put("elem_name", SourceType.makeNoEmptyStr(item.getName()));
            LogReporter.reportCustomEventWithParams(chid.generatePath(true), "PLAY", params);
            // The event is reported before the permission check, so a click that
            // PlayPermissionChecker refuses is still logged. When allowed, the presenter loads
            // page 0 of the list and answers through showSongListMusic.
            if (this.loginDialog.checkPlayPermission(this.getActivity(), false, "vipcontent_vipsong_play")) {
               this.presenter.loadSongListMusic(item, 0, chid.generatePath());
            }
         }

      }
   }

   private void loadPage(boolean refresh) {
      // Example: the first show or a refresh requests (0, 30), and two load-mores then request (1,
      // 30) and (2, 30).
      if (refresh) {
         this.pageIndex = 0;
         this.adapter.clearData();
      } else {
         ++this.pageIndex;
      }

      // The banner request goes out before the song lists; showBanners and appendSongs between
      // them place the ad whichever reply comes first.
      if (this.firstLoad && refresh) {
         this.presenter.loadBanners();
      }
      this.presenter.loadSongLists(this.pageIndex, this.pageSize);
   }

   private void appendSongs(KwList<VipSongListInfo> songs) {
      if (this.adapter != null) {
         // Kept even after the ad is prepended, so showBanners can rebuild page one from it later.
         this.songList = songs;
         // On the first page the ad banner goes in front of the song lists
         if (this.adItems != null && this.pageIndex < 1) {
            List<VipSongListInfo> itemList = new ArrayList<>();
            itemList.addAll(adItems);
            itemList.addAll(this.songList.getList());
            // The page's own list is replaced, so songList now starts with the ad item.
            this.songList.setList(itemList);
         }
         // Appends to what is shown; on refresh, clearData has already emptied the adapter.
         this.adapter.appendData(songs);
      }
   }

   @Override
   protected void reportPageIn() {
      if (this.adapter != null) {
         this.adapter.setActive(true);
      }
      KwLog.logError(getPageType());
      // Page-in is logged only for a named page, with a null path when there is no source type,
      // and -1 as the stay time.
      if (!TextUtils.isEmpty(this.getPageName())) {
         SourceType sourceType = this.getSourceType();
         String path = null;
         if (sourceType != null) {
            path = sourceType.generatePath(true);
         }
         LogReporter.reportPageLogExt(PageLogExt.LogType.PageIn, path, getPageType(), "", "",
            -1, this.getSchemeStatKey());
         LogReporter.saveCurrentPage(path);
      }
      // This start time comes from the monotonic clock and is what reportPageOut subtracts to get
      // the stay time.
      this.pageStartTime = SystemClock.elapsedRealtime();
      LogReporter.saveKuwoPageShowTime(this.pageStartTime);
   }

   @Override
   protected void reportPageOut() {
      if (this.adapter != null) {
         this.adapter.setActive(false);
      }
      if (!TextUtils.isEmpty(this.getPageName())) {
         SourceType sourceType = this.getSourceType();
         String path = null;
         if (sourceType != null) {
            path = sourceType.generatePath(true);
         }
         String pageType = getPageType();
         // Example: page-in at 10,000 ms and page-out at 25,500 ms of elapsed time gives a stay
         // time of 15,500 ms.
         long stayTime = SystemClock.elapsedRealtime() - this.pageStartTime;
         LogReporter.reportPageLogExt(PageLogExt.LogType.PageOut, path, pageType, "", "", stayTime, this.getSchemeStatKey());
      }
      // The current page is cleared even when the page has no name.
      LogReporter.saveCurrentPage((String) null);
   }

   @Override
   @NonNull
   public String getPageType() {
      return "VipSongList";
   }

   @Override
   protected void updateLoginState(boolean isLogin) {
      super.updateLoginState(isLogin);
      // The flag picks the background colour and is passed on as the adapter highlight, the
      // refresh layout's night mode and the theme.
      int colorId = isLogin ? 2131034219 : 2131034398;
      ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(colorId), new View[]{this.getRootView()});
      if (this.adapter != null) {
         this.adapter.setHighlighted(isLogin);
      }

      if (this.refreshLayout != null) {
         this.refreshLayout.setNightMode(isLogin);
      }

      UiBridge.AppThemeSettings.getThemeController().applyTheme(this, isLogin);
   }

   @Override
   protected void onFragmentFirstVisible(Bundle bundle) {
      super.onFragmentFirstVisible(bundle);
      View rootView = this.getRootView();
      if (rootView != null) {
         // The state view and its retry hook exist only when there is a root view;
         // onLoadingProgress and onDataChanged check emptyView for null.
         this.retryListener = () -> {
            this.onRetry();
         };
         this.emptyView = new StateView(rootView, this.retryListener);
      }

      ((VipSongListPresenter) this.presenter).attachView(this);
      // The view was attached just above, before this first load, so the presenter's replies reach
      // this fragment.
      this.loadPage(true);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Teardown order: stop the presenter, drop the listeners and release the refresh layout,
      // then unregister the adapter from the player manager and clear its click listeners before
      // dropping it. A null adapter makes appendSongs and onBannerSizeChanged skip any later
      // replies.
      if (this.presenter != null) {
         ((VipSongListPresenter) this.presenter).onDestroy();
      }

      if (this.retryListener != null) {
         this.retryListener = null;
      }

      if (this.refreshListener != null) {
         this.refreshListener = null;
      }

      if (this.refreshLayout != null) {
         this.refreshLayout.release();
         this.refreshLayout = null;
      }

      if (this.adapter != null) {
         this.adapter.clearFragment();
         this.adapter.setItemClickListener((BaseRecyclerAdapter.OnItemClickListener) null);
         this.itemClickCallback = null;
         this.adapter.setClickListener((VipSongListAdapter.OnItemClickListener) null);
         this.itemClickListener = null;
         this.adapter = null;
      }

      InputMethodLeakFixer.clearInputMethodLeak(this.getContext());
   }

   @Override
   public void onPrepare() {
      CallbackHelper.dispatch(this);
   }

   @Override
   public void showBannerEmpty() {
   }

   @Override
   public void onLoadingProgress(int state) {
      if (this.emptyView != null) {
         this.emptyView.hideContent();
         // With no rows, the state code picks a full-page message: 3 shows empty, 2 a network
         // error, and any other value a server error. With rows already shown, they stay visible
         // and showErrorTip reports the state instead.
         if (this.adapter != null && this.adapter.getItemCount() <= 0) {
            if (state == 3) {
               this.emptyView.showEmptyWithIcon();
            } else if (state == 2) {
               this.emptyView.showNetworkErrorWithIcon();
            } else {
               this.emptyView.showServerErrorWithIcon();
            }
         } else {
            this.showErrorTip(state);
         }

         // Both pulls stay disabled until the next showSongLists turns them back on.
         if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshEnabled(false);
            this.refreshLayout.setLoadEnabled(false);
         }

      }
   }

   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.parseSchemeParams(savedInstanceState, this.getArguments());
      TextView headerTitle = view.findViewById(2131231837);
      headerTitle.setText(KwApp.getInstance().getString(2131755212));
      LinearLayout pageLayout = view.findViewById(2131231254);
      this.refreshLayout = view.findViewById(2131231566);
      this.scrollBar = view.findViewById(2131231669);
      this.recyclerView = this.findAndSetupRecyclerView(view, 2131231562);
      // The decoration factory's result is used when it is non-null. Otherwise portrait builds a
      // grid offset decoration and landscape a header padding decoration. The page layout is
      // hidden in portrait and shown in landscape, and only the landscape branch adds the
      // decoration to the recycler.
      RecyclerView.ItemDecoration decoration = UiBridge.AppThemeSettings.getDecorationFactory().createDecoration(1, ScreenUtils.isPortraitMode());
      if (ScreenUtils.isPortraitMode()) {
         if (decoration == null) {
            decoration = new GridOffsetDecoration((int) KwApp.getInstance().getResources().getDimension(2131100667), (int) KwApp.getInstance().getResources().getDimension(2131101734), true);
         }

         ViewBatchUtils.setVisibility(8, new View[]{pageLayout});
      } else {
         if (decoration == null) {
            decoration = new HeaderPaddingDecoration(2, (int) this.getResources().getDimension(2131100722), true);
         }

         ViewBatchUtils.setVisibility(0, new View[]{pageLayout});
         ((RecyclerView) this.recyclerView).addItemDecoration((RecyclerView.ItemDecoration) decoration);
      }

      // The adapter takes this fragment for context and image loading, and registers itself with
      // the player manager as it is created.
      this.adapter = new VipSongListAdapter(this);
      ((RecyclerView) this.recyclerView).setAdapter(this.adapter);
      this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            XpmManager.instance.reportScroll(2, "VIP_SONGLIST", newState);
         }
      });
      // Item clicks open the list detail. The play-button listener is set in the same call as
      // setAdapter, before any layout pass creates holders, so every holder receives it.
      this.adapter.setItemClickListener(this.itemClickCallback);
      this.itemClickListener = (pos) -> {
         this.onPlayClick(pos);
      };
      this.adapter.setClickListener(this.itemClickListener);
      View pageCtl = view.findViewById(2131231313);
      // The page controller is set up only in landscape, and only when the layout contains its
      // view.
      if (!ScreenUtils.isPortraitMode() && pageCtl != null) {
         this.initPageController(view);
         this.getPageController().setSourceType(this.getSourceType());
      }

      this.initRefreshLayout();
      // The skin's deep mode is fed through updateLoginState, which sets the colours and title
      // highlight before any data arrives.
      this.updateLoginState(SkinManager.getInstance().isDeepMode());
   }

   @Override
   public void showSongLists(KwList<VipSongListInfo> songs) {
      this.emptyView.hideContent();
      // A short page ends paging: requesting 30 and getting 12 sets hasMore to false, while 20 or
      // more leaves it on.
      if (songs.size() < 20) {
         this.refreshLayout.setHasMore(false);
      } else {
         this.refreshLayout.setHasMore(true);
      }

      // Loading is switched off while the rows are appended, then both pulls are switched back on,
      // undoing the disable from onLoadingProgress.
      this.refreshLayout.setLoadEnabled(false);
      this.appendSongs(songs);
      this.refreshLayout.setRefreshEnabled(true);
      this.refreshLayout.setLoadEnabled(true);
   }

   @Override
   public void onDataChanged() {
      if (this.emptyView != null) {
         this.emptyView.showLoading();
      }

   }

   @Override
   public void showSongListMusic(KwList<Music> songs, VipSongListInfo songlist, final String chid) {
      // Replaces the play queue with the first page and plays from index 0; the presenter's page
      // loader supplies later pages. The list id is then stored as a string under the pre-play key
      // in appconfig.
      PlayController.getInstance().replaceAndPlayWithPagination(songs.getList(), 0, this.presenter.fetchSongListPage(songlist, chid));
      PreferenceStore.putString("appconfig", "key_pre_play_list_from", songlist.getId() + "", true);
   }

   /**
    * A null or empty list leaves earlier ads in place. All ads are wrapped in one VipAdQukuItem so
    * they fill a single grid position. If the first page of song lists came first, the adapter is
    * refilled with it through appendSongs so it takes the ad.
    */
   @Override
   public void showBanners(List<AdItem> itemList) {
      if (itemList != null && itemList.size() > 0) {
         this.adItems = new ArrayList<>();
         VipAdQukuItem vipAdQukuItem = new VipAdQukuItem();
         vipAdQukuItem.setAdItems(itemList);
         this.adItems.add(vipAdQukuItem);
         if (this.songList != null && this.songList.size() > 0 && this.pageIndex < 1 && this.adapter != null) {
            List<VipSongListInfo> pageItems = this.songList.getList();
            // The stored page may already start with the old ad item from appendSongs; it is
            // dropped so the ad is not shown twice.
            if (!pageItems.isEmpty() && pageItems.get(0) instanceof VipAdQukuItem) {
               this.songList.setList(new ArrayList<>(pageItems.subList(1, pageItems.size())));
            }
            // Clearing and re-adding page one puts the new ad item at position 0.
            this.adapter.clearData();
            this.appendSongs(this.songList);
         }
      }

   }

   @Override
   public void showError(int errorCode) {
      // Uses the same codes as onLoadingProgress, shown as a toast: 3, 2 and all other codes each
      // get their own message.
      if (errorCode == 3) {
         ToastUtil.postDefaultShow(KwApp.getInstance().getString(2131755115));
      } else if (errorCode == 2) {
         ToastUtil.postDefaultShow(KwApp.getInstance().getString(2131755330));
      } else {
         ToastUtil.postDefaultShow(KwApp.getInstance().getString(2131755443));
      }

   }

   private void onRetry() {
      // Retry is a full refresh from page 0.
      this.loadPage(true);
   }

}
