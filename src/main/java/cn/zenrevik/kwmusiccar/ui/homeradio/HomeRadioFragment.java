/*
 * Builds the radio home tab as one RecyclerView fed by a ConcatAdapter. The adapter holds a
 * playback banner in landscape only, then a music-radio section and an audiobook-album section,
 * each a TabEntity wrapped in HomeRadioAdapter. When the fragment first becomes visible it asks
 * HomeRadioPresenter for section data, then pushes each result or error code into the matching
 * TabEntity. It keeps KwList copies of the lists so they can be saved to and restored from the
 * instance-state Bundle. Tapping a radio starts or toggles playback through PlayController;
 * tapping an album loads its chapters through the presenter and plays them once onChaptersLoaded
 * answers.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PlayControllerAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.layout.LayoutManagers;
import app.log.LogManager;
import app.log2.LogReporter;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.player5.ServiceHub;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.playcontrol.IxroVikPlayHelper;
import app.skin.SkinManager;
import app.ui.decoration2.BottomSpacingDecoration;
import app.ui.decoration2.ListSpacingDecoration;
import app.ui.decoration2.TopSpacingDecoration;
import app.ui.facade.UiBridge;
import appstate.AppForegroundState;
import ad.splash.AudioAdUtils;
import homeradio.HomeRadioAdapter;
import homeradio.HomeRadioPlayerListener;
import service.ServiceLocator;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ResUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ixrovik.fragment.IxroVikAlbumDetailFragment;
import cn.zenrevik.ixrovik.fragment.IxroVikClassifyFragment;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import java.util.ArrayList;
import java.util.List;

public class HomeRadioFragment extends BaseMvpFragment<HomeRadioView, HomeRadioPresenter> implements HomeRadioView {

    private final static String TAG = HomeRadioFragment.class.getSimpleName();
    /**
     * Last album tapped in playAlbum, compared by mBookId to tell a repeat tap (pause or reload)
     * from a tap on a new album.
     */
    private BookBean currentBook;
    /**
     * Created only in landscape by createConcatAdapter, so it stays null in portrait and every use
     * checks for null first.
     */
    private PlayControllerAdapter bannerAdapter;
    private TabEntity<RadioInfo> audioRadioAdapter;
    /**
     * Assigned in createConcatAdapter during onViewCreated and null before that, which is why the
     * presenter callbacks check these adapters before use.
     */
    private TabEntity<RadioInfo> musicRadioAdapter;
    private TabEntity<AlbumInfo> albumAdapter;
    private RecyclerView recyclerView;
    private ConcatAdapter concatAdapter;
    private List<ChapterBean> chapterList = new ArrayList<>();

    /**
     * The root layout is chosen from the orientation reported at construction time.
     */
    public HomeRadioFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setRootLayoutRes(2131427463);
        } else {
            setRootLayoutRes(2131427462);
        }
    }

    /**
     * Handles a tap on an album item: it builds a BookBean from the AlbumInfo, switches the player
     * state to mode 4 and asks the presenter for the first 20 chapters. Playback then starts in
     * onChaptersLoaded, except when the same album is tapped while playing, which pauses it
     * directly.
     */
    private void playAlbum(BaseRecyclerAdapter adapter, int position) {
        // Without a network the tap only shows a toast; currentBook and the play mode stay
        // unchanged.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.postDefaultShow(getString(2131755329));
            return;
        }
        // When skipAd returns false the tap is only logged and dropped, so nothing is loaded and
        // currentBook is not updated.
        if (!AudioAdUtils.INSTANCE.skipAd()) {
            LogManager.info(TAG, "playPre tme audio Ad");
        } else {
            if (!(adapter.getItem(position) instanceof AlbumInfo)) {
                return;
            }
            AlbumInfo albumInfo = (AlbumInfo) adapter.getItem(position);
            String sectionTitle = getResources().getString(2131755070);
            // The source path runs from this page's root through the album section title to the
            // album name, and both psrc and lsrc get the generated path.
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType())
                    .appendChild(sectionTitle)
                    .appendChild(SourceType.makeNoEmptyStr(albumInfo.getName()));
            // The BookBean is filled with the same field mapping as in openAlbumDetail, so a
            // change to one mapping should be made to both.
            BookBean book = new BookBean();
            book.mBookId = albumInfo.getItemId();
            book.mImgUrl = albumInfo.getCover();
            book.mName = albumInfo.getName();
            book.mArtist = albumInfo.getAlbumId();
            book.mArtistId = String.valueOf(albumInfo.getPublishTime());
            book.mTitle = String.valueOf(albumInfo.getImage());
            book.psrc = sourceType.generatePath();
            book.lsrc = book.psrc;

            // Set before the request goes out because onChaptersLoaded drops the result unless the
            // mode is still 4; any other mode set while waiting cancels this playback.
            PlayerStateManager.getInstance().getPlayerState().setPlayMode(4);

            // First album tapped: remember it and fetch page 0 with 20 chapters.
            if (currentBook == null) {
                currentBook = book;
                //需要从接口获取数据
                presenter.loadChapters(book, 0, 20);
            } else if (currentBook.mBookId == book.mBookId) {
                // The same album tapped again pauses it if it is playing. Otherwise the chapters
                // are fetched again, and onChaptersLoaded then resumes or restarts it.
                if (IxroVikPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    IxroVikPlayHelper.getInstance().pausePlay();
                } else {
                    presenter.loadChapters(book, 0, 20);
                }
            } else {
                //需要从接口获取数据
                presenter.loadChapters(book, 0, 20);
                currentBook = book;
            }
        }
    }

    /**
     * Title-click handler for the music section; the View argument is not used. The page title
     * also forms the second level of the source path.
     */
    private void openRadioMusicPage(View ignored) {
        String sectionTitle = getResources().getString(2131755320);
        NavControllerProxy.navigateTo(RadioMusicFragment.class, BaseKuwoFragment.createArguments(sectionTitle, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(sectionTitle)));
    }

    /**
     * State callback of the music section; it ends the page-load tracking before asking the
     * presenter for the list again.
     */
    private void refreshMusicRadios() {
        endPageLoad();
        presenter.loadMusicRadios();
    }

    private void openIxroVikClassify(View ignored) {
        String title = getResources().getString(2131755070);
        NavControllerProxy.navigateTo(IxroVikClassifyFragment.class, BaseKuwoFragment.createArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title)));
    }

    private void refreshAlbums() {
        endPageLoad();
        presenter.loadAlbums();
    }

    /**
     * The state argument is not read. Each section adapter that exists is told its data changed,
     * so its items rebind against the current player.
     */
    private void onPlayerStateChanged(PlayerState state) {
        if (musicRadioAdapter != null) {
            musicRadioAdapter.notifyDataChanged();
        }
        if (audioRadioAdapter != null) {
            audioRadioAdapter.notifyDataChanged();
        }
        if (albumAdapter != null) {
            albumAdapter.notifyDataChanged();
        }
    }

    /**
     * Receives values from the AppForegroundState live data observed in onFragmentFirstVisible; on
     * true only the sections whose request ended in CONNECT_FAILED are fetched again.
     */
    private void onNetworkStateChanged(Boolean b) {
        if (b) {
            presenter.retryFailedRequests();
        }
    }

    /**
     * 播放状态变化时刷新各列表
     */
    public static void dispatchPlayerState(HomeRadioFragment fragment, PlayerState state) {
        // Static bridge to the private handler, so code holding the fragment can forward a player
        // state to it.
        fragment.onPlayerStateChanged(state);
    }

    private PlayControllerAdapter getBannerAdapter() {
        return bannerAdapter;
    }

    /**
     * Returns true when it has acted on playback itself. If the book matches the player's current
     * book it pauses a playing book and continues any other status. If the book differs it plays
     * from stored chapters when the store has some for that book. It returns false when either
     * book is null or no stored chapters exist, leaving the caller to start playback.
     */
    private boolean resumeOrPlayBook(final BookBean book) {

        boolean needPlay = false;
        final BookBean playingBook = IxroVikPlayHelper.getInstance().getCurrentBook();

        if (book != null && playingBook != null && book.mBookId == playingBook.mBookId) {
            if (IxroVikPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING) {
                needPlay = true;
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                IxroVikPlayHelper.getInstance().pausePlay();
            } else {
                needPlay = true;
                IxroVikPlayHelper.getInstance().continuePlayFrom("HomeRadioFragment-playTSWithDBIndex");
            }
        } else if (book != null && playingBook != null && book.mBookId != playingBook.mBookId) {
            KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);

            List<ChapterBean> chapters = ServiceLocator.getStore().getChaptersByBookId(book.mBookId);
            if (chapters != null && chapters.size() > 0) {
                List<ChapterBean> list2 = ServiceLocator.getStore().getChaptersAfter(chapters.get(0));
                needPlay = true;
                // Starts at the first entry from getChaptersAfter; for example, an mIndex of 3 and
                // an mProgress of 1200 call playBookFrom(book, chapters, 2, 1200).
                PlayController.getInstance().playBookFrom(book, chapters, list2.get(0).mIndex - 1, list2.get(0).mProgress);
            }
        }
        return needPlay;
    }

    /**
     * Builds the music-radio section with at most 4 items, 4 columns in portrait and 2 in
     * landscape. A title click opens RadioMusicPage, the load-more and refresh listeners both play
     * the tapped radio under this section's title, and the state callback reloads the list.
     * Portrait adds a header layout with a subtitle.
     */
    private TabEntity<RadioInfo> createMusicRadioAdapter() {
        Context context = getActivity();
        TabEntity.Builder<RadioInfo> builder = new TabEntity.Builder<RadioInfo>(context)
                .setShowTitle(true)
                .setTitle(KwApp.getInstance().getResources().getString(2131755320))
                .setItemLayoutId(ScreenUtils.isPortraitMode() ? 2131427638
                        : 2131427637)
                .setItemDecoration(ScreenUtils.isPortraitMode() ?
                        new BottomSpacingDecoration()
                        : new TopSpacingDecoration(
                        (int) getResources().getDimension(2131100700),
                        (int) getResources().getDimension(2131101778)
                ))
                .setLayoutMode(2)
                .setOptionsConfigurer(new TabEntity.DefaultRequestOptions())
                .setMaxItemCount(4)
                .setSpanCount(ScreenUtils.isPortraitMode() ? 4 : 2)
                .setTitleClickListener(this::openRadioMusicPage)
                .setLoadMoreListener(createRadioClickListener(getString(2131755320)))
                .setRefreshListener(createRadioClickListener(getString(2131755320)))
                .setStateCallback(this::refreshMusicRadios)
                .setHighlightIconRes(2131165306)
                .setNormalIconRes(2131165611);
        if (ScreenUtils.isPortraitMode())
            builder.setLayoutId(2131427718)
                    .setShowSubtitle(true)
                    .setSubtitle("查看更多精选音乐");
        // Runs after every setting above and before build, so whatever the customizer sets on the
        // builder is what build uses; only the music section goes through it.
        UiBridge.impl.getTabCustomizer().customize(this, builder);
        return builder.build();
    }

    /**
     * Builds the album section with the same sizing as the music one. Here load-more opens the
     * album detail page, refresh plays the album through playAlbum, and a title click opens the
     * classify page.
     */
    private TabEntity<AlbumInfo> createAlbumAdapter() {
        Context context = getActivity();
        TabEntity.Builder<AlbumInfo> builder = new TabEntity.Builder<AlbumInfo>(context)
                .setShowTitle(true)
                .setTitle(KwApp.getInstance().getResources().getString(2131755070))
                .setItemLayoutId(ScreenUtils.isPortraitMode() ? 2131427638
                        : 2131427637)
                .setItemDecoration(ScreenUtils.isPortraitMode() ?
                        new BottomSpacingDecoration()
                        : new TopSpacingDecoration(
                        (int) getResources().getDimension(2131100700),
                        (int) getResources().getDimension(2131102444)
                ))
                .setLayoutMode(1)
                .setMaxItemCount(4)
                .setSpanCount(ScreenUtils.isPortraitMode() ? 4 : 2)
                .setTitleClickListener(this::openIxroVikClassify)
                .setLoadMoreListener(createAlbumDetailListener())
                .setRefreshListener(createPlayAlbumListener())
                .setStateCallback(this::refreshAlbums)
                .setHighlightIconRes(2131165306)
                .setNormalIconRes(2131165611);
        if (ScreenUtils.isPortraitMode())
            builder.setLayoutId(2131427718)
                    .setShowSubtitle(true)
                    .setSubtitle("查看更多听书推荐");
        return builder.build();
    }


    @NonNull
    private ConcatAdapter createConcatAdapter() {
        // Raw list because it mixes adapter types; the ConcatAdapter shows them in insertion
        // order, so the banner comes first in landscape, then music, then albums.
        List list = new ArrayList<>();
        if (!ScreenUtils.isPortraitMode()) {
            bannerAdapter = new PlayControllerAdapter();
            bannerAdapter.setSourceType(getSourceType());
            list.add(bannerAdapter);
        }
        // One dimension resource gives the spacing for both section wrappers.
        int spacing = getItemSpacing(getContext(), 2);
        musicRadioAdapter = createMusicRadioAdapter();
        list.add(new HomeRadioAdapter(musicRadioAdapter, spacing));
        albumAdapter = createAlbumAdapter();
        list.add(new HomeRadioAdapter(albumAdapter, spacing));
        return new ConcatAdapter(list);
    }


    /**
     * 创建电台播放监听器
     */
    private BaseRecyclerAdapter.OnItemClickListener createRadioClickListener(final String title) {
        // Binds the section title so the source path and reported events record which section the
        // tap came from.
        return (adapter, position) -> playRadio(title, adapter, position);
    }

    /**
     * Handles a tap on a radio item: it toggles the radio that is already loaded, or starts a new
     * one. Each outcome is reported under the generated path with PLAY or PAUSE.
     */
    private void playRadio(String title, BaseRecyclerAdapter adapter, int position) {
        if (adapter.getItem(position) instanceof RadioInfo) {
            RadioInfo radioInfo = (RadioInfo) adapter.getItem(position);
            // The value from getListenCount serves as the radio id, both for the same-radio check
            // and for playSourceTrack.
            int id = radioInfo.getListenCount();
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild(title);
            sourceType.appendChild(SourceType.makeNoEmptyStr(radioInfo.getName()));
            String lsrc = sourceType.generatePath(true);
            PlayFrom playFrom = PlayFrom.TOUCHSCREEN;
            // Set before branching, so continue, pause and a new play are all attributed to the
            // touchscreen.
            KwCarPlay.setPlayFrom(playFrom);
            if (PlayerStateManager.getInstance().isPlayingSameRadio(id)) {
                // Only PLAYING and BUFFERING count as active, so a buffering radio is paused like
                // a playing one; any other status continues playback.
                if (ServiceHub.getNetworkInfo().getStatus() != cn.zenrevik.service.PlayProxy.Status.PLAYING && ServiceHub.getNetworkInfo().getStatus() != cn.zenrevik.service.PlayProxy.Status.BUFFERING) {
                    PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.HOME_RADIO_FRG);
                    LogReporter.reportCustomEvent(lsrc, "PLAY");
                } else {
                    PlayController.getInstance().pauseByTypeDefault(1);
                    LogReporter.reportCustomEvent(lsrc, "PAUSE");
                }
            } else {
                PlayController.getInstance().playSourceTrack(radioInfo.getListenCount(), radioInfo.getName(), lsrc, playFrom.getCode());
                LogReporter.reportCustomEvent(lsrc, "PLAY");
            }
        }
    }

    private BaseRecyclerAdapter.OnItemClickListener createAlbumDetailListener() {
        return (adapter, position) -> openAlbumDetail(adapter, position);
    }

    /**
     * Opens the album detail page with a BookBean under the key "bookBean". Unlike playAlbum it
     * sets no source paths or mTitle, and it ignores items that are not AlbumInfo.
     */
    private void openAlbumDetail(BaseRecyclerAdapter adapter, int position) {
        if (adapter.getItem(position) instanceof AlbumInfo) {
            AlbumInfo albumInfo = (AlbumInfo) adapter.getItem(position);
            String sectionTitle = getResources().getString(2131755070);
            Bundle bundle = BaseKuwoFragment.createArguments(sectionTitle, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(sectionTitle));
            BookBean bookBean = new BookBean();
            bookBean.mBookId = albumInfo.getItemId();
            bookBean.mImgUrl = albumInfo.getCover();
            bookBean.mName = albumInfo.getName();
            bookBean.mArtist = albumInfo.getAlbumId();
            bookBean.mArtistId = String.valueOf(albumInfo.getPublishTime());
            bundle.putParcelable("bookBean", bookBean);
            NavControllerProxy.navigateTo(IxroVikAlbumDetailFragment.class, bundle);
        }
    }

    private BaseRecyclerAdapter.OnItemClickListener createPlayAlbumListener() {
        return (adapter, position) -> playAlbum(adapter, position);
    }

    private int getItemSpacing(Context context, int columnCount) {
        return ResUtil.getDimensionPixelSize(context, 2131099987);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isPortrait) {
        return new ListSpacingDecoration((int) KwApp.getInstance().getResources().getDimension(2131100755),
                (int) KwApp.getInstance().getResources().getDimension(2131101734),
                isPortrait);
    }

    @Override
    protected HomeRadioPresenter createPresenter() {
        return new HomeRadioPresenter();
    }

    @Override
    public String getPageType() {
        return "RadioTab";
    }

    @Override
    public void onFragmentPause() {
        LogManager.info(TAG, getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");

        // Moves focus to the root view before the base pause runs; the banner is paused after it.
        if (getView() != null) getView().requestFocus();

        super.onFragmentPause();
        if (getBannerAdapter() != null) {
            getBannerAdapter().onPause();
        }
    }

    @Override
    public void onFragmentResume() {
        // The banner is resumed before the base resume, the reverse of the order in
        // onFragmentPause.
        if (getBannerAdapter() != null) {
            getBannerAdapter().onResume();
        }
        LogManager.info(TAG, getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
        super.onFragmentResume();
    }

    @Override
    public void updateLoginState(boolean isNightMode) {
        super.updateLoginState(isNightMode);
        if (musicRadioAdapter != null) {
            musicRadioAdapter.updateTheme(isNightMode);
        }
        if (audioRadioAdapter != null) {
            audioRadioAdapter.updateTheme(isNightMode);
        }
        if (bannerAdapter != null) {
            bannerAdapter.setKeepVisible(isNightMode);
        }
        if (albumAdapter != null) {
            albumAdapter.updateTheme(isNightMode);
        }
    }

    /**
     * The presenter calls these finish methods at the start of each load, before its request goes
     * out; they release the section's state rather than end a load.
     */
    @Override
    public void finishMusicLoading() {
        if (musicRadioAdapter != null) musicRadioAdapter.releaseState();
    }

    @Override
    public void finishAlbumLoading() {
        if (albumAdapter != null) albumAdapter.releaseState();
    }

    @Override
    public void finishAudioLoading() {
        if (audioRadioAdapter != null) audioRadioAdapter.releaseState();
    }

    @Override
    public void onAudioLoadFailed(int errCode) {
        if (audioRadioAdapter != null) {
            // The mapped error code goes to the section with false.
            audioRadioAdapter.updateState(errCode, false);
        }
    }

    @Override
    public void showAudioRadios(List<RadioInfo> radios) {
        if (audioRadioAdapter != null) {
            audioRadioAdapter.setItems(radios);
        }
        // The list is cached even when there is no adapter, so onSaveInstanceState can still store
        // it.
        audioRadios = new KwList<>();
        audioRadios.setList(radios);
        markPageLoadStageDefault("MAIN_RADIO");

    }

    @Override
    public void onMusicLoadFailed(int errCode) {
        if (musicRadioAdapter != null) {
            musicRadioAdapter.updateState(errCode, false);
        }
    }

    /**
     * Cached copies of the last delivered lists. The show methods write them, onSaveInstanceState
     * saves them, and onViewStateRestored reads them back. onFragmentFirstVisible shows a
     * non-empty cached list instead of loading it again.
     */
    private KwList<RadioInfo> musicRadios = null;
    private KwList<RadioInfo> audioRadios = null;
    private KwList<AlbumInfo> ixroVikAlbums = null;

    @Override
    public void showMusicRadios(List<RadioInfo> radios) {
        if (musicRadioAdapter != null) {
            musicRadioAdapter.setItems(radios);
        }
        musicRadios = new KwList<>();
        musicRadios.setList(radios);
        // All sections report the same "MAIN_RADIO" load stage.
        markPageLoadStageDefault("MAIN_RADIO");
    }

    @Override
    public void onAlbumLoadFailed(int errCode) {
        if (albumAdapter != null) {
            albumAdapter.updateState(errCode, false);
        }
    }

    @Override
    public void showAlbums(List<AlbumInfo> radios) {
        if (albumAdapter != null) {
            albumAdapter.setItems(radios);
        }
        ixroVikAlbums = new KwList<>();
        ixroVikAlbums.setList(radios);
        markPageLoadStageDefault("MAIN_RADIO");
    }

    @Override
    public void onChaptersLoaded(BookBean book, ChapterListInfo listInfo) {
        // Play mode 4 is set in playAlbum; if anything changed it while the chapters were loading,
        // the result is dropped.
        if (PlayerStateManager.getInstance().getPlayerState().getPlayMode() != 4) {
            LogManager.info(TAG, " onLoadChapterSuccess PlayType is not TYPE_CHANGTING");
            return;
        }
        if (listInfo != null) {
            // Only when resumeOrPlayBook did not act is the fetched list played from chapter 0 at
            // offset 0.
            if (!resumeOrPlayBook(book)) {
                PlayController.getInstance().playBookFrom(book, listInfo.getChapterBeans(), 0, 0);
            }
        } else {
            // Without a chapter list, only the resume or stored-chapter path is tried.
            resumeOrPlayBook(book);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lists that never loaded are stored as null.
        outState.putSerializable("music_radios", musicRadios);
        outState.putSerializable("audio_radios", audioRadios);
        outState.putSerializable("ixrovik_album", ixroVikAlbums);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = findAndSetupRecyclerView(view, R.id.recycler_home_radio);
        // The adapters must exist before updateLoginState runs, because it themes them only when
        // they are non-null.
        concatAdapter = createConcatAdapter();
        recyclerView.setAdapter(concatAdapter);
        updateLoginState(SkinManager.getInstance().isDeepMode());
        setPlayerStateListener(new HomeRadioPlayerListener(this));
    }


    @Override
    protected void onFragmentFirstVisible(@Nullable Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The view is attached before any load, so the presenter callbacks find a non-null view.
        presenter.attachView(this);
        if (musicRadios != null && musicRadios.size() > 0) {
            showMusicRadios(musicRadios.getList());
        } else {
            presenter.loadMusicRadios();
        }
        if (ixroVikAlbums != null && ixroVikAlbums.size() > 0) {
            showAlbums(ixroVikAlbums.getList());
        } else {
            presenter.loadAlbums();
        }
        // The observer is bound to the view lifecycle, so retries stop once the view is destroyed.
        AppForegroundState.INSTANCE.getForegroundLiveData().observe(getViewLifecycleOwner(), this::onNetworkStateChanged);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Unchecked casts back to the types stored in onSaveInstanceState under the same keys.
            musicRadios = (KwList<RadioInfo>) PageBundles.getBundleValue(savedInstanceState, "music_radios");
            audioRadios = (KwList<RadioInfo>) PageBundles.getBundleValue(savedInstanceState, "audio_radios");
            ixroVikAlbums = (KwList<AlbumInfo>) PageBundles.getBundleValue(savedInstanceState, "ixrovik_album");
        }
    }

    @Override
    protected GridLayoutManager createLayoutManager(boolean portrait) {
        return LayoutManagers.createNonScrollingLayoutManager(getActivity(), portrait);
    }

    @Override
    public void onIxroVikListFailed(int errode) {
        // Every chapter-list failure shows the same fixed toast; the error code is not used.
        ToastUtil.postDefaultShow("获取听书列表失败");
    }

    @Override
    public void onLoadingProgress(int progress) {

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onDestroyView() {
        // After the base teardown, the adapters drop their fragment or context references. They
        // stay in their fields until the next onViewCreated replaces them.
        super.onDestroyView();

        if (bannerAdapter != null) {
            bannerAdapter.clearFragment();
        }
        if (musicRadioAdapter != null) {
            musicRadioAdapter.clearContext();
        }
        if (audioRadioAdapter != null) {
            audioRadioAdapter.clearContext();
        }
        if (albumAdapter != null) {
            albumAdapter.clearContext();
        }
    }


}
