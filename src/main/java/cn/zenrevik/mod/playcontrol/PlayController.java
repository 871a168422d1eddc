/*
 * Drives a now-playing control panel. It binds the cover, titles, seek bar, play, previous and
 * next buttons, a play list panel and trial or karaoke prompt bars found in a host view, and keeps
 * them in step with PlayerStateManager and the playback services. The host calls a constructor,
 * then onResume, which registers the listeners and repaints everything from the current
 * PlayerState, and later onPause or onDestroyView, which remove those listeners again. Listener
 * callbacks funnel into onPlayerStateChanged, updateProgress, updateCover, setPlayerListVisibility
 * and updateTryListeningState, which mostly read the shared player state rather than the event
 * payloads. Clicks and seek-bar drags go the other way, into the playback controllers and
 * services. In portrait mode the constructor returns before binding anything, so every view field
 * can be null and most methods check for that.
 */
package cn.zenrevik.mod.playcontrol;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import ad.splash.AudioAdUtils;
import app.torrolia.TorroLiaTipPresenter;
import app.torrolia.TorroLiaTipView;
import app.torrolia.TipView;
import cn.zenrevik.base.util.DensityUtils;
import app.imageloader.skin.ImageRequestBuilder;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.karaoke.stats.MusicPlayingLogger;
import karaoke.KaraokeUtils;
import freeplay.MusicLimitChecker;
import app.zenratro.LimitLogUtils;
import app.log.LogManager;
import app.message.MessageBus;
import app.message.MessageType;
import app.bus.Event;
import app.bus.MessageId;
import app.holder.SlotHolder;
import app.bus.MessageManager;
import app.base.task.ModeListener;
import app.base.task.PlayStateListener;
import app.base.task.ReadyListener;
import app.base.task.RepeatListener;
import app.base.task.SearchListener;
import app.event.EmptyKaraokeListener;
import app.event.EmptyMusicListListener;
import app.callback2.ViewStateCallback;
import page.PageOperations;
import app.playlist.pagination.PlaylistPaginationHelper;
import app.playback3.CircleImageUtils;
import app.playback3.MusicListUtils;
import app.playback3.PlayMusicUtils;
import playback.SeekBarStyler;
import app.playback3.ToastUtil;
import app.adapter.PlayingListAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.log2.LogReporter;
import app.player5.ServiceHub;
import app.player5.ServiceLocator;
import app.ui.facade.AppShell;
import app.ui.facade.UiBridge;
import app.skin.ColorTintHelper;
import app.skin.SkinManager;
import app.subscribe.SubscribeMgr;
import app.subscribe.SubscribeMgrImpl;
import app.playcontrol.IxroVikPlayHelper;
import daldaro.ChapterPlayCallback;
import app.player.listener.PlayListenerAdapter;
import app.userinfo.UserInfoHelper;
import app.bitmap.ViewStyler;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.CircleImageView;
import cn.zenrevik.base.uilib.CircleProgressView;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ClickGuard;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.mod.karaoke.KaraokeConfigInfo;
import cn.zenrevik.mod.karaoke.KaraokeManger;
import cn.zenrevik.mod.karaoke.KaraokeTryInfo;
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlayConfig;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ixrovik.fragment.TSNowPlayingFragment;
import cn.zenrevik.ui.view.MarqueeTextView;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import java.util.List;
import java.util.Objects;

public class PlayController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ViewStateCallback {

    /**
     * Image request options shared by every instance and built once in the static block. The two
     * cover options serve the circular cover in day and night skins, and the two progress-cover
     * options serve the ring cover view. roundCoverOptions is only applied to the remote play and
     * pause icons.
     */
    private static final KwRequestOptions dayCoverOptions;
    private static final KwRequestOptions nightCoverOptions;
    private static final KwRequestOptions dayProgressCoverOptions;
    private static final KwRequestOptions nightProgressCoverOptions;
    private static final KwRequestOptions roundCoverOptions;

    private static final ImageRequestBuilder imageLoader;

    static {
        // Both cover options decode at a fixed 500 by 500 as PNG with ARGB_8888. Each uses the
        // same resource for placeholder and error, so a failed load looks the same as a cover that
        // has not arrived yet; only that resource differs between day and night.
        KwRequestOptions options = GlideCacheUtil.getDefaultOptions().override(500, 500);
        KwRequestOptions.CompressFormat format = KwRequestOptions.CompressFormat.PNG;
        KwRequestOptions pngOptions = options.format(format);
        KwRequestOptions.DecodeFormat decodeFormat = KwRequestOptions.DecodeFormat.PREFER_ARGB_8888;
        dayCoverOptions = pngOptions.decodeFormat(decodeFormat).placeholder(2131165839).error(2131165839).build();
        nightCoverOptions = GlideCacheUtil.getDefaultOptions()
                .override(500, 500)
                .format(format)
                .decodeFormat(decodeFormat)
                .placeholder(2131165840)
                .error(2131165840)
                .build();
        // The progress-cover options come from createOptions with the value returned by the shared
        // AppShell, unlike the fixed-size cover options above.
        AppShell shell = UiBridge.impl;
        dayProgressCoverOptions = GlideCacheUtil.createOptions(shell.getSplashDelayMs())
                .placeholder(2131165841)
                .error(2131165841)
                .build();
        nightProgressCoverOptions = GlideCacheUtil.createOptions(shell.getSplashDelayMs())
                .placeholder(2131165842)
                .error(2131165842)
                .build();
        roundCoverOptions = GlideCacheUtil.createOptions(3).placeholder(2131165367).build();
        // A single loader, built from the application instance, serves every image load in this
        // class.
        imageLoader = GlideCacheUtil.getContextManager(KwApp.getInstance());
    }

    /**
     * Set from the constructor's isShowNight flag. updateTheme ORs it with the skin's deep mode,
     * so a controller built with it true always draws the night resources.
     */
    private boolean useLargeCover;

    /**
     * Application context from KwApp, used for resources, strings and the blur transform.
     */
    private Context appContext;

    private RelativeLayout coverContainer;
    private ImageView miniCoverImage;
    private ImageView bgCoverImage;
    private View coverBgView;
    private CircleImageView coverImage;
    private CircleProgressView progressCoverView;

    private View karaokeLayout;
    private View karaokeLayoutBottom;
    private ImageView karaokeIcon;
    private ImageView karaokeIconSecond;
    private TextView karaokeTitle;
    private TextView karaokeSubtitle;
    private TextView karaokeLine1;
    private TextView karaokeLine2;
    private TextView karaokeLine3;
    private View panelView;
    private TextView panelTitleView;
    private View playControlEntry;
    private View miniBarEntry;
    private View bottomBarView;
    private View bottomBarViewSecond;
    private View nowPlayingEntry;
    private ImageView coverBadge;
    private ImageView playButton;
    private ImageView qualityIcon;
    private ImageView qualityIconSecond;
    private ImageView qualityLevelIcon;
    private ImageView modeButton;
    private ImageView openListButton;

    private TextView artistView;
    private TextView artistSecondView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView prevButton;
    private TextView prevTextButton;
    private TextView nextButton;
    private TextView statusText;
    private TextView songNameSecondView;

    private MarqueeTextView songNameView;
    private SeekBar progressSeekBar;
    private Animatable topLoadAnim;
    private Animatable bottomLoadAnim;
    /**
     * Remember the last state setLoadingVisible applied to each loading view, so repeated calls
     * with the same value change nothing and do not restart the animations.
     */
    private boolean topLoadingShown;
    private boolean bottomLoadingShown;
    private LoadView topLoadView;
    private LoadView bottomLoadView;
    private View seekBarContainer;
    /**
     * True from the start of a seek-bar drag until a finished seek, a failed or initial state, or
     * a content change clears it. While it is set, updateProgress leaves the thumb and time label
     * alone and onProgressChanged writes the label instead.
     */
    private boolean isSeeking;
    private TextView playControlTipText;
    private TextView miniBarTipText;
    private LinearLayout tryPanel;
    private TextView try30Text;
    private TextView tryHintButton;
    private TextView closeListButton;
    private TipView floatingView;
    private RecyclerView recyclerView;
    /**
     * String read in the constructor and appended to the source path logged when a now-playing
     * page is opened.
     */
    private String sourceId;
    /**
     * Built lazily on the first decor image load in updateCoverBackground, because its size and
     * corner radius come from appContext resources; later loads reuse it.
     */
    private KwRequestOptions blurCoverOptions;
    private PlayingListAdapter adapter;

    /**
     * The pagination listener added in initList, kept so onDestroyView can remove it from the
     * RecyclerView and drop the reference.
     */
    @Nullable
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * True only while the finger is on the seek bar; it stops the state and content callbacks from
     * clearing isSeeking in the middle of a drag.
     */
    private boolean isDragging = false;
    /**
     * Reset to false in onPlayerStateChanged whenever the current song changes.
     */
    private boolean tryShown = false;
    /**
     * Root of the source path logged when a click opens a now-playing page; null until
     * setSourceType is called.
     */
    private SourceType sourceType;

    /**
     * Same as the two-argument constructor with isShowNight false.
     */
    public PlayController(View view) {
        this(view, false);
    }

    /**
     * Guards registerObservers and unregisterObservers, so each listener set is added at most once
     * and removed only after it was added.
     */
    private boolean observersRegistered = false;
    /**
     * The song seen by the last onPlayerStateChanged call; a song that is not equal to it resets
     * tryShown.
     */
    private Music lastMusic = null;

    /**
     * When the main activity exists, opens the pay web page taken from the current song's limit
     * info, then logs a click with the text of the shown tip. The tag picks which tip is logged:
     * "xianmian_playcontrol" logs playControlTipText, "xianmian_minibar" logs miniBarTipText, and
     * any other tag logs nothing.
     */
    private void reportPlayTip(String tag) {
        MainActivity activity = MainActivity.getMainActivity();
        Music currentMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (Objects.nonNull(activity)) {
            ZenraTroPlayConfig info = MusicLimitChecker.getLimitInfo(currentMusic.rid);
            if (info != null) {
                JumpUtils.jumpToWebPage(activity, info.getPayUrl(), tag, false);
            }
        }
        if ("xianmian_playcontrol".equals(tag) && playControlTipText != null) {
            LimitLogUtils.INSTANCE.logPlayCardFreeClick(playControlTipText.getText().toString());
        } else if ("xianmian_minibar".equals(tag) && miniBarTipText != null) {
            LimitLogUtils.INSTANCE.logMinibarFreeClick(miniBarTipText.getText().toString());
        }
    }

    /**
     * Shows the VIP prompt on the main activity, if one is alive, with the fixed
     * "vipcontent_vipsong_try" source.
     */
    private void openVipTry() {
        MainActivity activity = MainActivity.getMainActivity();
        if (Objects.nonNull(activity)) {
            activity.showVipPrompt("vipcontent_vipsong_try", false);
        }
    }

