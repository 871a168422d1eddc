/*
 * Builds the music library tab, which has four card sections (song-sheet categories, billboards,
 * albums and artist categories) and an optional ad banner. On first visibility the presenter loads
 * the home lists and the albums, and results come back through the MusicLibView callbacks, which
 * fill the adapters or show error states. A play tap on a card stores that card's index, clears
 * the other two sections' indices and asks the presenter for tracks. The matching show*Music
 * callback keeps the track list and hands it to PlayController. A player-status listener later
 * compares the current track against those stored lists to keep or drop each card highlight.
 * onViewCreated must run initViews before initAdapters, because initAdapters only builds the album
 * adapter when initViews has already found the album view.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AlbumAdapter2;
import app.adapter.ArtistCategoryAdapter;
import app.adapter.BillboardAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.base.task.SoundEffectListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyKaraokeListener;
import app.holder.SlotHolder;
import app.log.LogManager;
import app.log2.LogReporter;
import app.navigation.NavControllerProxy;
import app.player5.ServiceHub;
import app.player5.ToastHelper;
import app.playback3.PaySwitchUtil;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.ui.decoration2.BannerSpacingDecoration;
import app.ui.facade.UiBridge;
import appstate.AppForegroundState;
import ad.log.AdLogManager;
import ads.AdBannerCreator;
import ads.OnBannerClickListener;
import adurl.AdUrlManagerUtils;
import model2.AdItem;
import app.skin.SkinManager;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ResUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.bean.SongListTypeDetailData;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.LoadStateRecycleView;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, as the click handler for the section headers and the VIP button,
 * and as the retry target of the full-page StateView.
 */