    /**
     * The favourite button's action depends on the play type: 1 toggles the song favourite, 4
     * subscribes to the book, 5 toggles the FM favourite after login.
     */
    private void handlePlayStatusClick(int currentStatus) {
        // In play mode 5, a user with a local session reaches PlayerStateManager.togglePlayPause.
        // Without a session only the login dialog is shown. Modes other than 1, 4 and 5 are
        // ignored.
        switch (currentStatus) {
            case 1:
                downloadCurrentMusic();
                break;
            case 4:
                toggleCollect();
                break;
            case 5:
                if (!UserInfoHelper.hasLocalSession()) {
                    MainActivity activity = MainActivity.getMainActivity();
                    if (Objects.nonNull(activity)) {
                        DialogUtils.showLoginDialog(activity);
                    }
                    return;
                }
                PlayerStateManager.getInstance().togglePlayPause();
                break;
            default:
                break;
        }
    }

    /**
     * With no current song a toast is posted and nothing else happens; otherwise that song's
     * favourite flag is toggled through MusicListUtils.toggleFavoriteChecked.
     */
    private void downloadCurrentMusic() {
        Music song = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (song == null) {
            ToastUtil.postDefaultShow(appContext.getString(2131755538));
            return;
        }
        MusicListUtils.toggleFavoriteChecked(song, 15);
    }

    /**
     * Without a session only the login dialog appears, and with no current book nothing happens.
     * Otherwise the book is subscribed through SubscribeMgrImpl. The callback flag picks the
     * toast, true for an added subscription and false for a removed one, and onFailure posts the
     * failure toast.
     */
    private void toggleCollect() {
        if (!UserInfoHelper.hasLocalSession()) {
            MainActivity activity = MainActivity.getMainActivity();
            if (Objects.nonNull(activity)) {
                DialogUtils.showLoginDialog(activity);
            }
            return;
        }
        BookBean bean = IxroVikPlayHelper.getInstance().getCurrentBook();
        if (Objects.nonNull(bean)) {
            SubscribeMgrImpl.getInstance().subscribe(bean, new SubscribeMgr.SubscribeCallback() {
                @Override
                public void onResult(boolean subscribe) {
                    if (subscribe) {
                        ToastUtil.postDefaultShow("收藏成功");
                    } else {
                        ToastUtil.postDefaultShow("取消收藏成功");
                    }
                }

                @Override
                public void onFailure() {
                    ToastUtil.postDefaultShow("操作失败");
                }
            });
        }
    }

    /**
     * Does nothing unless registration happened. The flag is cleared first, then the
     * PlayerStateManager and MessageManager listeners are removed in the same order
     * registerObservers adds them.
     */
    private void unregisterObservers() {
        if (!observersRegistered) return;
        observersRegistered = false;
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
        PlayerStateManager.getInstance().removeProgressListener(playStateObserver);
        MessageManager.getInstance().removeMessageListener(SlotHolder.THEME_CHANGED, themeObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot9, playListObserver);
        MessageManager.getInstance().removeMessageListener(SlotHolder.OBSERVER_PLAY_MODE, playItemObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, playControlObserver);
        MessageBus.getInstance().postSticky(MessageType.TS_PLAY_CONTROL, tsPlayObserver);
        MessageManager.getInstance().removeMessageListener(SlotHolder.slotZ, themeRefreshObserver);
        MessageManager.getInstance().removeMessageListener(SlotHolder.slotKaraokeConfig, karaokeConfigObserver);
    }

    /**
     * Progress listener: each progress tick from PlayerStateManager goes straight to
     * updateProgress with the state it carries.
     */
    private final PlayerStateManager.PlayerStateCallback playStateObserver = this::updateProgress;
    /**
     * isPlayerVisible tracks whether the play list panel is open; isResumed tracks whether
     * onResume ran without a later onPause. Together they gate refreshList and the play-index
     * observer below.
     */
    private boolean isPlayerVisible = false;
    private boolean isResumed = false;

    /**
     * Plays a list index requested through MessageManager. It acts only while the list panel is
     * open on a resumed controller and the adapter has rows. The adapter's play type picks a song
     * for 1 or a book chapter for 4; any other type is ignored.
     */
    private final ModeListener playItemObserver = new ModeListener() {
        @Override
        public void setPlayModeIndex(int index) {
            if (isPlayerVisible && isResumed) {
                PlayingListAdapter listAdapter = adapter;
                if (listAdapter == null || listAdapter.getItemCount() == 0) {
                    return;
                }
                int playType = listAdapter.getPlayType();
                if (playType == 1) {
                    playMusicAt(listAdapter, index);
                } else if (playType == 4) {
                    playTsChapter(index);
                }
            }
        }
    };

    /**
     * On a resume event, the adapter is emptied when the source list for the current play mode is
     * null or empty (songs for mode 1, chapters for mode 4), and then the button and rows are
     * refreshed. The other callbacks only recompute the trial and karaoke prompts, each with its
     * own log tag.
     */
    private final PlayStateListener playControlObserver = new EmptyKaraokeListener() {
        @Override
        public void onResume() {
            if (Objects.nonNull(adapter)) {
                int type = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
                if (type == 1) {
                    MusicList musics = ServiceHub.getNetworkInfo().getCurPlayList();
                    if (Objects.isNull(musics) || musics.isEmpty()) {
                        adapter.clearItems();
                    }
                } else if (type == 4) {
                    List<ChapterBean> musics = IxroVikPlayHelper.getInstance().getChapterList();
                    if (Objects.isNull(musics) || musics.isEmpty()) {
                        adapter.clearItems();
                    }
                }
            }
            refreshListAndState(PlayerStateManager.getInstance().getPlayerState());
        }

        @Override
        public void onMusicRemoved(Music music) {
            updateTryListeningState("IPlayControlObserver_RealPlay");
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode errorCode) {
            updateTryListeningState("IPlayControlObserver_PlayFailed");
        }

        @Override
        public void onDownloadResult(boolean isSuc, String filePath) {
            updateTryListeningState("IPlayControlObserver_OpenOrCloseKaraoke");
        }
    };

    /**
     * When a chapter is prepared, the next chapter page is requested (unless chapter download is
     * on) and the prompts are recomputed.
     */
    private final ChapterPlayCallback tsPlayObserver = new PlayListenerAdapter() {
        @Override
        public void onPrepared() {
            tsLoadMore();
            updateTryListeningState("TSIPlayControlObserver_ReadyPlay");
        }

        // Replaces the adapter rows with the helper's full chapter list only under four
        // conditions: nextPosition is 200, the loaded page is not empty, the adapter shows
        // chapters, and both lists start with the same book id. A page from another book is only
        // logged.
        @Override
        public void onChaptersLoaded(boolean isDesc, List<ChapterBean> list, int nextPosition) {
            if (nextPosition == 200 && Objects.nonNull(list) && !list.isEmpty() && isTsMode()) {
                List<ChapterBean> chapters = IxroVikPlayHelper.getInstance().getChapterList();
                if (Objects.nonNull(chapters) && Objects.nonNull(adapter) && isSameBook(chapters, list)) {
                    adapter.setItems(4, chapters);
                } else {
                    LogManager.debug("PlayController","IPlayControlObserver_Request_More ignore update, different book!");
                }
            }
        }
    };

    /**
     * Stored by setControllerVisibility; only showBigController is passed on, to the playing
     * logger in updateFloatingState.
     */
    private boolean showBigController = false;
    private boolean showMinController = false;
    /**
     * Background drawable for the cover area in deep mode; the three-argument constructor replaces
     * it.
     */
    private int defaultCoverRes = 2131165304;

    /**
     * setPlayerListVisibility posts these scroll tasks 200 ms ahead and removes any pending one
     * before each post, so at most one of each waits at a time.
     */
    private final Runnable musicScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollToCurrentMusic();
        }
    };


    private final Runnable tsScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollTsToCurrent();
        }
    };

    /**
     * Recomputes the prompts when the karaoke config changes, with the event id appended to the
     * log tag.
     */
    private Event karaokeConfigObserver = new SearchListener() {
        @Override
        public void onSearchResult(String eventID) {
            updateTryListeningState("onKaraokeConfigChange" + eventID);
        }
    };

    /**
     * Requests the next page of chapters only when chapter download is off; with download on, the
     * list is left as it is.
     */
    private void tsLoadMore() {
        boolean isDownload = app.playback3.PlayController.getInstance().isTsDownloadEnabled();
        LogManager.info("PlayController", "tsLoadMore isPlayDownload：" + isDownload);
        if (!isDownload) {
            IxroVikPlayHelper.getInstance().fetchMoreChapters(true);
        }
    }

    /**
     * True only when the adapter exists and currently holds chapters, that is play type 4.
     */
    private boolean isTsMode() {
        return Objects.nonNull(adapter) && (adapter.getPlayType() == 4);
    }

    /**
     * A song counts as free-trial when it is a limit song that is not marked exempt; with no
     * current song the result is false. updateTryListeningState and the exposure logs use the same
     * test.
     */
    private static boolean isFreeTrialMusic() {
        Music m = ServiceHub.getNetworkInfo().getCurrentMusic();
        return Objects.nonNull(m) && MusicLimitChecker.isLimitMusic(m) && !m.isLimitExempt();
    }

    /**
     * Scrolls to the helper's play position only if the adapter has more rows than that position
     * and the list is idle, so a fling in progress is not cut short; all rows are rebound
     * afterwards. For example, position 12 with 10 rows does nothing.
     */
    private void scrollTsToCurrent() {
        int pos = IxroVikPlayHelper.getInstance().getPlayPosition();
        PlayingListAdapter adapter = this.adapter;
        if (adapter != null && adapter.getItemCount() > pos && (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)) {
            recyclerView.scrollToPosition(pos);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the current song's index in the current play list. An index of -1 (song not in the
     * list), a missing RecyclerView, or a list that is still scrolling skips the scroll.
     */
    private void scrollToCurrentMusic() {
        Music m = ServiceHub.getNetworkInfo().getCurrentMusic();
        MusicList list = ServiceHub.getNetworkInfo().getCurPlayList();
        if (m != null && adapter != null && list != null) {
            int idx = list.indexOfMusic(m);
            if (idx >= 0 && recyclerView != null && (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)) {
                recyclerView.scrollToPosition(idx);
            }
        }
    }

    /**
     * After a playlist merge the rows are reloaded without scrolling to the current song.
     */
    private EmptyMusicListListener playListObserver = new EmptyMusicListListener() {
        @Override
        public void onPlaylistMerge(String scene, List<Music> newSongs, List<Music> oldSongs) {
            setPlayerListVisibility(false);
        }
    };

    /**
     * Opens the now-playing page that matches the play mode: 1 for songs, 4 for book chapters, 5
     * for NowPlayingFmFragment; other values do nothing.
     */
    public static void openNowPlaying(int type) {
        switch (type) {
            case 1:
                NowPlayingFragment.openNowPlayingPage();
                break;
            case 4:
                TSNowPlayingFragment.openNowPlayingPage();
                break;
            case 5:
                NowPlayingFmFragment.openNowPlayingPage();
                break;
            default:
                break;
        }
    }

    /**
     * Shows one karaoke guide in place of the plain trial entries. The first true flag wins, in
     * the order tryStart, then tryIng or zhufu, then tryEnd. The winner sets the manager's guide
     * state, picks the matching config info and restyles the icons and title. With no config, or
     * with no flag true, both karaoke layouts end up hidden. Callers pass
     * canShowTryingGuideWhenPlay as zhufu.
     */
    private void updateKaraokeText(boolean tryStart, boolean tryIng, boolean zhufu, boolean tryEnd, Music music, String id) {
        // The plain trial entries are hidden first on every path, including the early return, so
        // they never show next to a karaoke guide.
        ViewStyler.hide(playControlEntry);
        ViewStyler.hide(miniBarEntry);

        KaraokeManger manager = KaraokeManger.INSTANCE;
        KaraokeConfigInfo configInfo = manager.getConfig();
        if (Objects.isNull(configInfo)) {
            ViewStyler.hide(karaokeLayout);
            ViewStyler.hide(karaokeLayoutBottom);
            LogManager.error("PlayController", "setKaraokeText configInfo is null");
            return;
        }
        KaraokeTryInfo showInfo = null;
        if (tryStart) {
            manager.setGuideState(manager.getGuideTryStart());
            showInfo = configInfo.getTryStartInfo();
            ViewBatchUtils.setImageDrawable(appContext.getResources().getDrawable(2131492893), karaokeIcon);
            ViewBatchUtils.setTextColor(appContext.getResources().getColor(2131034313), karaokeTitle);
            ViewBatchUtils.setImageDrawable(appContext.getResources().getDrawable(2131492891), karaokeIconSecond);
            updateTitleColor(SkinManager.getInstance().isDeepMode());
            LogManager.info("PlayController", "setKaraokeText showTryStart src:" + id);
        } else if (tryIng || zhufu) {
            manager.setGuideState(manager.getGuideTryIng());
            showInfo = configInfo.getTryingInfo();
            ViewBatchUtils.setImageDrawable(appContext.getResources().getDrawable(2131492893), karaokeIcon);
            ViewBatchUtils.setTextColor(appContext.getResources().getColor(2131034313), karaokeTitle);
            ViewBatchUtils.setImageDrawable(appContext.getResources().getDrawable(2131492891), karaokeIconSecond);
            updateTitleColor(SkinManager.getInstance().isDeepMode());
            LogManager.info("PlayController", "setKaraokeText showTryIng src:" + id);
        } else if (tryEnd) {
            manager.setGuideState(manager.getGuideTryEnd());
            showInfo = configInfo.getTryEndInfo();
            ViewBatchUtils.setImageDrawable(appContext.getResources().getDrawable(2131492892), karaokeIcon);
            ViewBatchUtils.setTextColor(appContext.getResources().getColor(2131034651), karaokeTitle);

            ViewBatchUtils.setBackgroundDrawable(appContext.getResources().getDrawable(2131492894), karaokeIconSecond);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(SkinManager.getInstance().isDeepMode() ? 2131034314 : 2131034342), karaokeLine2, karaokeLine3);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(!SkinManager.getInstance().isDeepMode() ? 2131034341 : 2131034342), karaokeLine1);
            LogManager.info("PlayController", "setKaraokeText showTryENd src:" + id);
        }
        if (Objects.nonNull(showInfo)) {
            updateFloatingState();
            ViewStyler.show(karaokeLayout);
            ViewStyler.show(karaokeLayoutBottom);
            // Without sharing enabled, the view with id 2131231405 inside the bottom layout is
            // hidden. The constructor binds that same id as tryPanel.
            if (!UiBridge.impl.getShareProvider().isShareEnabled()) {
                View v = karaokeLayoutBottom;
                if (Objects.nonNull(v)) {
                    ViewStyler.hide(v.findViewById(2131231405));
                }
            }
            // Number substituted into the guide text. For the count type it becomes the remaining
            // uses when both counters are non-zero: 5 in total with 2 used gives 3. If either
            // counter is zero, the config's own number stays. With zhufu, the config's seconds
            // replace it.
            int num = configInfo.getNum();
            boolean isNumType = Objects.equals(configInfo.getType(),manager.getNumTypeKey());
            if (isNumType) {
                KaraokeUtils karaokeUtils = KaraokeUtils.INSTANCE;
                int curAllNum = karaokeUtils.getCurAllNum();
                int curUserNum = karaokeUtils.getCurUseNum();
                num = (curAllNum != 0 && curUserNum != 0) ? curAllNum - curUserNum : num;
                if (zhufu) {
                    num = configInfo.getSeconds();
                }
            }
            // A try-start on a trial song, when clearUserData() is false, uses the non-VIP text as
            // it stands. The trying guide uses its closing text, and every other case uses the
            // general text; these last two have the number formatted in.
            String TopText;
            String buttonText;
            if (tryStart && PlayMusicUtils.isTrialMusic(music) && !UserInfoHelper.clearUserData()) {
                TopText = showInfo.getNotVipText();
                buttonText = showInfo.getNotVipButText();
            } else if (tryIng) {
                TopText = manager.formatTryText(showInfo.getTryingCloseText(),num);
                buttonText = showInfo.getTryingCloseButText();
            } else {
                TopText = manager.formatTryText(showInfo.getText(),num);
                buttonText = showInfo.getButText();
            }
            ViewBatchUtils.setTextCharSequence(TopText, karaokeLine1, karaokeTitle);
            ViewBatchUtils.setTextCharSequence(buttonText, karaokeLine2, karaokeSubtitle);
        } else {
            ViewStyler.hide(karaokeLayout);
            ViewStyler.hide(karaokeLayoutBottom);
            LogManager.error("PlayController", "setKaraokeText chidInfo is null");
        }
    }

    /**
     * Paints the cover background, then loads the decor images that the task manager gives for the
     * current orientation and skin. With no decor URL, both decor images are hidden. If
     * bgCoverImage is missing, the method returns before reaching miniCoverImage, which then keeps
     * its previous state.
     */
    private void updateCoverBackground(boolean isDeepMode) {
        ViewBatchUtils.setBackgroundDrawable(
                SkinManager.getInstance().getDrawable(isDeepMode ? defaultCoverRes : 2131165306),
                coverBgView);

        String url = ServiceLocator.getTaskMgr().getDecorImageUrl(ScreenUtils.getPortraitFlag(), isDeepMode);
        if (!TextUtils.isEmpty(url)) {
            if (bgCoverImage == null) {
                return;
            }

            // The blur target's height is 1.6 times the width, for example 300 px wide gives 480
            // px high, with corners rounded by the dimension radius.
            if (blurCoverOptions == null) {
                int radius = appContext.getResources().getDimensionPixelOffset(2131100911);
                int width = appContext.getResources().getDimensionPixelOffset(2131099772);
                int height = (int) (width * 1.6);
                blurCoverOptions = GlideCacheUtil.getDefaultOptions()
                        .override(width, height)
                        .format(KwRequestOptions.CompressFormat.PNG)
                        .decodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                        .transform(new CornerTransform(appContext, radius))
                        .build();
            }

            // Each image fetches its own URL again and is shown only when that URL is non-empty,
            // so one decor image can appear without the other.
            if (bgCoverImage != null) {
                String decorUrl = ServiceLocator.getTaskMgr().getDecorImageUrl(ScreenUtils.getPortraitFlag(), isDeepMode);
                if (!TextUtils.isEmpty(decorUrl)) {
                    ViewBatchUtils.setVisibility(View.VISIBLE, bgCoverImage);
                    imageLoader.loadUrl(decorUrl)
                            .apply(blurCoverOptions)
                            .into(bgCoverImage);
                } else {
                    ViewBatchUtils.setVisibility(View.GONE, bgCoverImage);
                }
            }

            if (miniCoverImage != null) {
                String secondUrl = ServiceLocator.getTaskMgr().getDecorImageUrlSecond(ScreenUtils.getPortraitFlag(), isDeepMode);
                if (!TextUtils.isEmpty(secondUrl)) {
                    ViewBatchUtils.setVisibility(View.VISIBLE, miniCoverImage);
                    imageLoader.loadUrl(secondUrl)
                            .apply(blurCoverOptions)
                            .into(miniCoverImage);
                } else {
                    ViewBatchUtils.setVisibility(View.GONE, miniCoverImage);
                }
            }
        } else {
            ViewBatchUtils.setVisibility(View.GONE, miniCoverImage, bgCoverImage);
        }
    }

    /**
     * Swaps accessibility tags 6 and 7 between the cover background and the list panel: the panel
     * carries 7 while open and 6 while closed, and the cover background carries the other tag.
     */
    private void refreshPanelSwitch() {
        AccessibilityUtil.setClickableTag(isPlayerVisible ? coverBgView : panelView, 6, "PlayController");
        AccessibilityUtil.setClickableTag(isPlayerVisible ? panelView : coverBgView, 7, "PlayController");
    }

    /**
     * Player callbacks from PlayerStateManager. A cover change reloads the cover, a state change
     * goes through onPlayerStateChanged, and a content-type change only refreshes the open-list
     * button.
     */
    private final PlayerStateManager.PlayerStateListener playerStateListener = new PlayerStateManager.PlayerStateListener() {
        @Override
        public void onCoverChanged() {
            LogManager.warn("PlayController", "[onPlayStateCoverChange]");
            updateCover(PlayerStateManager.getInstance().getPlayerState());
        }

        @Override
        public void onStateChanged(PlayerState state) {
            // A failed or initial state ends a pending seek unless the finger is still down, so
            // the thumb follows playback again.
            if (state.getStatus() == PlayerState.Status.FAILED || state.getStatus() == PlayerState.Status.INIT) {
                if (!isDragging) {
                    isSeeking = false;
                }
            }
            onPlayerStateChanged(state);
        }

        // A content-type change also ends a seek that is no longer being dragged, then refreshes
        // the list button's visibility without rebinding rows.
        @Override
        public void onContentTypeChanged() {
            if (!isDragging) {
                isSeeking = false;
            }
            updateListForState(PlayerStateManager.getInstance().getPlayerState());
        }

        @Override
        public void onSeek(int playIndex) {
            // A finished seek always ends the seek state, even during a drag, because the old
            // seek target no longer applies.
            isSeeking = false;
        }
    };

    /**
     * With an empty URL, the circular cover gets its fixed placeholder resource and the ring cover
     * a fixed image, and rotation is left untouched. Otherwise both covers load the URL with day
     * or night options chosen from the skin at call time, and rotation is reconsidered.
     */
    private void updateCover(PlayerState playerState) {
        String coverUrl = getCoverUrl(playerState);
        LogManager.warn("PlayController", "[updateCover] " + coverUrl);
        if (TextUtils.isEmpty(coverUrl)) {
            if (coverImage != null) {
                imageLoader.loadResId(2131165839)
                        .apply(SkinManager.getInstance().isDeepMode() ? nightCoverOptions : dayCoverOptions)
                        .into(coverImage);
            }
            if (progressCoverView != null) {
                progressCoverView.setImageResource(2131165841);
            }
        } else {
            if (coverImage != null) {
                imageLoader.loadUrl(coverUrl)
                        .apply(SkinManager.getInstance().isDeepMode() ? nightCoverOptions : dayCoverOptions)
                        .into(coverImage);
            }
            if (progressCoverView != null) {
                imageLoader.loadUrl(coverUrl)
                        .apply(SkinManager.getInstance().isDeepMode() ? nightProgressCoverOptions : dayProgressCoverOptions)
                        .into(progressCoverView);
            }
            updateCoverRotate(playerState);
        }
    }

    /**
     * Rotation is a single static flag in CircleImageUtils, so the two cover views cannot rotate
     * separately; when the ring cover is visible, its decision is applied last and wins. The cover
     * turns only while the state is PLAYING, a cover URL exists and no audio ad is playing. An ad
     * also resets the shared angle to 0 and redraws.
     */
    private void updateCoverRotate(PlayerState playerState) {
        LogManager.debug("PlayController", "[updateCoverRotate]");
        String coverUrl = getCoverUrl(playerState);
        boolean isRotate = playerState != null && playerState.getStatus() == PlayerState.Status.PLAYING;
        AudioAdUtils ads = AudioAdUtils.INSTANCE;
        boolean isAdPlaying = ads.isAdPlaying();

        if (TextUtils.isEmpty(coverUrl)) {
            LogManager.debug("PlayController", "[updateCoverRotate]-1-false");
            CircleImageUtils.setAnimating(false);
            return;
        }

        if (coverImage != null) {
            if (isRotate && !isAdPlaying) {
                LogManager.debug("PlayController", "[updateCoverRotate]-1-true");
                CircleImageUtils.setAnimating(true);
            } else {
                if (isAdPlaying) {
                    CircleImageUtils.rotationAngle = 0;
                    coverImage.postInvalidate();
                }
                LogManager.debug("PlayController", "[updateCoverRotate]-2-false");
                CircleImageUtils.setAnimating(false);
            }
        }

        if (progressCoverView != null && progressCoverView.getVisibility() == View.VISIBLE) {
            if (isRotate && !isAdPlaying) {
                LogManager.debug("PlayController", "[updateCoverRotate]-2-true");
                CircleImageUtils.setAnimating(true);
            } else {
                if (isAdPlaying) {
                    CircleImageUtils.rotationAngle = 0;
                    progressCoverView.postInvalidate();
                }
                LogManager.debug("PlayController", "[updateCoverRotate]-3-false");
                CircleImageUtils.setAnimating(false);
            }
        }
    }

    /**
     * The button is shown only while state.isPaused() is true, and is made invisible (keeping its
     * space) otherwise. When it is shown, isPlaying() picks between the two icon and spoken-text
     * pairs.
     */
    private void updateModeIcon() {
        if (this.modeButton == null) return;

        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        boolean isPlayList = state.isPaused();
        this.modeButton.setVisibility(isPlayList ? View.VISIBLE : View.INVISIBLE);
        if (!isPlayList) return;

        if (state.isPlaying()) {
            this.modeButton.setImageResource(2131165707);
            AccessibilityUtil.setAccessibilityTextRes(this.modeButton, 2131755087);
        } else {
            this.modeButton.setImageResource(SkinManager.getInstance().isDeepMode()
                    ? 2131165711 : 2131165710);
            AccessibilityUtil.setAccessibilityTextRes(this.modeButton, 2131755271);
        }
    }

    /**
     * Registers this controller as the current page only when it is resumed, the list panel is
     * open and the adapter has rows; in every other case the current page is cleared.
     */
    private void refreshList() {
        if (isResumed && isPlayerVisible && adapter != null && adapter.getItemCount() > 0) {
            PageOperations.setCurrentPage(this);
        } else {
            PageOperations.setCurrentPage(null);
        }
    }

    /**
     * In music mode, an audio ad, a radio list or a null or empty list hides both the list panel
     * and its button; otherwise only the button is shown and the panel is left as it is. Every
     * other mode simply shows the button.
     */
    private void updateListForState(PlayerState state) {
        if (state == null) return;

        if (state.getPlayMode() == 1) {
            if (AudioAdUtils.INSTANCE.isAdPlaying()) {
                ViewBatchUtils.setVisibility(View.GONE, panelView, openListButton);
                return;
            }

            MusicList nowPlayingList = ServiceHub.getNetworkInfo().getCurPlayList();
            if (nowPlayingList != null && nowPlayingList.getListType() == ListType.LIST_RADIO) {
                ViewBatchUtils.setVisibility(View.GONE, panelView, openListButton);
            } else if (nowPlayingList != null && !nowPlayingList.isEmpty()) {
                ViewBatchUtils.setVisibility(View.VISIBLE, openListButton);
            } else {
                ViewBatchUtils.setVisibility(View.GONE, panelView, openListButton);
            }
            return;
        }

        ViewBatchUtils.setVisibility(View.VISIBLE, openListButton);
    }

    /**
     * Button visibility first, then a rebind of every row from the adapter's current items.
     */
    private void refreshListAndState(PlayerState state) {
        updateListForState(state);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Shows the current player state and play list again, for a page that (re)appears.
     */
    public void refresh() {
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        onPlayerStateChanged(state);
        refreshListAndState(state);
    }

    /**
     * Maps the status onto the loading views and play icon without touching titles or the list.
     * BUFFERING leaves the icon as it is. Theme changes call this so the new skin's icon gets
     * loaded.
     */
    private void updatePlayButtonState() {
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        switch (state.getStatus()) {
            case BUFFERING:
                setLoadingVisible(true);
                break;
            case PLAYING:
                setLoadingVisible(false);
                updatePlayStateIcon(PLAYSTATUS_PLAY);
                break;
            case FAILED:
            case STOP:
            case INIT:
            case PAUSE:
                setLoadingVisible(false);
                updatePlayStateIcon(PLAYSTATUS_PAUSE);
                break;
            default:
                break;
        }
    }

    /**
     * Icon states for updatePlayStateIcon: NORMAL shows the plain background used while loading,
     * and PLAY and PAUSE load the matching remote or skin icon.
     */
    private final static int PLAYSTATUS_NORMAL = 0;
    private final static int PLAYSTATUS_PLAY = 1;
    private final static int PLAYSTATUS_PAUSE = 2;

    // -10000 means there is no page to reopen when the list panel is closed
    private final int defaultHashCode = -10000;
    private int pendingRequestCode = -10000;

    /**
     * The background comes from the task manager's progress colour. A colour of 0 means the skin
     * drawable is used. Any other colour becomes an oval sized to the button's current width,
     * which is 0 before layout. That drawable is the NORMAL image, and the placeholder while a
     * remote icon loads.
     */
    private void updatePlayStateIcon(int state) {
        if (this.playButton == null) return;

        int flag = ScreenUtils.getPortraitFlag();
        boolean deepMode = SkinManager.getInstance().isDeepMode();
        int tintColor = ServiceLocator.getTaskMgr().getProgressColor(flag, deepMode);
        Drawable progressDrawable;
        if (tintColor == 0) {
            progressDrawable = SkinManager.getInstance().getDrawable(2131165952);
        } else {
            GradientDrawable colorDrawable = new GradientDrawable();
            colorDrawable.setShape(GradientDrawable.OVAL);
            int size = this.playButton.getWidth();
            colorDrawable.setSize(size, size);
            colorDrawable.setColor(tintColor);
            progressDrawable = colorDrawable;
        }

        // NORMAL also tints both loading animations with one skin colour, but only when they are
        // drawables.
        switch (state) {
            case PLAYSTATUS_NORMAL:
                if (this.playButton != null) {
                    this.playButton.setImageDrawable(progressDrawable);
                    AccessibilityUtil.setContentDescription(this.playButton, "");
                }

                int tintTarget = SkinManager.getInstance().getColor(2131034499);
                if (topLoadAnim instanceof Drawable) {
                    ColorTintHelper.getInstance().tintDrawable((Drawable) topLoadAnim, tintTarget);
                }
                if (bottomLoadAnim instanceof Drawable) {
                    ColorTintHelper.getInstance().tintDrawable((Drawable) bottomLoadAnim, tintTarget);
                }
                break;
            case PLAYSTATUS_PLAY:
                // An empty icon URL falls back to a skin drawable; otherwise the remote icon loads
                // with the background drawable as placeholder. Every value other than NORMAL and
                // PLAY takes the pause branch.
                String playIconUrl = ServiceLocator.getTaskMgr().getPlayIconUrl(flag, deepMode);
                if (TextUtils.isEmpty(playIconUrl)) {
                    this.playButton.setImageDrawable(SkinManager.getInstance().getDrawable(2131165364));
                } else {
                    imageLoader.loadUrl(playIconUrl)
                            .apply(roundCoverOptions.placeholderDrawable(progressDrawable))
                            .into(this.playButton);
                }
                AccessibilityUtil.setAccessibilityTextRes(this.playButton, 2131755355);
                break;
            default:
                String pauseIconUrl = ServiceLocator.getTaskMgr().getPauseIconUrl(flag, deepMode);
                if (TextUtils.isEmpty(pauseIconUrl)) {
                    this.playButton.setImageDrawable(SkinManager.getInstance().getDrawable(2131165367));
                } else {
                    imageLoader.loadUrl(pauseIconUrl)
                            .apply(roundCoverOptions.placeholderDrawable(progressDrawable))
                            .into(this.playButton);
                }
                AccessibilityUtil.setAccessibilityTextRes(this.playButton, 2131755362);
                break;
        }
    }

    /**
     * Repaints everything that depends on PlayerState. That covers the quality icons in music
     * mode, the titles, the list rows, the play icon, the loading views and the status text,
     * followed by the mode button, the progress and the cover rotation.
     */
    private void onPlayerStateChanged(PlayerState state) {
        Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (lastMusic == null || !lastMusic.equals(music)) {
            tryShown = false;
            lastMusic = music;
        }

        // Quality icons apply only in music mode with a current song. The level icon shows the
        // first match in this order: media type 1, media type 3, lossless, free-play flag, trial,
        // free source. With no match it is hidden.
        if (music == null || state.getPlayMode() != 1) {
            ViewBatchUtils.setVisibility(View.GONE, qualityLevelIcon, qualityIcon, qualityIconSecond);
        } else {
            if (PlayMusicUtils.isStreamable(music)) {
                ViewBatchUtils.setVisibility(View.VISIBLE, qualityIcon, qualityIconSecond);
            } else {
                ViewBatchUtils.setVisibility(View.GONE, qualityIcon, qualityIconSecond);
            }

            int mediaType = music.getMediaType();
            if (mediaType == 1) {
                ViewBatchUtils.setVisibility(View.VISIBLE, qualityLevelIcon);
                ViewBatchUtils.setImageResource(2131165786, qualityLevelIcon);
            } else if (mediaType == 3) {
                ViewBatchUtils.setVisibility(View.VISIBLE, qualityLevelIcon);
                ViewBatchUtils.setImageResource(2131165779, qualityLevelIcon);
            } else if (music.isHasLossless()) {
                ViewBatchUtils.setVisibility(View.VISIBLE, qualityLevelIcon);
                ViewBatchUtils.setImageResource(2131165782, qualityLevelIcon);
            } else if (music.hasFreePlayFlag()) {
                ViewBatchUtils.setVisibility(View.VISIBLE, qualityLevelIcon);
                ViewBatchUtils.setImageResource(2131165789, qualityLevelIcon);
            } else if (music.isTrial()) {
                ViewBatchUtils.setVisibility(View.VISIBLE, qualityLevelIcon);
                ViewBatchUtils.setImageResource(2131165788, qualityLevelIcon);
            } else if (music.hasFreeSource()) {
                ViewBatchUtils.setVisibility(View.VISIBLE, qualityLevelIcon);
                ViewBatchUtils.setImageResource(2131165783, qualityLevelIcon);
            } else {
                ViewBatchUtils.setVisibility(View.GONE, qualityLevelIcon);
            }
        }

        // The player state keeps the song's name as its app name and the artist as its slogan
        // (PlayerStateManager.updateSongInfo), as the mini bar reads them.
        ViewBatchUtils.setTextCharSequence(state.getAppName(), songNameView, songNameSecondView);
        ViewBatchUtils.setTextCharSequence(state.getSlogan(), artistView, artistSecondView);

        // Rows are reloaded on every state change, and a scroll to the current item is scheduled.
        if (adapter != null) {
            setPlayerListVisibility(true);
        }

        PlayerState.Status status = state.getStatus();
        Log.e("TAg", "updatePlayerState " + status);
        // BUFFERING leaves the play icon as it is and only shows the loading views. PLAYING and
        // BUFFERING rebind the list; the stopped states do not.
        switch (status) {
            case PLAYING:
                if (songNameView != null) {
                    songNameView.setMarquee(true);
                }
                setLoadingVisible(false);
                updatePlayStateIcon(PLAYSTATUS_PLAY);
                ViewBatchUtils.setTextResource(2131755205, statusText);
                refreshListAndState(state);
                break;
            case BUFFERING:
                setLoadingVisible(true);
                refreshListAndState(state);
                if (songNameView != null) {
                    songNameView.setMarquee(false);
                }
                break;
            case FAILED:
            case STOP:
            case INIT:
            case PAUSE:
                setLoadingVisible(false);
                updatePlayStateIcon(PLAYSTATUS_PAUSE);
                ViewBatchUtils.setTextResource(2131755206, statusText);
                if (songNameView != null) {
                    songNameView.setMarquee(false);
                }
                break;
            default:
                break;
        }

        updateModeIcon();
        updateProgress(state);
        updateCoverRotate(state);
    }

    /**
     * On the ready message, a MessageManager subscriber rebuilds the seek-bar drawables, play icon
     * and cover background. The skin flag is read inside the subscriber's call rather than when
     * the message arrives.
     */
    private Event themeRefreshObserver = new ReadyListener() {
        @Override public void onReady() {
            MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                @Override
                public void call() {
                    boolean deep = SkinManager.getInstance().isDeepMode();
                    if (progressSeekBar != null) {
                        progressSeekBar.setProgressDrawable(createProgressDrawable(deep));
                        progressSeekBar.setThumb(createThumbDrawable(deep));
                    }
                    updatePlayButtonState();
                    updateCoverBackground(deep);
                }
            });
        }
    };

    /**
     * The flag is set before any listener is added, so a nested call returns at once. Before the
     * listeners are added, the floating tip view is handed to TorroLiaTipPresenter.
     */
    private void registerObservers() {
        if (observersRegistered) return;
        observersRegistered = true;

        releaseFloatingView();
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
        PlayerStateManager.getInstance().addProgressListener(playStateObserver);
        MessageManager.getInstance().addMessageListener(SlotHolder.THEME_CHANGED, themeObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot9, playListObserver);
        MessageManager.getInstance().addMessageListener(SlotHolder.OBSERVER_PLAY_MODE, playItemObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, playControlObserver);
        MessageBus.getInstance().post(MessageType.TS_PLAY_CONTROL, tsPlayObserver);
        MessageManager.getInstance().addMessageListener(SlotHolder.slotZ, themeRefreshObserver);
        MessageManager.getInstance().addMessageListener(SlotHolder.slotKaraokeConfig, karaokeConfigObserver);
    }

    /**
     * Only setRepeat matters here: its flag is taken as night mode and the whole theme is
     * repainted.
     */
    private RepeatListener themeObserver = new RepeatListener() {
        @Override
        public void onRepeatChanged() {
        }

        @Override
        public void setRepeat(boolean nightMode) {
            updateTheme(nightMode);
        }
    };

    /**
     * For FM mode 5 the seek-bar container is hidden and the bar is skipped. For example, a
     * duration of 200000 and a position of 50000 set the bar's max and progress to those values
     * and the ring cover to 0.25.
     */
    private void updateProgress(PlayerState state) {
        if (progressSeekBar != null) {
            if (state.getPlayMode() == 5) {
                ViewBatchUtils.setVisibility(View.GONE, seekBarContainer);
            } else {
                ViewBatchUtils.setVisibility(View.VISIBLE, seekBarContainer);
                int total = state.getDuration();
                int current = (int) state.getPosition();
                // When duration and position are both 0, total becomes 100 only so that the guard
                // passes; the bar still receives getDuration(). A position past the duration, or a
                // negative duration, skips the whole update.
                if (total == 0 && current == 0) {
                    total = 100;
                }
                if (total >= 0 && current <= total) {
                    progressSeekBar.setMax(state.getDuration());
                    progressSeekBar.setSecondaryProgress(state.getBufferProgress());
                    totalTimeView.setText(state.getDurationText());
                    if (!isSeeking) {
                        currentTimeView.setText(state.getPositionText());
                        progressSeekBar.setProgress((int) state.getPosition());
                    }
                }
            }
        }

        // Seeking by drag is enabled only while the ad utility reports that skipping is possible.
        AudioAdUtils adUtil = AudioAdUtils.INSTANCE;
        if (!adUtil.canSkip()) {
            if (progressSeekBar != null) progressSeekBar.setEnabled(false);
        } else {
            if (progressSeekBar != null) progressSeekBar.setEnabled(true);
        }

        // The ring cover shows the played fraction. It is 0 for mode 5 or a non-positive duration,
        // which also avoids dividing by zero.
        if (progressCoverView != null && progressCoverView.getVisibility() == View.VISIBLE) {
            if (state.getPlayMode() == 5) {
                progressCoverView.setProgress(0.0F);
            } else {
                if (state.getDuration() > 0)
                    progressCoverView.setProgress((float) state.getPosition() / state.getDuration());
                else
                    progressCoverView.setProgress(0.0F);
            }
        }
    }

    /**
     * If the rows hold a different kind of item than the current play mode, they are first
     * reloaded for that mode. The adapter's type after the reload then picks the song path or the
     * chapter path.
     */
    private void handleItemClick(BaseRecyclerAdapter adapter, int position) {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayMode() != this.adapter.getPlayType()) {
            setPlayerListVisibility(true);
        }

        int type = this.adapter.getPlayType();
        if (type == 1) {
            playMusicAt(adapter, position);
        } else if (type == 4) {
            playTsChapter(position);
        }
    }

    /**
     * Builds the list only when the layout contains a RecyclerView. The steps are: a vertical
     * layout manager, a new adapter, the configureList hook, a pagination listener keyed by this
     * class name, the item click handler and a touch listener, then the first fill with a scroll.
     */
    public void initList(View view) {
        if (recyclerView != null) {
            KwLinearLayoutManager layoutManager = new KwLinearLayoutManager(view.getContext(), KwLinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PlayingListAdapter(view.getContext());
            recyclerView.setAdapter(adapter);
            configureList(recyclerView);

            scrollListener = PlaylistPaginationHelper.INSTANCE.createLoadMoreListener(getClass().getName(), layoutManager);
            recyclerView.addOnScrollListener(scrollListener);

            adapter.setItemClickListener((adapter, position) -> {
                handleItemClick(adapter, position);
            });

            // On touch down the list asks its parent not to intercept, so an enclosing scroll
            // container leaves the gesture to the list; up or cancel hands control back. Returning
            // false lets the RecyclerView handle every event itself.
            recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            rv.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                        default:
                            break;
                    }
                    return false;
                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }
            });

            setPlayerListVisibility(true);
        }
    }

    /**
     * Negative indexes are ignored. An index that differs from the buffered chapter starts that
     * chapter of the current book at offset 0, but only if the chapter list reaches it. The same
     * index resumes playback only when the book player is neither playing nor buffering. The next
     * chapter page is requested either way.
     */
    public void playTsChapter(int index) {
        if (index >= 0) {
            List<ChapterBean> book = IxroVikPlayHelper.getInstance().getChapterList();
            if (IxroVikPlayHelper.getInstance().getBufferPosition() != index) {
                if (book != null && book.size() > index) {
                    app.playback3.PlayController.getInstance().playBookFrom(
                            IxroVikPlayHelper.getInstance().getCurrentBook(),
                            book, index, 0);
                }
            } else {
                PlayProxy.Status status = IxroVikPlayHelper.getInstance().getPlayStatus();
                if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
                    app.playback3.PlayController.getInstance().continuePlay2(4, ContinuePlayFrom.PLAY_CONTROLLER_TS_CLICK);
                }
            }
            tsLoadMore();
        }
    }

    /**
     * The index must fit both the adapter and the current play list. A different song from the
     * play position starts that song. The same song resumes only when the service is neither
     * playing nor buffering, so tapping the playing row changes nothing. All rows are rebound
     * afterwards.
     */
    public void playMusicAt(BaseRecyclerAdapter adapter, int index) {
        if (index >= 0 && index < adapter.getItemCount()) {
            int idx = ServiceHub.getNetworkInfo().getPlayPos();
            MusicList list = ServiceHub.getNetworkInfo().getCurPlayList();
            if (list == null || index >= list.size()) {
                return;
            }
            if (idx != index) {
                Music song = list.getMusic(index);
                app.playback3.PlayController.getInstance().playMusicDefault(song);
            } else {
                cn.zenrevik.service.PlayProxy.Status status = ServiceHub.getNetworkInfo().getStatus();
                if (status != cn.zenrevik.service.PlayProxy.Status.PLAYING
                        && status != cn.zenrevik.service.PlayProxy.Status.BUFFERING) {
                    app.playback3.PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.PLAY_CONTROLLER_MUSIC_CLICK);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * While the main activity is still showing, pendingRequestCode goes back to the no-page value
     * and an open list panel is closed. Listeners are removed and the current page is refreshed in
     * every case.
     */
    public void onPause() {
        LogManager.info("PlayController", "onPause----- isResumed:" + isResumed);
        isResumed = false;
        if (KwApp.isMainActivityShowing()) {
            pendingRequestCode = defaultHashCode;
            if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
                panelView.setVisibility(View.GONE);
                isPlayerVisible = false;
                refreshList();
            }
        }
        unregisterObservers();
        refreshList();
    }

    /**
     * A second call while already resumed returns at once. With expand, the caller's flags are
     * used. Otherwise the big controller is chosen whenever the play-control entry exists, and the
     * mini one only when the mini bar alone exists. Listeners are added before the repaint from
     * the current state.
     */
    public void onResume(boolean expand, boolean isShowMin, boolean enableRadio) {
        LogManager.info("PlayController", "onResume----- isResumed:" + isResumed);
        if (isResumed) {
            return;
        }

        if (expand) {
            setControllerVisibility(isShowMin, enableRadio);
        } else if (playControlEntry != null && miniBarEntry != null) {
            setControllerVisibility(true, false);
        } else if (playControlEntry != null) {
            setControllerVisibility(true, false);
        } else if (miniBarEntry != null) {
            setControllerVisibility(false, true);
        } else {
            setControllerVisibility(false, false);
        }

        isResumed = true;
        registerObservers();
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        onPlayerStateChanged(state);
        updateCover(state);
        updateTheme(SkinManager.getInstance().isDeepMode());
        updateListForState(PlayerStateManager.getInstance().getPlayerState());
        refreshList();
        updateTryListeningState("onResume");

        LogManager.info("PlayController", "onResume-----playerState.title:" + (state != null ? state.getTitle() : "null"));

        // If the list panel is still open after resuming, list page 601 is opened again and the
        // default page is remembered for when the list closes.
        MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                if (isPlayerVisible) {
                    pendingRequestCode = KwCarPlay.DEFAULT_PAGE;
                    KwCarPlay.openPage(601);
                }
            }
        });
    }

    /**
     * Reloads the adapter rows for the current play mode: songs for 1 and chapters for 4, while
     * other modes leave the rows alone. An empty source clears the rows and cancels the pending
     * scroll. With scrollToCurrent, a scroll is posted 200 ms later after any pending one is
     * removed.
     */
    public void setPlayerListVisibility(boolean scrollToCurrent) {
        if (recyclerView == null || adapter == null) return;

        int state = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
        if (state == 1) {
            MusicList list = ServiceHub.getNetworkInfo().getCurPlayList();
            if (list == null || list.isEmpty()) {
                adapter.clearItems();
                recyclerView.removeCallbacks(musicScrollTask);
                return;
            }
            adapter.setItems(1, list.getMusics());
            if (scrollToCurrent) {
                recyclerView.removeCallbacks(musicScrollTask);
                recyclerView.postDelayed(musicScrollTask, 200);
            }
        } else if (state == 4) {
            List<ChapterBean> chapters = IxroVikPlayHelper.getInstance().getChapterList();
            if (chapters == null || chapters.isEmpty()) {
                adapter.clearItems();
                recyclerView.removeCallbacks(tsScrollTask);
                return;
            }
            adapter.setItems(4, chapters);
            if (scrollToCurrent) {
                recyclerView.removeCallbacks(tsScrollTask);
                recyclerView.postDelayed(tsScrollTask, 200);
            }
        }
    }

    /**
     * Removes the listeners, detaches both cover views from CircleImageUtils' rotation, and
     * removes the pagination listener; the adapter and the views stay bound.
     */
    public void onDestroyView() {
        unregisterObservers();

        CircleImageUtils.removeCircleView(coverImage);
        CircleImageUtils.removeCircleView(progressCoverView);

        if (scrollListener != null && recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
    }

    /**
     * Closes the list panel by performing a click on the close button, which runs the close branch
     * of onClick.
     */
    @Override
    public void onPrepare() {
        if (closeListButton != null) closeListButton.performClick();
    }

    /**
     * Logs a mini bar exposure with the shown tip text, only for a free-trial song; the play-card
     * version below does the same with the play-control tip.
     */
    public void onMiniBarExposure() {
        Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (Objects.nonNull(music)) {
            boolean isFree = MusicLimitChecker.isLimitMusic(music) && !music.isLimitExempt();
            if (isFree) {
                if (miniBarTipText != null)
                    LimitLogUtils.INSTANCE.logMinibarFreeExposure(miniBarTipText.getText().toString());
            }
        }
    }

    public void onPlayControlExposure() {
        Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (Objects.nonNull(music)) {
            boolean isFree = MusicLimitChecker.isLimitMusic(music) && !music.isLimitExempt();
            if (isFree) {
                if (playControlTipText != null)
                    LimitLogUtils.INSTANCE.logPlayCardFreeExposure(playControlTipText.getText().toString());
            }
        }
    }

    /**
     * Stores both flags and reports the big-controller flag straight away.
     */
    public void setControllerVisibility(boolean showBig, boolean showMin) {
        LogManager.info("PlayController", "setShowPlayController  showBig:" + showBig + "isShowMin:" + showMin);
        showBigController = showBig;
        showMinController = showMin;
        updateFloatingState();
    }

    private void updateFloatingState() {
        // Only the big-controller flag is reported; the mini flag is stored but not passed on.
        MusicPlayingLogger.logMusicEvent(showBigController, false);
    }

    /**
     * Each loading view changes only when its remembered state differs from the request. Showing
     * the top one first resets the play button to the NORMAL background. The bottom one swaps
     * places with the status text, so only one of the two is visible at a time.
     */
    public void setLoadingVisible(boolean isLoading) {
        if (topLoadView != null && topLoadingShown != isLoading) {
            topLoadingShown = isLoading;
            if (isLoading) {
                topLoadView.setVisibility(View.VISIBLE);
                if (topLoadAnim != null) {
                    resetCoverAnim();
                    topLoadAnim.start();
                }
            } else {
                topLoadView.setVisibility(View.GONE);
                if (topLoadAnim != null) {
                    topLoadAnim.stop();
                }
            }
        }

        if (bottomLoadView != null && bottomLoadingShown != isLoading) {
            bottomLoadingShown = isLoading;
            if (isLoading) {
                bottomLoadView.setVisibility(View.VISIBLE);
                if (bottomLoadAnim != null) {
                    bottomLoadAnim.start();
                }
                if (statusText != null) {
                    statusText.setVisibility(View.GONE);
                }
            } else {
                bottomLoadView.setVisibility(View.GONE);
                if (bottomLoadAnim != null) {
                    bottomLoadAnim.stop();
                }
                if (statusText != null) {
                    statusText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void resetCoverAnim() {
        updatePlayStateIcon(PLAYSTATUS_NORMAL);
    }

    /**
     * Applies the day or night set of drawables and colours to every bound view, treating
     * useLargeCover as night. The bottom status icon and the floating tip still follow the raw
     * deep-mode flag instead.
     */
    public void updateTheme(boolean isDeepMode) {
        boolean isNightMode = useLargeCover || isDeepMode;

        updateCoverBackground(isNightMode);

        updatePlayButtonState();

        ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
                        isNightMode ? 2131165827 : 2131165826),
                nowPlayingEntry);

        ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(isNightMode ? 2131034306 : 2131034166),
                songNameView, panelTitleView, closeListButton);

        ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(isNightMode ? 2131034331 : 2131034320),
                currentTimeView, totalTimeView);

        ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(isNightMode ? 2131034611 : 2131034165),
                artistView, artistSecondView);

        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034306), statusText);

        ViewBatchUtils.setBackgroundDrawable(
                SkinManager.getInstance().getDrawable(isNightMode ? 2131165829 : 2131165828),
                miniBarEntry);

        ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(!isNightMode ? 2131034305 : 2131034306),
                prevButton, prevTextButton, nextButton, songNameSecondView);

        ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(isNightMode ? 2131034631 : 2131034630),
                playControlTipText, miniBarTipText, try30Text, tryHintButton);

        ViewBatchUtils.setImageResource(isNightMode ? 2131165673 : 2131165672,
                coverBadge);

        ViewBatchUtils.setBackgroundDrawable(
                SkinManager.getInstance().getDrawable(isNightMode ? 2131165714 : 2131165712),
                coverContainer);

        updateTitleColor(isNightMode);

        ViewBatchUtils.setBackgroundDrawable(
                SkinManager.getInstance().getDrawable(isNightMode ? 2131165774 : 2131165773), bottomBarViewSecond);
        ViewBatchUtils.setBackgroundDrawable(
                SkinManager.getInstance().getDrawable(isNightMode ? 2131166148 : 2131166147), tryPanel);
        ViewBatchUtils.setBackgroundDrawable(
                SkinManager.getInstance().getDrawable(isNightMode ? 2131165766 : 2131165765), bottomBarView);

        if (progressSeekBar != null) {
            progressSeekBar.setProgressDrawable(createProgressDrawable(isNightMode));
            progressSeekBar.setThumb(createThumbDrawable(isNightMode));
        }

        ViewBatchUtils.setBackgroundDrawable(
                SkinManager.getInstance().getDrawable(isNightMode ? 2131166006 : 2131166005),
                panelView);

        ViewBatchUtils.setImageResource(isNightMode ? 2131165709 : 2131165708,
                openListButton);

        if (statusText != null && bottomLoadAnim instanceof Drawable) {
            UiBridge.impl.updatePlayPauseIcon(
                    isDeepMode, statusText, (Drawable)bottomLoadAnim
            );
        }

        // The adapter receives the same night flag, so its rows match the panel.
        if (adapter != null)
            adapter.setNightMode(isNightMode);

        TipView view = getFloatingView();
        if (Objects.nonNull(view)) {
            view.setDarkMode(isDeepMode);
        }

        updateModeIcon();
    }

    /**
     * Gives the three karaoke lines one colour chosen by the deep-mode flag.
     */
    private void updateTitleColor(boolean deepMode){
        int color = deepMode ? 2131034314 : 2131034342;
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(color), karaokeLine1, karaokeLine2, karaokeLine3);
    }

    /**
     * The ids match views bound in the constructor: mode button, play button and status text, open
     * and close list buttons, cover and ring cover, now-playing entry, second title lines, karaoke
     * and try-end layouts, mini bar and play-control entries, and the previous and next buttons.
     * The play, previous and next actions first pass ClickGuard with the same key.
     */
    @Override
    public void onClick(View v) {
        PlayerStateManager playerStateManager = PlayerStateManager.getInstance();
        int currentStatus = playerStateManager.getPlayerState().getPlayMode();
        switch (v.getId()) {
            case 2131231196:
                handlePlayStatusClick(currentStatus);
                break;
            case 2131231242:
            case 2131231986:
                if (!ClickGuard.canClick("click_can_excute")) {
                    return;
                }
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                app.playback3.PlayController.getInstance().togglePlayPause(true);
                break;
            // Opening the list refills it with a scroll to the current item, marks it open,
            // remembers the default page for closing and opens page 601.
            case 2131231244:
                if (panelView == null) {
                    return;
                }
                setPlayerListVisibility(true);
                ViewBatchUtils.setVisibility(View.VISIBLE, panelView);
                isPlayerVisible = true;
                refreshList();
                pendingRequestCode = KwCarPlay.DEFAULT_PAGE;
                refreshPanelSwitch();
                KwCarPlay.openPage(601);
                break;
            // Taps on the cover, ring cover, now-playing entry and second title lines open the
            // now-playing page for the play mode, then log the source path built from sourceType
            // and sourceId.
            case 2131231259:
            case 2131231260:
            case 2131231385:
            case 2131231890:
            case 2131232026:
                openNowPlaying(currentStatus);
                LogReporter.reportCustomEvent(SourceType.makeSourceTypeWithRoot(sourceType).appendChild(sourceId)
                        .generatePath(), "OPEN_PAGE");
                break;
            case 2131231303:
                // The karaoke layout sends the trial click type, and the try-end layout below
                // sends the trial-end type; both go through clickKaraokeTry.
                int limitType = MusicPlayingLogger.INSTANCE.getTypeTrial();
                clickKaraokeTry(limitType);
                break;
            // The mini bar and play-control entries both open the pay page for a free-trial song
            // and the VIP prompt otherwise; only the log tag differs.
            case 2131231305:
                if (isFreeTrialMusic()) {
                    reportPlayTip("xianmian_minibar");
                } else {
                    openVipTry();
                }
                break;
            case 2131231306:
                if (isFreeTrialMusic()) {
                    reportPlayTip("xianmian_playcontrol");
                } else {
                    openVipTry();
                }
                break;
            case 2131231599:
                int trialEndType = MusicPlayingLogger.INSTANCE.getTypeTrialEnd();
                clickKaraokeTry(trialEndType);
                break;
            // Closing the list reopens the remembered page, unless pendingRequestCode still holds
            // the no-page value.
            case 2131231896:
                if (panelView == null) {
                    return;
                }
                ViewBatchUtils.setVisibility(View.GONE, panelView);
                isPlayerVisible = false;
                refreshList();
                refreshPanelSwitch();
                if (defaultHashCode != pendingRequestCode) {
                    KwCarPlay.openPage(pendingRequestCode);
                }
                break;
            case 2131231975:
            case 2131231976:
                if (!ClickGuard.canClick("click_can_excute")) {
                    return;
                }
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                app.playback3.PlayController.getInstance().playPreByType(PlayFrom.TOUCHSCREEN.getCode(), true);
                break;
            case 2131231990:
                if (!ClickGuard.canClick("click_can_excute")) {
                    return;
                }
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                app.playback3.PlayController.getInstance().playNextByType(PlayFrom.TOUCHSCREEN.getCode(), true);
                break;
            default:
                break;
        }
    }

    /**
     * While seeking, the time label follows the thumb, reading progress as milliseconds: 125000
     * gives 2 minutes and 5 seconds, formatted by the string resource.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isSeeking) {
            int sec = progress / 1000 % 60;
            int min = progress / 60000;
            String time = StringUtils.format(appContext.getString(2131755504), min, sec);
            currentTimeView.setText(time);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
        isDragging = true;
    }

    /**
     * Only the finger flag is cleared here. isSeeking stays set until the seek callback, so
     * updateProgress does not pull the thumb back to the old position in the meantime. Mode 4
     * seeks the book player; every other mode seeks the ServiceHub player.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isDragging = false;
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayMode() == 4) {
            IxroVikPlayHelper.getInstance().seekTo(seekBar.getProgress());
        } else {
            ServiceHub.getNetworkInfo().seek(seekBar.getProgress());
        }
    }

    /**
     * Uses the default cover-area drawable.
     */
    public PlayController(View view, boolean isShowNight) {
        this(view, isShowNight, 2131165304);
    }

    /**
     * In portrait mode the constructor returns at once, leaving every view field and the adapter
     * null.
     */
    public PlayController(View view, boolean isShowNight, int coverRes) {
        if (ScreenUtils.isPortraitMode()) {
            return;
        }

        this.defaultCoverRes = coverRes;
        this.useLargeCover = isShowNight;
        appContext = KwApp.getInstance();

        coverBgView = view.findViewById(2131231036);
        bgCoverImage = view.findViewById(2131231211);
        miniCoverImage = view.findViewById(2131231212);
        coverContainer = view.findViewById(2131231880);
        coverImage = view.findViewById(2131231259);
        progressCoverView = view.findViewById(2131231260);

        // The cover is shrunk to a square whose side is the screen's short side divided by 2.7,
        // when that is smaller than the dimension resource; a 1080 px short side gives 400 px.
        if (coverImage != null
                && DeviceUtils2.screenShortSide / 2.7F < view.getResources().getDimensionPixelOffset(2131100072)) {
            ViewGroup.LayoutParams params = coverImage.getLayoutParams();
            int shortSide = DeviceUtils2.screenShortSide;
            params.width = (int) (shortSide / 2.7F);
            params.height = (int) (shortSide / 2.7F);
            ViewBatchUtils.setLayoutParams(params, coverImage);
        }

        karaokeLayout = view.findViewById(2131231303);
        ViewStyler.hide(karaokeLayout);
        karaokeLayoutBottom = view.findViewById(2131231304);
        karaokeIcon = view.findViewById(2131231111);
        karaokeIconSecond = view.findViewById(2131231284);
        RelativeLayout tryEndLayout = view.findViewById(2131231599);
        karaokeTitle = view.findViewById(2131231810);
        karaokeSubtitle = view.findViewById(2131231958);
        // karaokeLayout and the try-end layout send their clicks to onClick, which maps them to
        // the trial and trial-end karaoke click types.
        ViewBatchUtils.setClickListener(this, karaokeLayout, tryEndLayout);

        karaokeLine1 = view.findViewById(2131231957);
        karaokeLine2 = view.findViewById(2131231955);
        karaokeLine3 = view.findViewById(2131231844);
        tryPanel = view.findViewById(2131231405);
        try30Text = view.findViewById(2131232048);
        tryHintButton = view.findViewById(2131232049);

        playControlEntry = view.findViewById(2131231306);
        miniBarEntry = view.findViewById(2131231305);
        if (miniBarEntry != null) {
            miniBarEntry.setOnClickListener(this);
        }
        if (playControlEntry != null) {
            playControlEntry.setOnClickListener(this);
        }

        View floatingParent = view.findViewById(2131230948);
        // The floating tip view wraps the parent looked up here and starts in the skin's current
        // mode.
        floatingView = new TorroLiaTipView(appContext, floatingParent, SkinManager.getInstance().isDeepMode(), false);

        playControlTipText = view.findViewById(2131231813);
        miniBarTipText = view.findViewById(2131231814);

        bottomBarView = view.findViewById(2131231613);
        bottomBarViewSecond = view.findViewById(2131231614);

        coverBadge = view.findViewById(2131231161);
        playButton = view.findViewById(2131231242);
        qualityIcon = view.findViewById(2131231132);
        qualityIconSecond = view.findViewById(2131231133);
        statusText = view.findViewById(2131231986);

        topLoadView = view.findViewById(2131231424);
        // A loading animation is kept only when the view's drawable is Animatable; otherwise
        // setLoadingVisible only toggles visibility.
        if (topLoadView != null && topLoadView.getDrawable() != null
                && (topLoadView.getDrawable() instanceof Animatable)) {
            topLoadAnim = (Animatable) topLoadView.getDrawable();
        }

        bottomLoadView = view.findViewById(2131231425);
        if (bottomLoadView != null && bottomLoadView.getDrawable() != null
                && (bottomLoadView.getDrawable() instanceof Animatable)) {
            bottomLoadAnim = (Animatable) bottomLoadView.getDrawable();
        }

        prevButton = view.findViewById(2131231975);
        prevTextButton = view.findViewById(2131231976);
        nextButton = view.findViewById(2131231990);
        modeButton = view.findViewById(2131231196);

        // The song name view takes focus here; onPlayerStateChanged later switches its marquee on
        // and off.
        songNameView = view.findViewById(2131232025);
        if (songNameView != null) {
            Log.e("kuwolog", "tvSongName.requestFocus");
            songNameView.requestFocus();
        }
        songNameSecondView = view.findViewById(2131232026);
        artistView = view.findViewById(2131231887);
        artistSecondView = view.findViewById(2131231890);
        progressSeekBar = view.findViewById(2131231697);
        qualityLevelIcon = view.findViewById(2131231102);

        boolean isNightMode = SkinManager.getInstance().isDeepMode();
        if (progressSeekBar != null) {
            progressSeekBar.setProgressDrawable(
                    isNightMode ?
                            SkinManager.getInstance().getDrawable(2131166003)
                            : SkinManager.getInstance().getDrawable(2131166004));
            progressSeekBar.setProgressDrawable(createProgressDrawable(isNightMode));
            progressSeekBar.setThumb(createThumbDrawable(isNightMode));
            progressSeekBar.setOnSeekBarChangeListener(this);
        }

        seekBarContainer = view.findViewById(2131231616);
        currentTimeView = view.findViewById(2131231993);
        totalTimeView = view.findViewById(2131231924);
        AppShell Impl = UiBridge.impl;
        // Without an available share provider, both time labels are hidden.
        if (!Impl.getShareProvider().isAvailable()) {
            ViewBatchUtils.setVisibility(View.GONE, currentTimeView, totalTimeView);
        }

        nowPlayingEntry = view.findViewById(2131231385);
        openListButton = view.findViewById(2131231244);
        if (openListButton != null) {
            openListButton.setOnClickListener(this);
        }
        panelView = view.findViewById(2131231293);
        panelTitleView = view.findViewById(2131230839);
        closeListButton = view.findViewById(2131231896);
        if (closeListButton != null) {
            closeListButton.setOnClickListener(this);
        }
        recyclerView = view.findViewById(2131231646);

        // The list is built before updateTheme, so updateTheme can pass the night flag to the new
        // adapter. The icon starts in the pause state, while the status text starts with the label
        // PLAYING uses.
        initList(view);
        updatePlayStateIcon(PLAYSTATUS_PAUSE);

        ViewBatchUtils.setTextResource(2131755205, statusText);
        updateTheme(isNightMode);

        // Every bound view gets this class as its click listener. Ids with no case in onClick,
        // such as the seek bar and the cover background, fall through to the default branch there.
        ViewBatchUtils.setClickListener(this,
                coverImage, progressCoverView, playButton, statusText,
                prevButton, prevTextButton, nextButton, modeButton,
                songNameSecondView, artistSecondView,
                nowPlayingEntry, progressSeekBar, coverBgView);

        sourceId = appContext.getString(2131755373);

        SeekBarStyler.applyStyle(progressSeekBar);

        if (statusText != null && bottomLoadAnim instanceof Drawable) {
            Impl.updatePlayPauseIcon(
                    isNightMode, statusText, (Drawable)bottomLoadAnim
            );
        }

        AccessibilityUtil.setAccessibilityTextRes(coverImage, 2131755343);
        AccessibilityUtil.setAccessibilityTextRes(prevButton, 2131755333);
        AccessibilityUtil.setAccessibilityTextRes(nextButton, 2131755406);
        AccessibilityUtil.setAccessibilityTextRes(openListButton, 2131755380);
        AccessibilityUtil.setAccessibilityTextRes(closeListButton, 2131755072);
        AccessibilityUtil.setAccessibilityFlag(panelTitleView, 1);
    }

    /**
     * A progress colour of 0 from the task manager selects the skin drawable. Any other colour
     * builds three layers with 3 dp rounded corners: a track, a buffered layer in the track's
     * colour, and a progress layer in the given colour. The last two are left-anchored horizontal
     * ClipDrawables, so the SeekBar's level reveals them from the left.
     */
    private Drawable createProgressDrawable(boolean isNightMode) {
        int color = ServiceLocator.getTaskMgr().getProgressColor(ScreenUtils.getPortraitFlag(), isNightMode);

        if (color == 0) {
            return isNightMode
                    ? SkinManager.getInstance().getDrawable(2131166003)
                    : SkinManager.getInstance().getDrawable(2131166004);
        }

        int radius = DensityUtils.dpToPx(3.0f);

        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(radius);
        backgroundDrawable.setColor(appContext.getResources().getColor(2131034553));

        GradientDrawable secondaryDrawable = new GradientDrawable();
        secondaryDrawable.setCornerRadius(radius);
        secondaryDrawable.setColor(appContext.getResources().getColor(2131034553));
        ClipDrawable visibleSecondaryDrawable = new ClipDrawable(secondaryDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setCornerRadius(radius);
        progressDrawable.setColor(color);
        ClipDrawable visibleProgressDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        LayerDrawable finalDrawable = new LayerDrawable(
                new Drawable[]{backgroundDrawable, visibleSecondaryDrawable, visibleProgressDrawable}
        );
        // SeekBar finds its layers by these standard ids; without them the buffer and progress
        // layers would not be driven by the progress values.
        finalDrawable.setId(0, android.R.id.background);
        finalDrawable.setId(1, android.R.id.secondaryProgress);
        finalDrawable.setId(2, android.R.id.progress);

        return finalDrawable;
    }

    /**
     * With a non-zero progress colour the thumb is an oval of that colour, 10 dp wide and high; a
     * colour of 0 falls back to the skin drawable.
     */
    private Drawable createThumbDrawable(boolean isNightMode) {
        int color = ServiceLocator.getTaskMgr().getProgressColor(ScreenUtils.getPortraitFlag(), isNightMode);
        if (color == 0) {
            return SkinManager.getInstance().getDrawable(2131166054);
        }

        GradientDrawable thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);

        int radius = DensityUtils.dpToPx(10.0f);
        thumbDrawable.setSize(radius, radius);
        thumbDrawable.setColor(color);
        return thumbDrawable;
    }

    /**
     * Hands floatingView to TorroLiaTipPresenter; registerObservers calls this before adding the
     * listeners.
     */
    private void releaseFloatingView() {
        TorroLiaTipPresenter.INSTANCE.attachView(floatingView);
    }

    /**
     * Never returns null: a null state or a null URL both become an empty string, which callers
     * treat as no cover.
     */
    private String getCoverUrl(PlayerState state) {
        String coverUrl = state != null ? state.getCoverUrl() : "";
        return coverUrl != null ? coverUrl : "";
    }

    /**
     * Dismisses the tips currently shown through TorroLiaTipPresenter.
     */
    public void release() {
        TorroLiaTipPresenter.INSTANCE.dismissTips();
    }

    public TipView getFloatingView() {
        return floatingView;
    }

    /**
     * Hook for subclasses, called in initList after the adapter is set and before the listeners
     * are added; empty here.
     */
    protected void configureList(RecyclerView recyclerView) {
    }

    public boolean isResumed() {
        return isResumed;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Sends a karaoke guide click of the given type for the first guide the manager allows, in the
     * same order updateKaraokeText uses: start, then trying or trying-when-play, then end. When
     * none is allowed, nothing is sent.
     */
    private void clickKaraokeTry(int type) {
        Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
        KaraokeManger manager = KaraokeManger.INSTANCE;
        boolean canShowKaraokeStart = manager.canShowTryStartGuide(music);
        boolean canShowKaraokeIng = manager.canShowTryingGuide(music);
        boolean canShowTryingGuideWhenPlay = manager.canShowTryingGuideWhenPlay(music);
        boolean canShowKaraokeTryEnd = manager.canShowTryEndGuide(music);
        LogManager.info("PlayController", "clickKaraokeTry canShowKaraokeTryStart:"
                + canShowKaraokeStart + ",canShowKaraokeTrying:" + canShowKaraokeIng + ",canShowKaraokeTryEnd:" + canShowKaraokeTryEnd);
        if (canShowKaraokeStart) {
            manager.clickKaraokeGuide(manager.getGuideTryStart(), type);
        } else if (canShowKaraokeIng || canShowTryingGuideWhenPlay) {
            manager.clickKaraokeGuide(manager.getGuideTryIng(), type);
        } else if (canShowKaraokeTryEnd) {
            manager.clickKaraokeGuide(manager.getGuideTryEnd(), type);
        }
    }

    /**
     * Only logs the flag; visibility changes have no other effect here.
     */
    @Override
    public void onVisibilityChanged(boolean isShow) {
        LogManager.info("PlayController", " scrollNextPage isNext:" + isShow);

    }

    @Override
    public int getStatus2() {
        return 0;
    }

    /**
     * Compares only the book id of each list's first chapter; an empty list or any exception gives
     * false.
     */
    private boolean isSameBook(List<ChapterBean> beans, List<ChapterBean> musics) {
        try {
            ChapterBean bean1 = beans.get(0);
            ChapterBean bean2 = musics.get(0);
            return (bean1.mBookId == bean2.mBookId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Decides which prompt sits under the controls. Outside music mode, or with no song,
     * everything is hidden. A free-trial song shows the limit prompt unless a karaoke guide
     * applies. A trial song outside the other trial modes shows the try prompt or a karaoke guide.
     * Every other song shows a karaoke guide or nothing.
     */
    private void updateTryListeningState(String id) {
        LogManager.info("PlayController", "updateTryListeningState:" + id);
        Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        if (music == null || state.getPlayMode() != 1) {
            LogManager.info("PlayController", "updateTryListeningState music null");
            ViewStyler.hide(playControlEntry);
            ViewStyler.hide(miniBarEntry);
            ViewStyler.hide(karaokeLayout);
            ViewStyler.hide(karaokeLayoutBottom);
            return;
        }

        // Stream trial holds while the ad manager still reports remaining seconds and the
        // listening quality equals the high quality.
        boolean isStreamTrial = AdManager.remainingSeconds > 0L && (QualityUtils.getListenQuality() == PlayMusicUtils.getHighQuality());
        boolean isFreeTrialMusic = MusicLimitChecker.isLimitMusic(music) && !music.isLimitExempt();
        KaraokeManger manager = KaraokeManger.INSTANCE;
        boolean canShowKaraokeStart = manager.canShowTryStartGuide(music);
        boolean canShowKaraokeIng = manager.canShowTryingGuide(music);
        boolean canShowTryingGuideWhenPlay = manager.canShowTryingGuideWhenPlay(music);
        boolean canShowKaraokeTryEnd = manager.canShowTryEndGuide(music);

        boolean canShowTry30 = UserInfoHelper.clearUserData();
        boolean isTrialMusic = PlayMusicUtils.isTrialMusic(music);
        boolean isTryMusic = manager.isTryMusic(music);
        boolean isInFreeTrialMode = ServiceHub.getNetworkInfo().isTrialPlaying();

        if (isFreeTrialMusic) {
            if (!canShowKaraokeStart && !canShowKaraokeIng && !canShowKaraokeTryEnd && !canShowTryingGuideWhenPlay) {
                LogManager.info("PlayController", "updateTryListeningState show limit");
                ViewStyler.show(playControlEntry);
                ViewStyler.show(miniBarEntry);
                ViewStyler.hide(karaokeLayout);
                ViewStyler.hide(karaokeLayoutBottom);
                ZenraTroPlayConfig info = MusicLimitChecker.getLimitInfo(music.rid);
                // The limit info's prompt text replaces the default string when it is non-empty;
                // for limit songs the try button and panel are hidden.
                String defaultText = appContext.getResources().getString(2131755250);
                String realText = defaultText;

                if (info != null && !TextUtils.isEmpty(info.getPromptBar())) {
                    realText = info.getPromptBar();
                }
                ViewBatchUtils.setVisibility(View.GONE, tryHintButton, tryPanel);
                ViewBatchUtils.setTextCharSequence(realText, playControlTipText, miniBarTipText);
            } else {
                LogManager.info("PlayController", "updateTryListeningState show limit karaoke");
                updateKaraokeText(canShowKaraokeStart, canShowKaraokeIng, canShowTryingGuideWhenPlay, canShowKaraokeTryEnd, music, id);
            }
            return;
        }

        // The try prompt needs all five of these: a trial song, clearUserData() returning false,
        // no stream trial, not a karaoke try song, and no trial playing in the service.
        if (isTrialMusic && !canShowTry30 && !isStreamTrial && !isTryMusic && !isInFreeTrialMode) {
            if (canShowKaraokeStart || canShowKaraokeIng || canShowKaraokeTryEnd || canShowTryingGuideWhenPlay) {
                LogManager.info("PlayController", "updateTryListeningState show  try30 karaoke");
                updateKaraokeText(canShowKaraokeStart, canShowKaraokeIng, canShowTryingGuideWhenPlay, canShowKaraokeTryEnd, music, id);
            } else {
                LogManager.info("PlayController", "updateTryListeningState show try30");
                // The try panel and its button follow the share provider's flag; the tip texts are
                // set either way.
                boolean hasShare = UiBridge.impl.getShareProvider().isShareEnabled();
                if (hasShare) {
                    ViewBatchUtils.setVisibility(View.VISIBLE, tryHintButton, tryPanel);
                } else {
                    ViewBatchUtils.setVisibility(View.GONE, tryHintButton, tryPanel);
                }

                ViewStyler.show(playControlEntry);
                ViewStyler.show(miniBarEntry);
                ViewStyler.hide(karaokeLayout);
                ViewStyler.hide(karaokeLayoutBottom);
                String listenTryText = appContext.getResources().getString(2131755523);
                String fullTryText = appContext.getResources().getString(2131755522);
                ViewBatchUtils.setTextCharSequence(listenTryText, playControlTipText, miniBarTipText);
                ViewBatchUtils.setTextCharSequence(fullTryText, try30Text, tryHintButton);
            }
        } else {
            if (canShowKaraokeStart || canShowKaraokeIng || canShowKaraokeTryEnd || canShowTryingGuideWhenPlay) {
                LogManager.info("PlayController", "updateTryListeningState show not try30  karaoke");
                updateKaraokeText(canShowKaraokeStart, canShowKaraokeIng, canShowTryingGuideWhenPlay, canShowKaraokeTryEnd, music, id);
            } else {
                LogManager.info("PlayController", "updateTryListeningState show not try30 not karaoke");
                ViewStyler.hide(playControlEntry);
                ViewStyler.hide(miniBarEntry);
                ViewStyler.hide(karaokeLayout);
                ViewStyler.hide(karaokeLayoutBottom);
            }
        }
    }


}