public class MusicLibFragment extends BaseMvpFragment<MusicLibView, MusicLibPresenter> implements MusicLibView,
        View.OnClickListener, StateView.RetryListener {
    private RecyclerView categoryView;
    private RecyclerView billboardView;
    private LoadStateRecycleView albumView;
    private RecyclerView artistView;
    private BannerRecyclerView bannerView;
    private ImageView vipPlayButton;

    private MusicLibAdapter categoryAdapter;
    private BillboardAdapter billboardAdapter;
    private AlbumAdapter2 albumAdapter;
    private ArtistCategoryAdapter artistAdapter;
    /**
     * Flat list of every category across all groups, in group order, rebuilt by showHomeLists and
     * fed to the category grid.
     */
    private List<CategoryListInfo> categoryInfos = new ArrayList<>();
    private List<BillboardInfoV2> billboardInfos = new ArrayList<>();
    private KwList<ArtistCategoryInfo> artistCategoryList;
    /**
     * Keeps the same categories still grouped, because the song-sheet header click passes the
     * grouped form to the classified list page; it stays null until home data arrives.
     */
    private List<KwList<CategoryListInfo>> categoryGroups;
    private BillboardInfo selectedBillboard;
    /**
     * Track list last loaded for a billboard play tap, kept so onMusicChanged can tell whether the
     * player is still inside that board.
     */
    private List<Music> billboardMusics;
    /**
     * Index of the billboard card whose play button started playback, or -1 for none; the same -1
     * convention holds for the category and album indices below.
     */
    private int selectedBillboardIndex = -1;
    private CategoryListInfo selectedCategory;
    private List<Music> songSheetMusics;
    private int selectedCategoryIndex = -1;
    private AlbumInfo selectedAlbum;
    private List<Music> albumMusics;
    private int selectedAlbumIndex = -1;
    private StateView loadingHelper;
    /**
     * Both span counts are static, so every instance shares them, and each constructor call
     * overwrites them before any view is built.
     */
    private static int gridSpanCount = 2;
    private static int songSheetSpanCount = 4;

    private RelativeLayout classifiedLayout;
    private RelativeLayout billboardLayout;
    private RelativeLayout artistLayout;
    private View sectionView;
    private TextView songSheetTitle;
    private TextView billboardTitle;
    private TextView albumTitle;
    private TextView artistTitle;
    private IconFontTextView songSheetIcon;
    private IconFontTextView billboardIcon;
    private IconFontTextView albumIcon;
    private AutoSplitTextView songSheetLabel;
    private AutoSplitTextView billboardLabel;
    private AutoSplitTextView albumLabel;

    /**
     * Registered under SlotHolder.PAY_SWITCH in onViewCreated; on reset it re-evaluates VIP button
     * visibility and redraws the album cards.
     */
    private SoundEffectListener payStatusListener = new SoundEffectListener() {
        @Override
        public void reset() {
            LogManager.info("Tag","PaySwitchUtil IPaySwitchInfoOb_Success");
            // updateVipButton goes through ViewBatchUtils with the button field, which stays null
            // when the layout has no VIP button.
            updateVipButton();
            if(albumAdapter !=null)
            {
                albumAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void setEffectLevel(int code) {
        }
    };

    /**
     * Registered under MessageId.PLAYER_STATUS in onViewCreated and removed in onDestroy; it keeps
     * the play highlight on each section in step with the player.
     */
    private EmptyKaraokeListener playStateListener = new EmptyKaraokeListener() {
        @Override
        public void onStop() {
            // This clears only the adapter highlights, not the selected*Index fields, so a later
            // onResume can highlight the same cards again through onMusicChanged.
            billboardAdapter.setSelectedPosition(-1);
            categoryAdapter.setSelectedPosition(-1);
            albumAdapter.setSelectedPosition(-1);
        }

        @Override
        public void onResume() {
            // Re-applies the highlights for the track now playing, and does nothing when the
            // player reports no current music.
            Music currentMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
            if (currentMusic != null) {
                onMusicChanged(currentMusic);
            }
        }

        @Override
        public void onMusicChanged(Music music) {
            // An index survives only while its stored track list contains the new music; if the
            // list is null or empty the index is kept unchanged. For example, after a play tap on
            // billboard card 2, billboardMusics holds that board's tracks, and once the player
            // reaches a track outside that list the index drops to -1 and the highlight clears.
            if(selectedBillboardIndex != -1 &&billboardMusics!= null && !billboardMusics.isEmpty())
            {
                if(!billboardMusics.contains(music))
                {
                    selectedBillboardIndex =-1;
                }
            }
            // The index is pushed even when it is -1, which clears any highlight left in the
            // adapter.
            billboardAdapter.setSelectedPosition(selectedBillboardIndex);

            if(selectedCategoryIndex != -1 &&songSheetMusics!= null && !songSheetMusics.isEmpty())
            {
                if(!songSheetMusics.contains(music))
                {
                    selectedCategoryIndex =-1;
                }
            }
            categoryAdapter.setSelectedPosition(selectedCategoryIndex);

            if(selectedAlbumIndex != -1 &&albumMusics!= null && !albumMusics.isEmpty())
            {
                if(!albumMusics.contains(music))
                {
                    selectedAlbumIndex =-1;
                }
            }
            // The album adapter exists only when the layout has an album view, hence the null
            // check here and not on the other two adapters.
            if(albumAdapter !=null) {
                albumAdapter.setSelectedPosition(selectedAlbumIndex);
            }


        }
    };

    /**
     * Portrait mode picks the portrait layout and landscape the regular one; each branch also
     * writes gridSpanCount.
     */
    public MusicLibFragment() {
        if (ScreenUtils.isPortraitMode()) {
            gridSpanCount = 4;
            setRootLayoutRes(R.layout.layout_musiclib_port);
        } else {
            gridSpanCount = 2;
            setRootLayoutRes(R.layout.layout_musiclib);
        }

        // Both span counts are taken from the share provider here, so the grid value written in
        // the branch above is replaced and the branch in effect only chooses the layout.
        songSheetSpanCount = UiBridge.impl.getShareProvider().getSongSheetSpanCount();
        gridSpanCount = UiBridge.impl.getShareProvider().getGridSpanCount();
    }

    /**
     * Wires two kinds of click on the category, billboard and album adapters: a card click opens a
     * detail page, while the play click starts or pauses playback. The artist adapter gets only a
     * card click.
     */
    private void initAdapters() {
        categoryAdapter = new MusicLibAdapter(this);
        categoryAdapter.setSpanCount(gridSpanCount);
        // A plain card click on a category opens its song sheet page; play taps go through the
        // separate listener set further down.
        categoryAdapter.setItemClickListener((adapter, position) -> openSongSheet(adapter, position));
        billboardAdapter = new BillboardAdapter(this, 1);
        billboardAdapter.setMaxCount(gridSpanCount);
        artistAdapter = new ArtistCategoryAdapter(this);
        // Artist categories are capped with songSheetSpanCount, while billboards use
        // gridSpanCount.
        artistAdapter.setMaxCount(songSheetSpanCount);
        artistAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                if(adapter.getItem(position) instanceof ArtistCategoryInfo) {
                    ArtistCategoryInfo artistCategoryInfo = (ArtistCategoryInfo) adapter.getItem(position);
                    // Fallback label for the page path when no category name is available.
                    String pathName = "unknown";
                    if (artistCategoryInfo != null) {
                        pathName = SourceType.makeNoEmptyStr(artistCategoryInfo.getCategoryName());
                    }
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                    sourceType.appendChild(getString(R.string.music_lab_artist));
                    Bundle bundle = BaseKuwoFragment.createArguments(pathName, sourceType);
                    bundle.putSerializable("artistcategory", artistCategoryInfo);
                    NavControllerProxy.navigateTo(ArtistFragment.class, bundle);
                    // The reported path is built on a fresh SourceType rooted at sourceType with
                    // the category name added, so the sourceType already stored in the bundle is
                    // not extended by this call.
                    LogReporter.reportCustomEvent(SourceType.makeSourceTypeWithRoot(sourceType).appendChild(pathName).generatePath(), "OPEN_PAGE");
                }
            }
        });
        billboardAdapter.setClickListener(new BillboardAdapter.BillboardClickListener() {
            // Play tap on a billboard card. Tapping the card that is already playing or buffering
            // pauses it; any other tap, including the same card while paused, reloads the board
            // and starts from its first track.
            @Override
            public void onItemPlayClick(BillboardAdapter adapter, View view, int position) {
                BaseQukuItemList baseQukuItemList = adapter.getItem(position);
                String title = getString(R.string.music_lab_bang);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                sourceType.appendChild(title);
                if (baseQukuItemList != null) {
                    sourceType.appendChild(SourceType.makeNoEmptyStr(baseQukuItemList.getName()));
                } else {
                    sourceType.appendChild("unknown");
                }
                // Only one section may own the highlight, so picking a billboard drops the
                // category and album selections before onMusicChanged next runs.
                selectedCategoryIndex = -1;
                selectedAlbumIndex = -1;
                // Example: tap card 0, the index becomes 0 and tracks load. Tap card 0 again while
                // it plays and the player pauses with the index still 0. Tap it once more while
                // paused and the same board is loaded and played again.
                if (selectedBillboardIndex == position && PlayController.getInstance().isPlayingOrBuffering()) {
                    ServiceHub.getNetworkInfo().pause();
                    LogReporter.reportCustomEvent(sourceType.generatePath(), "PAUSE");
                } else {
                    selectedBillboardIndex = position;
                    selectedBillboard = adapter.getItem(position);
                    String path = sourceType.generatePath();
                    // The result arrives asynchronously in showBillboardMusic or
                    // showBillboardError; the index and selectedBillboard are set before that, so
                    // they refer to the tapped card even if loading fails.
                    presenter.loadBillboardMusic(selectedBillboard, path);
                    LogReporter.reportCustomEvent(path, "PLAY");
                }
            }
        });
        // Play tap on a category card, with the same pause-or-load toggle as the billboard one;
        // its tracks come back through showSongListMusic.
        categoryAdapter.setOnItemClickListener(new MusicLibAdapter.ItemClickListener() {
            @Override
            public void onItemClick(MusicLibAdapter adapter, View view, int position) {
                // getItem(position) is dereferenced directly, so the adapter must hold an item at
                // the tapped position.
                String namePath = SourceType.makeNoEmptyStr(adapter.getItem(position).getName());
                SourceType refreshSourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                refreshSourceType.appendChild(getString(R.string.music_lab_songsheet)).appendChild(namePath);
                selectedBillboardIndex = -1;
                selectedAlbumIndex = -1;

                if (selectedCategoryIndex == position && PlayController.getInstance().isPlayingOrBuffering()) {
                    ServiceHub.getNetworkInfo().pause();
                    LogReporter.reportCustomEvent(refreshSourceType.generatePath(), "PAUSE");
                } else {
                    selectedCategoryIndex = position;
                    selectedCategory = adapter.getItem(position);
                    String playPath = refreshSourceType.generatePath();
                    presenter.loadCategoryMusic(selectedCategory, playPath);
                    LogReporter.reportCustomEvent(playPath, "PLAY");
                }
            }
        });

        // Card click on a billboard opens its detail page. The page title is the fixed section
        // label, while the board's own name only goes into the source path.
        billboardAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                if (adapter.getItem(position) instanceof BillboardInfo) {
                    // The instanceof test above also excludes null, so the null branch below only
                    // matters if this check changes.
                    BaseQukuItemList displayType = (BillboardInfo) adapter.getItem(position);
                    String title = getString(R.string.music_lab_bang);
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                    sourceType.appendChild(title);
                    if (displayType != null) {
                        sourceType.appendChild(SourceType.makeNoEmptyStr(displayType.getName()));
                    } else {
                        sourceType.appendChild("unknown");
                    }
                    Bundle bundle = BaseKuwoFragment.createArguments(title, sourceType);
                    bundle.putSerializable("billboardInfo", displayType);
                    NavControllerProxy.navigateTo(BillBoardDetailFragment.class, bundle);
                    LogReporter.reportCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
                }
            }
        });
        // Without an album view in the layout the album adapter is never built and albumAdapter
        // stays null, which every later album access must allow for.
        if(albumView !=null){
            albumAdapter = new AlbumAdapter2(this);
            albumAdapter.setOnAlbumClickListener(new AlbumAdapter2.OnAlbumClickListener() {
                @Override
                public void onAlbumClick(AlbumAdapter2 adapter, View view, int position) {
                    // Reads through the albumAdapter field, which is the same object as the
                    // adapter argument.
                    String namePath = SourceType.makeNoEmptyStr(albumAdapter.getItem(position).getName());
                    SourceType refreshSourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                    refreshSourceType.appendChild(getString(R.string.music_lab_album)).appendChild(namePath);
                    selectedBillboardIndex = -1;
                    selectedCategoryIndex = -1;
                    // Same toggle as the other sections: same card while playing pauses, otherwise
                    // the album is loaded and played.
                    if (selectedAlbumIndex == position && PlayController.getInstance().isPlayingOrBuffering()) {
                        ServiceHub.getNetworkInfo().pause();
                        LogReporter.reportCustomEvent(refreshSourceType.generatePath(), "PAUSE");
                    } else {
                        selectedAlbumIndex = position;
                        selectedAlbum = adapter.getItem(position);
                        String playPathAlbum = refreshSourceType.generatePath();
                        // Unlike the other two loaders, this one receives the SourceType object,
                        // and showAlbumMusic gets it back for building the album pagination.
                        presenter.loadAlbumMusic(selectedAlbum,0,10,refreshSourceType);
                        LogReporter.reportCustomEvent(playPathAlbum, "PLAY");
                    }
                }
            });
            // Card click on an album opens the album track page with the album and a type of 1 in
            // the arguments.
            albumAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                    if (adapter.getItem(position) instanceof AlbumInfo) {
                        AlbumInfo albumInfo = (AlbumInfo) adapter.getItem(position);
                        String title = SourceType.makeNoEmptyStr(albumInfo.getName());
                        Bundle bundle = BaseKuwoFragment.createArguments(title,
                                SourceType.makeSourceTypeWithRoot(getSourceType())
                                        .appendChild(getString(R.string.music_lab_album))
                                        .appendChild(title));
                        bundle.putSerializable("album", albumInfo);
                        bundle.putInt("type", 1);
                        NavControllerProxy.navigateTo(AlbumMusicFragment.class, bundle);
                    }
                }
            });
        }

    }
    /**
     * Finds and configures every view; presenter, adapters and listeners are attached afterwards
     * in onViewCreated.
     */
    private void initViews(View view) {
        //基础主页内容
        loadingHelper = new StateView(view, this);
        // Portrait lays out categories and billboards in gridSpanCount columns through this
        // class's override. Landscape calls the superclass version explicitly with a single
        // column.
        if (ScreenUtils.isPortraitMode()) {
            categoryView = findAndSetupGridRecyclerView(view, R.id.list_classified_songlist, gridSpanCount, -1);
            billboardView = findAndSetupGridRecyclerView(view, R.id.list_billboards, gridSpanCount, -1);
        } else {
            categoryView = super.findAndSetupGridRecyclerView(view, R.id.list_classified_songlist,1, -1);
            billboardView = super.findAndSetupGridRecyclerView(view, R.id.list_billboards,1, -1);
        }
        albumView = (LoadStateRecycleView) view.findViewById(R.id.albumview);
        // The album section has its own retry, which reloads only the albums and leaves the home
        // lists alone.
        albumView.init(new LoadStateRecycleView.LoadStateListener() {
            @Override
            public void onRetry() {
                if(presenter != null){
                    presenter.loadAlbums();
                }
            }
        });
        artistView = findAndSetupGridRecyclerView(view, R.id.list_musiclib_categorylist, songSheetSpanCount, -1);
        bannerView = view.findViewById(R.id.recyclerView_1);
        //3个标题部分
        albumIcon = view.findViewById(R.id.iconFontTextView_new);
        albumLabel = view.findViewById(R.id.autoSplitTextView_new);
        artistLayout=view.findViewById(R.id.rlayout_category);
        // The artist section starts hidden when the feature is disabled; showHomeLists shows it
        // again only under the same condition.
        if (!UiBridge.impl.getShareProvider().isFeatureEnabled()) {
            ViewBatchUtils.setVisibility(View.GONE,artistLayout );
        }
        albumTitle = view.findViewById(R.id.textView_new);
        // This view is made focusable and takes focus as soon as the page is built.
        View focusStealView = view.findViewById(R.id.btn_playall_songlist_im);
        focusStealView.setFocusable(true);
        focusStealView.setFocusableInTouchMode(true);
        focusStealView.requestFocus(); // 抢占焦点

        billboardIcon = view.findViewById(R.id.iconFontTextView_rank);
        songSheetIcon = view.findViewById(R.id.iconFontTextView_songlist);
        billboardLabel = view.findViewById(R.id.autoSplitTextView_rank);
        songSheetLabel = view.findViewById(R.id.autoSplitTextView_songlist);

        billboardLayout = view.findViewById(R.id.relativeLayout_rank);
        classifiedLayout = view.findViewById(R.id.relativeLayout_songlist);
        sectionView = view.findViewById(R.id.lineView_songlist);
        billboardTitle = view.findViewById(R.id.textView_rank);
        songSheetTitle = view.findViewById(R.id.textView_songlist);
        artistTitle=view.findViewById(R.id.textView_category);
        //三个区域的点击跳转：分类歌单、排行榜、数字专辑
        ViewBatchUtils.setClickListener(this, view.findViewById(R.id.relativeLayout_songlist_title),
                view.findViewById(R.id.relativeLayout_rank_title),
                view.findViewById(R.id.rlayout_category_title));
        // The VIP button is optional in the layout, so its click listener is only set when it is
        // found.
        vipPlayButton = view.findViewById(R.id.imageButton_playvip);
        if (vipPlayButton != null) {
            vipPlayButton.setOnClickListener(this);
        }
        // Applies the current deep or light skin to the section cards and titles right after they
        // are found.
        updateLoginState(SkinManager.getInstance().isDeepMode());
        updateVipButton();
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are left alone; only a fixed pixel width is
        // widened by the tab divider width. For example, a width of 2 px with a divider of 10 px
        // becomes 12 px.
        ViewGroup.LayoutParams params = sectionView.getLayoutParams();
        if(params.width!= -1&&params.width!= -2) {
            final int paddingPx = params.width + ResUtil.getDimenPixel(getContext(),R.dimen.width_tab_divider);
            params.width = paddingPx;
            sectionView.setLayoutParams(params);
        }

        // Ads are requested only when the layout contains a banner, and the banner is then filled
        // by showAds or hidden by showAdError.
        if(bannerView !=null)
        {
            presenter.loadAds(AdType.LIB_VER_BANNER);
        }

        AccessibilityUtil.setAccessibilityText(albumTitle, R.string.music_lab_album);
        AccessibilityUtil.setAccessibilityText(billboardTitle, R.string.music_lab_bang);
        AccessibilityUtil.setAccessibilityText(songSheetTitle, R.string.music_lab_songsheet);
    }
    /**
     * Opens the song sheet page for a category card and reports OPEN_PAGE with the same path that
     * goes into the page arguments.
     */
    private void openSongSheet(BaseRecyclerAdapter adapter, int position) {
        if (adapter.getItem(position) instanceof CategoryListInfo) {
            CategoryListInfo displayType = (CategoryListInfo) adapter.getItem(position);
            String categoryName = SourceType.makeNoEmptyStr(displayType.getName());
            SourceType songListSourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            songListSourceType.appendChild(getString(R.string.music_lab_songsheet))
                    .appendChild(categoryName);
            Bundle bundle = BaseKuwoFragment.createArguments(categoryName, songListSourceType);
            bundle.putSerializable("categoryListInfo", displayType);
            NavControllerProxy.navigateTo(SongSheetFragment.class, bundle);
            LogReporter.reportCustomEvent(songListSourceType.generatePath(), "OPEN_PAGE");
        }
    }
    /**
     * Pushes the stored home data into the adapters. Only the first BillboardInfoV2 group's boards
     * are shown, and a missing or empty first group leaves the billboard adapter's previous items
     * in place.
     */
    private void refreshAdapters() {
        if(categoryAdapter !=null){
            categoryAdapter.setItems(categoryInfos);
        }
        if(billboardInfos != null&&billboardInfos.size()>0) {
            List<BillboardInfo> infos = billboardInfos.get(0).getBillboards();
            if(infos !=null&&infos.size()>0) {
                billboardAdapter.setItems(infos);
            }
        }
        if(artistAdapter !=null) {
            // Relies on artistCategoryList having been set, which happens in showHomeLists just
            // before this call.
            artistAdapter.setCategories(artistCategoryList.getList());
        }
    }
    /**
     * Visibility follows PaySwitchUtil at call time, so it is re-run from payStatusListener
     * whenever the pay switch reports back.
     */
    private void updateVipButton() {
        if (PaySwitchUtil.getInstance().isSupportSVip()) {
            ViewBatchUtils.setVisibility(View.VISIBLE, vipPlayButton);
        } else {
            ViewBatchUtils.setVisibility(View.GONE, vipPlayButton);
        }
    }

    @Override
    public void showAlbums(List<AlbumInfo> albums) {

        if(albumView !=null) {
            albumView.showContent();
        }
        if(albumAdapter!=null) {
            albumAdapter.setAlbums(albums);
        }
    }
    @Override
    public void showAlbumsError(int errCode) {
        if(albumView !=null) {
            if(errCode == 1000){
                albumView.showLoading();
            }else {
                albumView.showError();
            }
        }

    }

    @Override
    public void showSongListMusic(KwList<Music> musicKwList, SongListInfo songListInfo, String pagePath) {
        songSheetMusics = musicKwList.getList();
        PlayController.getInstance().replaceAndPlayWithPagination(songSheetMusics, 0,presenter.createSongListPagination(songListInfo,  pagePath));
    }

    @Override
    public void showSongListError(int errCode) {
        ToastUtil.postDefaultShow("请求分类歌单下歌曲失败");
    }

    @Override
    public void showBillboardMusic(KwList<Music> musicKwList, BillboardInfo billboardInfo, String pagePath) {
        billboardMusics = musicKwList.getList();
        PlayController.getInstance().replaceAndPlayWithPagination(billboardMusics, 0, presenter.createBillboardPagination(billboardInfo, pagePath));
    }

    @Override
    public void showBillboardError(int errCode) {
        ToastUtil.postDefaultShow("请求排行榜歌曲失败");
    }

    @Override
    public void showAlbumMusic(KwList<Music> musicKwList, AlbumInfo albumInfo, SourceType sourceType) {
        albumMusics = musicKwList.getList();
        PlayController.getInstance().replaceAndPlayWithPagination(albumMusics, 0, presenter.createAlbumPagination(albumInfo, sourceType));
    }
    @Override
    public void showAlbumMusicError(int errCode) {
        ToastUtil.postDefaultShow("请求数字专辑歌曲失败");
    }

    @Override
    public void onLoadingProgress(int newState) {
        ViewBatchUtils.setVisibility(View.GONE, billboardLayout, classifiedLayout,
                sectionView, artistLayout);
        if (newState == 1000) {
            loadingHelper.showNetworkErrorWithIcon();
        } else {
            loadingHelper.showServerErrorWithIcon();
        }
    }

    @Override
    public void onRetry() {
        loadingHelper.showLoading();
        presenter.loadHomeData();
        endPageLoad();
    }

    @Override
    public void onDataChanged() {
        loadingHelper.showLoading();
    }

    @Override
    protected void updateLoginState(boolean isDeepTheme) {
        super.updateLoginState(isDeepTheme);
        if (isDeepTheme) {
            if (!ScreenUtils.isPortraitMode()) {
                ViewBatchUtils.setBackgroundDrawable(
                        SkinManager.getInstance().getDrawable(R.drawable.bg_card_dark),
                        classifiedLayout,billboardLayout);
                ViewBatchUtils.setBackgroundDrawable(
                        SkinManager.getInstance().getDrawable(R.drawable.bg_card_dark), sectionView);
                ViewBatchUtils.setBackgroundDrawable(
                        SkinManager.getInstance().getDrawable(R.drawable.bg_card_dark), artistLayout);
            }
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_list_title_dark),
                    billboardTitle, songSheetTitle,artistTitle,albumTitle);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_list_content_dark),
                    billboardIcon, songSheetIcon, songSheetLabel, billboardLabel,
                    albumIcon,albumLabel);
        } else {
            if (!ScreenUtils.isPortraitMode()) {
                ViewBatchUtils.setBackgroundDrawable(
                        SkinManager.getInstance().getDrawable(R.drawable.bg_card_light),
                        classifiedLayout,billboardLayout);
                ViewBatchUtils.setBackgroundDrawable(
                        SkinManager.getInstance().getDrawable(R.drawable.bg_card_light), sectionView);
                ViewBatchUtils.setBackgroundDrawable(
                        SkinManager.getInstance().getDrawable(R.drawable.bg_card_light), artistLayout);
            }
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_list_title_light),
                    billboardTitle, songSheetTitle,artistTitle,albumTitle);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_list_content_light),
                    billboardIcon, songSheetIcon, songSheetLabel, billboardLabel,
                    albumIcon,albumLabel);
        }
        // The page controller is created only in landscape in onViewCreated, so it is null-checked
        // here.
        cn.zenrevik.mod.playcontrol.PlayController pageController = getPageController();
        if (pageController != null) {
            pageController.updateTheme(isDeepTheme);
        }
        if (loadingHelper != null) {
            loadingHelper.refreshSkin();
        }
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void showHomeLists(List<KwList<CategoryListInfo>> categoryLists, List<BillboardInfoV2> billboardInfos
            , KwList<ArtistCategoryInfo> artistCategoryList) {
        loadingHelper.hideContent();
        ViewBatchUtils.setVisibility(View.VISIBLE,
                classifiedLayout,
                billboardLayout, sectionView);
        if(UiBridge.impl.getShareProvider().isFeatureEnabled()) {
            ViewBatchUtils.setVisibility(View.VISIBLE, artistLayout);
        }
        categoryGroups = categoryLists;
        // Flattens the grouped categories in order: groups of 3 and 5 items give an eight-item
        // list, with the first group's items first.
        categoryInfos = new ArrayList<>();
        for (int i = 0; i < categoryLists.size(); i++) {
            KwList<CategoryListInfo> categoryListInfoKwList = categoryLists.get(i);
            for (int j = 0; j < categoryListInfoKwList.getList().size(); j++) {
                CategoryListInfo categoryListInfo=categoryListInfoKwList.getList().get(j);
                categoryInfos.add(categoryListInfo);
            }
        }
        this.billboardInfos=billboardInfos;
        this.artistCategoryList =artistCategoryList;
        refreshAdapters();
        // Marks the page-load stage only after home data is shown; the album load does not affect
        // it.
        markPageLoadStageDefault("MAIN_MUSICLIB");
    }

    @Override
    public void showAds(List<AdItem> girlAdvert, AdType adType) {
        bannerView.setVisibility(View.VISIBLE);
        AdBannerCreator creator = new AdBannerCreator(getContext(), girlAdvert, adType);
        bannerView.setData(creator, girlAdvert);
        bannerView.setItemClickListener(new OnBannerClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The clicked item is read back from the banner adapter by position and only acted
                // on if it is an AdItem.
                Object adInfo = bannerView.getBannerAdapter().getItems().get(pos);

                if (adInfo instanceof AdItem) {
                    AdItem item = (AdItem) adInfo;
                    if (StringUtils.isNotEmpty(item.skipUrl)) {
                        // The activity is started from the application context rather than an
                        // Activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                        Intent intent = new Intent(KwApp.getInstance(),AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", item.skipUrl);
                        KwApp.getInstance().startActivity(intent);
                        // The click log is sent only after the ad page has been started; an ad
                        // with an empty skipUrl produces neither, only a log line.
                        String adSend = AdUrlManagerUtils.buildAdLogUrl(item, 1);
                        AdLogManager.sendLog(adSend, "");
                    } else {
                        LogManager.info("MusicLibFragment"," AdInfo skipUrl is null");
                    }

                } else {
                    LogManager.info("MusicLibFragment"," unknown ad type ");
                }
            }
        });
    }

    @Override
    public void showAdError(AdType adType) {
        bannerView.setVisibility(View.GONE);
    }

    @Override
    protected RecyclerView findAndSetupGridRecyclerView(View root, @IdRes int id, int spanCount,int spacing) {
        RecyclerView recyclerView = root.findViewById(id);
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), spanCount,
                RecyclerView.VERTICAL,false);
        if (spacing > 0) {
            recyclerView.addItemDecoration(new BannerSpacingDecoration(4 ,spacing,false));
        }
        recyclerView.setLayoutManager(layoutManager);

        // The superclass hook runs after the layout manager is set, so it sees a fully configured
        // list.
        onRecyclerReady(recyclerView);
        return recyclerView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageButton_playvip:
                JumpUtils.jumpToWebForSVipDefault(MainActivity.getMainActivity(),"svipcontent_digitalalbum_play", false);
                break;
            case R.id.relativeLayout_rank_title: {
                Class fragmentClass = BillBoardFragment.class;
                String billboardTitle = getString(R.string.music_lab_bang);
                SourceType billboardSourceType = SourceType.makeSourceTypeWithRoot(getSourceType())
                        .appendChild(billboardTitle);
                Bundle billboardArgs = BaseKuwoFragment.createArguments(billboardTitle, billboardSourceType);
                NavControllerProxy.navigateTo(fragmentClass, billboardArgs);
                LogReporter.reportCustomEvent(billboardSourceType.generatePath(), "OPEN_PAGE");
                break;
            }
            case R.id.relativeLayout_songlist_title: {
                // Before home data arrives there are no groups to show, so the header click does
                // nothing.
                if (categoryGroups == null || categoryGroups.isEmpty()) {
                    return;
                }
                SongListTypeDetailData songListTypeDetailData = new SongListTypeDetailData();
                songListTypeDetailData.setCategories(categoryGroups);
                String categoryTitle = getString(R.string.music_lab_songsheet);
                SourceType categorySourceType = SourceType.makeSourceTypeWithRoot(getSourceType())
                        .appendChild(categoryTitle);
                Bundle categoryArgs = BaseKuwoFragment.createArguments(categoryTitle, categorySourceType);
                categoryArgs.putSerializable("categoryList", songListTypeDetailData);
                NavControllerProxy.navigateTo(ClassifiedSongListFragment.class, categoryArgs);
                LogReporter.reportCustomEvent(categorySourceType.generatePath(), "OPEN_PAGE");
                break;
            }
            case R.id.rlayout_category_title:
                // The artist header jumps to the record store only while the network is available,
                // otherwise it shows a reminder toast.
                if (NetworkUtils.isNetworkAvailable()) {
                    JumpUtils.jumpToRecordStore(MainActivity.getMainActivity());

                } else {
                    ToastHelper.showToast(getResources().getString(R.string.reminder_please_check_network));
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The pay switch is requested when the fragment is created, before the view exists.
        super.onCreate(savedInstanceState);
        PaySwitchUtil.getInstance().requestPaySwitch();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeMessageListener(MessageId.PLAYER_STATUS, playStateListener);
        MessageManager.getInstance().removeMessageListener(SlotHolder.PAY_SWITCH, payStatusListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.attachView(this);
        initAdapters();
        if(albumView != null) {
            albumView.setNestedScrollingEnabled(false);
            albumView.setAdapter(albumAdapter);
        }
        categoryView.setAdapter(categoryAdapter);
        billboardView.setAdapter(billboardAdapter);
        artistView.setAdapter(artistAdapter);
        // The page controller exists only in landscape; updateLoginState tolerates its absence.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
        // Listeners are registered last, so their callbacks only run once all adapters exist.
        MessageManager.getInstance().addMessageListener(MessageId.PLAYER_STATUS, playStateListener);
        MessageManager.getInstance().addMessageListener(SlotHolder.PAY_SWITCH, payStatusListener);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("kuwolog"," MusicLibFragment setUserVisibleHint"+isVisibleToUser);
    }

    /**
     * Called with each foreground-state change; returning to the foreground makes the presenter
     * retry whatever failed, and going to the background does nothing.
     */
    private void refreshOnVisible(Boolean isVisible) {
        if(isVisible) {
            presenter.retryFailedLoads();
        }
    }

    @Override
    protected MusicLibPresenter createPresenter() {
        return new MusicLibPresenter();
    }

    @Override
    protected void onFragmentFirstVisible(Bundle bundle) {
        super.onFragmentFirstVisible(bundle);
        presenter.loadHomeData();
        presenter.loadAlbums();
        AppForegroundState.INSTANCE.getForegroundLiveData()
                .observe(getViewLifecycleOwner(), this::refreshOnVisible);
    }

    @Override
    public void onFragmentPause() {
        if (getView() != null) {
            // 暂停时让根布局获取焦点
            getView().requestFocus();
        }
        super.onFragmentPause();
        LogManager.info("MusicLibFragment", getClass().getSimpleName() + "@" + getPageId()
                + " onFragmentPause");
    }
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        LogManager.info("MusicLibFragment", getClass().getSimpleName() + "@" + getPageId()
                + " onFragmentResume");
    }
    @Override
    public String getPageType() {
        return "MusicLibraryTab";
    }
}
