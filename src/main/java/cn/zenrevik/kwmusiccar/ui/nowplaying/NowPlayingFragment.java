/*
 * Drives the now-playing screen: song info, cover art, lyrics, playback controls, seek bar,
 * playlist panel, spectrum, quality label, karaoke and trial-listen hints. The constructor picks
 * the root layout for the screen shape and builds observer objects. onViewCreated looks up views,
 * wires click and touch handlers, runs a fixed set of update methods against the current Music,
 * and then attaches the observers to MessageManager and PlayerStateManager. Player, list, cover,
 * skin, sound-effect and karaoke-config events re-run those same update methods, and onDestroyView
 * detaches everything and cancels pending posts and background jobs. Cover art runs from onStart
 * through loadCoverImage into the chosen cover view, then into setBlurBackground, which starts two
 * cancelable jobs for the gradient background and the blurred copy.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import ad.splash.AudioAdUtils;

import app.adapter2.BaseRecyclerAdapter;

import app.ui.item.TrackInfo;
import app.ui.item.PagingState;

import app.blur.GaussianBlur;

import app.ui.facade.UiBridge;
import app.ui.facade.AppShell;

import app.caraudio.PeldeFenInfo;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.PlayCacheStrategy;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.DrawLyricView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.KwLottieAnimationView;
import cn.zenrevik.base.uilib.KwPopupWindow;
import cn.zenrevik.base.uilib.KwRangeSeekBar;
import cn.zenrevik.base.uilib.ProgressSeekBar;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.CancelableActionJavaHelper;
import cn.zenrevik.base.util.ClickGuard;
import cn.zenrevik.base.util.ClickTrace;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.MusicQualityUtils;
import cn.zenrevik.base.util.ResUtil;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.FullScreenFragment;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.SelectSpectrumAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.VisionUtil;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;
import cn.zenrevik.mod.karaoke.KaraokeManger;
import cn.zenrevik.mod.karaoke.KaraokeConfigInfo;
import cn.zenrevik.mod.karaoke.KaraokeTryInfo;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.open.VipFeatureType;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.spectrum.SpectrumHelper;
import cn.zenrevik.ui.view.DotProgressUtil;
import cn.zenrevik.ui.view.RoundSegProgress;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.RestPlaySrc;

import com.enrique.stackblur.NativeBlurProcess;

import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;

import app.config2.PreferenceStore;

import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import app.holder.SlotHolder;

import app.zenratro.ZenraTroPlayCard;

import ads.AdManager;

import app.playback3.CircleImageUtils;
import app.event.EmptyPlayerListener;
import app.playback3.ArtistClickHelper;
import helper.GuideSettings;
import app.playback3.MusicListUtils;
import cn.zenrevik.base.util.AppConfig;
import app.playback3.PaySwitchUtil;
import app.playback3.PlayController;
import app.playback3.PlayMusicUtils;
import app.playback3.ToastUtil;

import app.image.GlideCacheUtil;

import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.ResourceTransition;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.karaoke.stats.NowPlayingKaraokeController;
import karaoke.KaraokeLottieHost;
import app.karaoke.stats.MusicPlayingLogger;

import karaoke.KaraokeUtils;

import app.layout.ShowSize;
import app.layout.ViewLifecycleListener;
import app.layout.SupportRegistry;

import app.log.LogManager;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.bus.Event;

import app.navigation.NavControllerProxy;

import nowplay.CompactLayoutAdapter;

import org.json.JSONObject;

import app.playlist.pagination.PlaylistPaginationHelper;

import app.model2.PaySwitchTryInfo;

import app.playcontrol.PlayControl;

import playobserver.CoverObserver;
import app.event.EmptyMusicListListener;
import app.event.EmptyKaraokeListener;

import app.player5.ServiceHub;
import app.player5.ServiceLocator;

import app.skin.SkinManager;
import app.skin.ColorTintHelper;

import app.log2.LogReporter;

import uiobserver.KaraokeConfigObserver;
import uiobserver.SkinObserver;
import app.base.task.RaldeRixListener;

import unit.DensityUtil;

import app.userinfo.UserInfoHelper;

import app.bitmap.ViewStyler;

import app.cgi.VipFeatureCheckRequest;

/**
 * Acts as the single click listener for all of its buttons, with onClick dispatching by view id.
 * It is also the update listener of the cover rotation animator and the quality-dialog callback
 * through onStateChanged. As a ViewLifecycleListener it is registered with SupportRegistry in
 * onViewCreated and unregistered in onDestroyView.
 */
public class NowPlayingFragment extends FullScreenFragment implements View.OnClickListener,
        ValueAnimator.AnimatorUpdateListener, ViewStateCallback, DialogUtils.QualityStateListener,
        ViewLifecycleListener, KaraokeLottieHost {
    private static final String TAG = "NowPlayingFrg";
    /**
     * Indexed directly by the player's play-mode value. switchPlayMode cycles that value through
     * 0..3 and uses this entry as the toast text, so the array order has to match the mode
     * numbering that updatePlayModeIcon also switches on.
     */
    private static final String[] playModeNames = {"单曲循环", "顺序播放", "循环播放",
            "随机播放"};
    /**
     * Indexed by the quality ordinal from PlayMusicUtils.getPlayQuality. updateQualityLabel checks
     * the length before indexing, so an ordinal past the last entry leaves the label text as it
     * was.
     */
    private static final String[] qualityNames = {"自动", "流畅", "高品",
            "超品", "无损", "Hi-Res", "5.1音质", "杜比全景声", "至臻全景声", "至臻母带"};
    /**
     * Static, so one value is shared by every instance. showSelectSpectrumPopup applies it as the
     * popup's vertical offset only in portrait mode, and uses 0 otherwise.
     */
    public static int spectrumPopupOffset = 0;
    /**
     * Built once when the class loads: the default options plus a 3-unit rounded-corner transform.
     * Every play/pause icon load in updatePlayPauseIcon applies it, each with its own placeholder.
     */
    private static final KwRequestOptions playIconOptions = GlideCacheUtil.getDefaultOptions().addTransformation(UiBridge.impl.transforms().roundCorner(3));
    private View normalCoverContainer;
    private View tagContainer;
    private KwRequestOptions coverOptions;
    private View adCoverView;
    private View gestureAreaView;
    private ImageView backgroundImage;
    private ImageView vipCoverView;
    @Nullable
    private RecyclerView.OnScrollListener playlistScrollListener;
    private ImageView tagIcon;
    /**
     * True from the moment the user starts dragging the seek bar until onSeekComplete arrives.
     * While it is set, updateProgress leaves the position text and progress alone, so player ticks
     * do not pull the thumb away from the finger. Pause and error events clear it only when no
     * touch is in progress (isSeeking false).
     */
    private boolean isDraggingProgress;
    private ImageView blurCoverView;
    private View spectrumPopupView;
    private TextView backButton;
    /**
     * Handle of the job that derives a gradient background from the cover. setBlurBackground
     * cancels it before starting a new one, and onDestroyView cancels it as well, so a result for
     * an older cover is discarded.
     */
    private CancelableActionJavaHelper.ResultAction<PagingState> bgActionHelper;
    private TextView spectrumTitleView;
    private ImageView normalCoverView;
    /**
     * Handle of the job that blurs the cover bitmap, cancelled under the same rules as
     * bgActionHelper.
     */
    private CancelableActionJavaHelper.ResultAction<Bitmap> blurActionHelper;
    private ImageView spectrumCloseButton;
    private ImageView dolbyIcon;
    private RelativeLayout tryQualityLayout;
    private ImageView qualityBadgeView;
    private ImageView tryQualityIcon;
    private ArtistClickHelper detailPopup;
    /**
     * Points at normalCoverView or vipCoverView, as chosen by updateCoverViewTarget from the
     * song's musicType. Rotation, pivot, timeout callbacks and cover bitmaps all go to whichever
     * view it holds. It can be null before the first choice, so several methods call
     * updateCoverViewTarget first.
     */
    private ImageView coverView;
    private TextView tryQualityText;
    private ImageView freeModeIcon;
    private TextView tryQualityDescText;
    private TextView songNameView;
    private RelativeLayout tryExtraLayout;
    private TextView artistNameView;
    private TextView tryExtraTitle;
    private TextView detailArrow;
    private TextView tryExtraSubtitle;
    private View detailEntry;
    private RelativeLayout doubleClickGuideLayout;
    private View freeModeLayout;
    private RelativeLayout swipeGuideLayout;
    private View freeModeCountdownLayout;
    private CountDownTimer freeModeTimer;
    private View effectButton;
    /**
     * Assigned only in portrait, in onViewCreated, as a quarter of the screen width; the cover
     * views are resized to it when that is below a layout dimension. startCoverRotation uses it
     * for the pivot in portrait when the cover is not fixed, and it stays 0 if the assignment
     * never ran.
     */
    private int coverSize;
    private TextView effectNameView;
    private LinearLayout qualityLayout;
    private TextView qualityText;
    private DrawLyricView lyricView;
    private SpectrumHelper spectrumHelper;
    private TextView playlistButton;
    private View playlistView;
    private View spectrumView;
    private View playlistBackground;
    private KwLottieAnimationView lottieView;
    private TextView playlistCloseButton;
    private IdsAutoPlayer idsAutoPlayer;
    private NowPlayingAdapter playlistAdapter;
    private TextView nextButton;
    private ImageView playPauseButton;
    private SelectSpectrumAdapter spectrumAdapter;
    private TextView prevButton;
    private ZenraTroPlayCard playerExtras;
    private TextView likeButton;
    private ImageView vipTryButton;
    private TextView playModeButton;
    private KwRequestOptions holidayCoverOptions;
    private TextView downloadButton;
    private ImageView holidayBgView;
    private TextView spectrumButton;
    private ViewGroup popupContainer;
    private TextView mvButton;
    private ImageView karaokeSettingButton;
    private ProgressSeekBar progressBar;
    private LinearLayout karaokeLayout;
    private TextView positionTextView;
    private ImageView karaokeIcon;
    private TextView durationTextView;
    private TextView karaokeText;
    private TextView countdownText;
    private View lyricsAreaView;
    private LoadView loadView;
    private LinearLayout karaokeToggle;
    /**
     * Set only when the LoadView's drawable is Animatable. When it stays null, setLoadingState
     * still toggles the LoadView's visibility but starts and stops no animation.
     */
    private Animatable loadingAnimation;
    private RoundSegProgress progressRing;
    /**
     * The loading state last applied. setLoadingState returns early when asked for the same state
     * again, so the icon is not reset on every buffering event.
     */
    private boolean isLoading;
    private DotProgressUtil dotProgress;
    private View karaokeGuideView;
    private RecyclerView recyclerView;
    private ImageView karaokeGuideImage;
    private View radioMaskView;
    private TextView karaokeGuideTitle;
    private ValueAnimator rotateAnimator;
    private TextView karaokeGuideSubtitle;
    /**
     * The last URL handed to loadCoverImage. onMusicRemoved restarts the rotation only when this
     * is non-empty, so a song with no cover does not spin the default image.
     */
    private String coverUrl;
    private Space karaokeSpacer;
    @Nullable
    private KwPopupWindow spectrumPopup;
    private TextView qualityHintText;
    private NowPlayingKaraokeController karaokeLottieHelper;
    private TextView qualityExtraText;
    private RelativeLayout karaokeGuideBackground;
    private View coverMarginView;
    private IconFontTextView karaokeGuideArrow;
    private View vipCoverContainer;
    private Dialog karaokeDialog;
    /**
     * Read from SkinManager when the fragment is constructed, then replaced in updateLoginState.
     * Most skin lookups in this class choose between a deep and a light resource with it.
     */
    private boolean isDeepMode = SkinManager.getInstance().isDeepMode();
    /**
     * The listener lambdas are kept in final or instance fields so that onDestroyView removes the
     * same instances that onViewCreated added.
     */
    private final PlayerStateManager.PlayerStateCallback progressListener;
    private boolean isSeeking;
    /**
     * X coordinate where a touch on the cover area began. Float.MAX_VALUE marks a gesture that
     * gained a second pointer, and onCoverTouch then skips the swipe check on ACTION_UP.
     */
    private float touchDownX;
    /**
     * Colour index taken from the last PagingState. updateSpectrumColor applies it, and treats 0
     * as a request to reset the spectrum to its default colour.
     */
    private int spectrumColor;
    private PlayerStateManager.PlayerStateChangeListener stateListener;
    /**
     * The pending delayed hide for a guide overlay. onDestroyView cancels it so the callback does
     * not run after the views are gone; only the most recent task is kept.
     */
    private MessageManager.Subscriber hideGuideTask;
    /**
     * Mirrors onResume/onPause. playCoverIfNeeded pauses the spectrum and the rotation whenever
     * this is false, even if music is playing.
     */
    private boolean isResumed;
    /**
     * Set in onDestroyView and cleared in onViewCreated. The asynchronous VIP-feature callbacks in
     * the spectrum popup check it and drop their result after the view is destroyed.
     */
    private boolean isDestroyed;
    private Runnable hideTryQualityRunnable;
    /**
     * The last cover bitmap passed to setBlurBackground. The gradient job reads it, the vision
     * background re-applies it to the cover, and updateLoginState rebuilds the background from it
     * when the theme changes.
     */
    private Bitmap currentBitmap;
    private Runnable scrollToPlayingRunnable;
    private EmptyMusicListListener listObserver;
    private CoverObserver coverObserver;
    private EmptyKaraokeListener playControlObserver;
    private RaldeRixListener soundEffectObserver;
    private KaraokeConfigObserver karaokeConfigObserver;
    private EmptyPlayerListener playerObserver;
    private SkinObserver skinObserver;
    private Runnable coverTimeoutRunnable;
    private boolean isPortrait;

    /**
     * Only builds observer objects and picks the layout here; none of them are attached until
     * onViewCreated. The layout depends on the screen: a portrait layout, a wide-screen landscape
     * layout, or the default landscape one.
     */
    public NowPlayingFragment() {
        progressListener = state -> onProgressStateChanged(state);
        isSeeking = false;
        touchDownX = 0.0F;
        spectrumColor = 0;
        stateListener = state -> onPlayerStateUpdate(state);
        hideGuideTask = null;
        isResumed = false;
        isDestroyed = false;
        // Posted with the tip's show duration in updateTryQualityTip, and removed in
        // onDestroyView.
        hideTryQualityRunnable = new Runnable() {
            @Override
            public void run() {
                ViewStyler.hide(tryQualityLayout);
            }
        };
        currentBitmap = null;
        // Posted when the playlist panel starts sliding in. It reads the current song when it
        // runs, not when it is posted.
        scrollToPlayingRunnable = new Runnable() {
            @Override
            public void run() {
                LogManager.info(TAG, " showOrHidePlayList scrollToMusic ");
                scrollToPlayingMusic(ServiceHub.getPlayControl().getCurrentMusic());
            }
        };
        listObserver = new EmptyMusicListListener() {
            @Override
            public void onPlaylistMerge(String listName, List<Music> oldList, List<Music> newList) {
                Music music = ServiceHub.getPlayControl().getCurrentMusic();
                updateControlsState(music);
                if (playlistAdapter != null) {
                    MusicList musicList = ServiceHub.getPlayControl().getCurPlayList();
                    playlistAdapter.setMusicList(musicList);
                }
            }
        };
        coverObserver = new CoverObserver() {
            @Override
            public void onCoverStatus(LyricsDefine.DownloadStatus status, String path) {
                // Cover events are ignored while the fragment is below STARTED. onStart calls
                // loadCoverImage itself each time the fragment starts, which picks up the cover
                // again.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    onCoverDownloadStatus(status, path);
                }
            }
        };
        playControlObserver = new EmptyKaraokeListener() {
            @Override
            public void onPause() {
                // A pause that arrives while the finger is still on the seek bar keeps
                // isDraggingProgress set, so updateProgress does not move the thumb under the
                // finger.
                if (!isSeeking) {
                    isDraggingProgress = false;
                }
                updatePlayState();
                pauseCoverRotation();
            }

            @Override
            public void onSpectrumUpdate(double[] left, double[] right) {
                // FFT data is forwarded only while a spectrum helper exists and the spectrum is
                // enabled; otherwise the arrays are dropped.
                if (spectrumHelper != null && MusicListUtils.isSpectrumEnabled()) {
                    spectrumHelper.updateFft(left, right);
                }
            }

            @Override
            public void onStop() {
                updatePlayState();
                pauseCoverRotation();
                if (playlistAdapter != null) {
                    playlistAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResume() {
                updatePlayState();
                startCoverRotation();
                if (playlistAdapter != null) {
                    playlistAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMusicIndexChanged(Music music, int playType) {
                updateQualityLabel(music);
                updateCoverViewTarget(music);
                scrollToPlayingMusic(music);
                updateSongInfo(music);
                updatePlayState();
                updateControlsState(music);
                updateLyricVisibility(music);
                updateEffectButton();
                if (playType != 1 && karaokeLottieHelper != null) {
                    karaokeLottieHelper.releaseAnimation("readyPlay");
                }
                if (dotProgress != null) {
                    dotProgress.reset();
                }
            }

            @Override
            public void onKaraokeSettingChanged(float accompanyVolume, float vocalVolume, KaraokeSettingSrc src) {
                if (src == KaraokeSettingSrc.ACC_NOW_SUPPORT) {
                    ToastUtil.show("应版权方要求，该歌曲暂不支持纯伴奏");
                    if (dotProgress != null) {
                        dotProgress.reset();
                    }
                    return;
                }
                if (src == KaraokeSettingSrc.VOCAL_NOT_SUPPORT) {
                    ToastUtil.show("应版权方要求，该歌曲暂不支持纯人声");
                    if (dotProgress != null) {
                        dotProgress.reset();
                    }
                    return;
                }
                if (src != KaraokeSettingSrc.RESTORE_ACC && src != KaraokeSettingSrc.RESTORE_VOCAL) {
                    if (dotProgress != null && src == KaraokeSettingSrc.LANVATO) {
                        dotProgress.reset();
                    }
                    return;
                }
                if (dotProgress != null) {
                    dotProgress.reset();
                }
            }

            @Override
            public void onMusicRemoved(Music music) {
                updateKaraokeState("IPlayControlObserver_RealPlay");
                updateQualityLabel(music);
                updateTryExtraTip();
                updateTryQualityTip();
                updateCoverViewTarget(music);
                updateSongInfo(music);
                updateTryListenState(music, "realPlay");
                updatePlayState();
                updateControlVisibility(music);
                updateLyricVisibility(music);
                refreshExtras();
                if (StringUtils.isNotEmpty(coverUrl)) {
                    startCoverRotation();
                }
                if (playlistAdapter != null) {
                    playlistAdapter.notifyDataSetChanged();
                }
                playKaraokeLottie("realPlay");
            }

            @Override
            public void onPlayError(PlayDelegate.ErrorCode code) {
                if (!isSeeking) {
                    isDraggingProgress = false;
                }
                updateProgress();
                updatePlayState();
                pauseCoverRotation();
                Music music = ServiceHub.getPlayControl().getCurrentMusic();
                if (music != null) {
                    updateTryListenState(music, "playFailed");
                }
            }

            @Override
            public void onDownloadResult(boolean open, String message) {
                updateKaraokeState("IPlayControlObserver_OpenOrCloseKaraoke");
                updateTryListenState(ServiceHub.getPlayControl().getCurrentMusic(),
                        "IPlayControlObserver_OpenOrCloseKaraoke");
            }

            @Override
            public void onRefresh() {
                // Delegates to onPlaylistEmpty, which posts its check and resets the screen only
                // if both the current song and the list are gone.
                onPlaylistEmpty();
            }

            @Override
            public void onComplete() {}

            @Override
            public void onBuffering() {}

            @Override
            public void setPlayMode(int playMode) {
                updatePlayModeIcon();
            }

            @Override
            public void onSeekComplete() {
                isDraggingProgress = false;
            }

            @Override
            public void onPositionChanged(int percent, int bufferTime) {}
        };
        soundEffectObserver = new RaldeRixListener() {
            @Override
            public void onRaldeRixChanged(PeldeFenInfo item, boolean selected) {
                updateEffectButton();
            }

            @Override
            public void onRaldeRixItemChanged(KwRaldeRixItem item, boolean selected) {
                updateEffectButton();
            }
        };
        karaokeConfigObserver = new KaraokeConfigObserver() {
            @Override
            public void onConfigChanged(String source) {
                updateTryListenState(ServiceHub.getPlayControl().getCurrentMusic(),
                        "onKaraokeConfigChange：" + source);
                playKaraokeLottie("onKaraokeConfigChange：" + source);
            }
        };
        playerObserver = new EmptyPlayerListener();
        skinObserver = new SkinObserver() {
            @Override
            public void onSkinChanged() {
                // Posted to MessageManager rather than run inside the skin callback. The progress
                // bar check is needed because skin changes can arrive before initControlViews has
                // created it.
                MessageManager.getInstance().post(new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        updatePlayState();
                        setHolidaySkinBg();
                        if (progressBar != null) {
                            updateSeekBarStyle();
                        }
                    }
                });
            }
        };
        // Kept as a field so removeCallbacks in onCoverDownloadStatus and onDestroyView can match
        // the instance that was posted.
        coverTimeoutRunnable = () -> onCoverLoadTimeout();
        if (ScreenUtils.isPortraitMode()) {
            isPortrait = true;
            setRootLayoutRes(2131427491);
        } else {
            isPortrait = false;
            if (ScreenUtils.isWideScreen()) {
                setRootLayoutRes(2131427490);
            } else {
                setRootLayoutRes(2131427488);
            }
        }
    }

    /**
     * Every touch control shares the "click_can_excute" ClickGuard key, so a rapid second tap on
     * any of them is dropped. The TOUCHSCREEN source is sent to KwCarPlay before the command goes
     * to PlayController.
     */
    private void playNext() {
        if (!ClickGuard.canClick("click_can_excute")) {
            return;
        }
        PlayFrom from = PlayFrom.TOUCHSCREEN;
        KwCarPlay.sendPlayFrom(from);
        PlayController.getInstance().playNext(from.getCode());
    }

    /**
     * Hides the tip first, so any path that returns early leaves it hidden. It is shown only when
     * clearUserData() is false, try info exists, its type differs from the ad manager's current
     * try key, and the song is free, not ext9, has a current resource and a positive rid. The
     * offered quality must also exist, which the labelled block checks.
     */
    private void updateTryQualityTip() {
        ViewStyler.hide(tryQualityLayout);
        PaySwitchTryInfo tryInfo = PaySwitchUtil.getInstance().getTryChildInfo();
        if (!UserInfoHelper.clearUserData()) {
            ViewStyler.hide(tryQualityLayout);
            Music music = ServiceHub.getPlayControl().getCurrentMusic();
            String tryQuality = ServiceHub.getAdMgr().getTryTypeKey();
            LogManager.error(TAG, "  getTryListenQuality:" + tryQuality);
            if (tryInfo != null && !tryInfo.getTryType().equals(tryQuality)) {
                LogManager.info(TAG, "paySwitchTryChildInfo:" + tryInfo.toString());
                if (music != null && music.isPlayFree() && !music.ext9 && music.getCurrentResource() != null
                        && music.rid > 0L) {
                    // the tip is only shown when the song really has the offered try quality
                    qualityMatched: {
                        // getBestResourceUpTo returns a resource whose quality is compared with
                        // the one requested, and only an exact match counts. TYR_FLAC needs
                        // LOSSLESS, TYR_SUPER_QUALITY needs PERFECT and TYR_HR needs HIRES. Any
                        // other type, or a missing tier, ends in a return and the tip stays
                        // hidden.
                        if ("TYR_FLAC".equals(tryInfo.getTryType())) {
                            MusicQuality quality = MusicQuality.LOSSLESS;
                            if (music.getBestResourceUpTo(quality).quality == quality) {
                                break qualityMatched;
                            }
                        }
                        if ("TYR_SUPER_QUALITY".equals(tryInfo.getTryType())) {
                            MusicQuality quality = MusicQuality.PERFECT;
                            if (music.getBestResourceUpTo(quality).quality == quality) {
                                break qualityMatched;
                            }
                        }
                        if (!"TYR_HR".equals(tryInfo.getTryType())) {
                            return;
                        }
                        MusicQuality quality = MusicQuality.HIRES;
                        if (music.getBestResourceUpTo(quality).quality != quality) {
                            return;
                        }
                    }
                    LogManager.info(TAG, "music.isPlayFree():" + music.isPlayFree() + "  quality:"
                            + music.getCurrentResource().quality);
                    RelativeLayout layout = tryQualityLayout;
                    if (layout != null) {
                        layout.setVisibility(View.VISIBLE);
                        tryQualityText.setText(tryInfo.getTryText());
                        // The duration is in seconds; multiplying by 1000L gives milliseconds as a
                        // long. For example, 5 becomes 5000 ms, after which hideTryQualityRunnable
                        // hides the tip.
                        tryQualityLayout.postDelayed(hideTryQualityRunnable, tryInfo.getTryShowDuration() * 1000L);
                    }
                }
            }
        }
    }

    private void onQualityClick(View view) {
        if (!ClickGuard.canClick("click_can_excute")) {
            return;
        }
        // The song must allow the quality control (the same test that shows it), then the toast
        // checks of a quality switch run.
        if (!MusicListUtils.canUseEffect(ServiceHub.getPlayControl().getCurrentMusic())) {
            return;
        }
        if (PlayMusicUtils.canSwitchQuality()) {
            // The fragment passes itself as the listener, so the dialog's outcome comes back
            // through onStateChanged.
            DialogUtils.showQualitySelectDialog(view.getContext(), view, this);
        }
    }

    /**
     * Does nothing while the spectrum replaces the cover. The animator is created once and reused:
     * it runs from CircleImageUtils.rotationAngle to that angle plus 360 in 21600 ms, linear and
     * repeating. For example, 90 gives 90..450, one turn every 21.6 s. While an audio ad plays,
     * the cover is held at 0 degrees and the animator is not started.
     */
    private void startCoverRotation() {
        if (spectrumHelper != null && MusicListUtils.isSpectrumEnabled()) {
            return;
        }
        if (rotateAnimator == null) {
            float[] values = new float[2];
            values[1] = (values[0] = CircleImageUtils.rotationAngle) + 360.0F;
            (rotateAnimator = ValueAnimator.ofFloat(values)).setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(21600L);
            rotateAnimator.addUpdateListener(this);
            if (coverView == null) {
                updateCoverViewTarget(null);
            }
            // The pivot is half the rotating view's size, so it turns about its centre. The VIP
            // cover uses its own dimension. The normal cover uses a fixed dimension when the cover
            // is fixed, otherwise coverSize in portrait. For example, a coverSize of 270 gives a
            // pivot of 135.
            int pivot = coverView == normalCoverView
                    ? ScreenUtils.isFixedCover()
                    ? ResUtil.getDimensionPixelSize(KwApp.getInstance(), 2131100132) / 2
                    : (isPortrait ? coverSize : ResUtil.getDimensionPixelSize(KwApp.getInstance(), 2131100132)) / 2
                    : ResUtil.getDimensionPixelSize(KwApp.getInstance(), 2131100655) / 2;
            ImageView view = coverView;
            if (view != null) {
                float pivotValue = pivot;
                view.setPivotX(pivotValue);
                coverView.setPivotY(pivotValue);
            }
        }
        if (AudioAdUtils.INSTANCE.isAdPlaying()) {
            ImageView view = coverView;
            if (view != null) {
                view.setRotation(0.0F);
            }
        } else {
            // start() is for an animator that has never run, and resume() for one paused by
            // pauseCoverRotation. Both checks are needed because a paused animator still reports
            // as started.
            if (!rotateAnimator.isStarted()) {
                rotateAnimator.start();
            }
            if (rotateAnimator.isPaused()) {
                rotateAnimator.resume();
            }
        }
    }

    /**
     * Null entries are skipped, so callers can pass views that the current layout lacks. Disabled
     * views are dimmed to 0.3 alpha, and enabled views are restored to full alpha.
     */
    private void setViewsEnabled(boolean enabled, View... views) {
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view != null) {
                view.setEnabled(enabled);
                if (enabled) {
                    view.setAlpha(1.0F);
                } else {
                    view.setAlpha(0.3F);
                }
            }
        }
    }

    private void updateDetailEntry(Music music) {
        // The detail entry stays clickable only for songs whose listen type is not 2 and whose
        // albumId is non-zero. Otherwise the click listener set in onViewCreated is removed and
        // the arrow hidden.
        if (music.getListenType() != 2 && music.albumId != 0L) {
            ViewBatchUtils.setClickListener(this, detailEntry);
            ViewStyler.show(detailArrow);
        } else {
            View view = detailEntry;
            if (view != null) {
                view.setOnClickListener(null);
            }
            ViewStyler.hide(detailArrow);
        }
    }

    /**
     * Returns true when the song has listen type 2 and this method has fully set the controls, and
     * false otherwise. updateProgress uses that result to decide whether to apply its own playlist
     * button rules. For listen type 2, a mask is shown and most actions hidden. If the ad cannot
     * be skipped, the seek bar is disabled and prev/next are made invisible, keeping their layout
     * space.
     */
    private boolean updateControlVisibility(Music music) {
        if (music != null && music.getListenType() == 2) {
            ViewStyler.show(radioMaskView);
            ViewStyler.hide(karaokeToggle);
            ViewStyler.hide(effectButton);
            ViewStyler.hide(qualityLayout);
            ViewStyler.hide(likeButton);
            ViewStyler.hide(playModeButton);
            ViewStyler.hide(downloadButton);
            ViewStyler.hide(mvButton);
            if (!AudioAdUtils.INSTANCE.canSkip()) {
                ProgressSeekBar seekBar = this.progressBar;
                if (seekBar != null) {
                    seekBar.setEnabled(false);
                }
                ViewStyler.invisible(nextButton);
                ViewStyler.invisible(prevButton);
                ViewStyler.hide(playlistButton);
                ViewStyler.hide(playlistView);
            } else {
                ProgressSeekBar seekBar = this.progressBar;
                if (seekBar != null) {
                    seekBar.setEnabled(true);
                }
                ViewStyler.show(playlistButton);
                ViewStyler.show(nextButton);
                ViewStyler.show(prevButton);
            }
            return true;
        }
        ViewStyler.hide(radioMaskView);
        ProgressSeekBar seekBar = this.progressBar;
        if (seekBar != null) {
            seekBar.setEnabled(true);
        }
        ViewStyler.show(playlistButton);
        MusicList musicList = ServiceHub.getPlayControl().getCurPlayList();
        // A LIST_RADIO play list has no playlist button or panel. For other lists the button is
        // shown again only while the panel is closed, because setPlaylistVisible hides it in
        // landscape while the panel is open.
        if (musicList != null && musicList.getListType() == ListType.LIST_RADIO) {
            ViewStyler.hide(playlistButton);
            ViewBatchUtils.setVisibility(View.GONE, playlistView);
        } else {
            View view = playlistView;
            if (view != null && view.getVisibility() != View.VISIBLE) {
                ViewStyler.show(playlistButton);
            }
        }
        ViewStyler.show(nextButton);
        ViewStyler.show(prevButton);
        // The capability checks below only ever show views and never hide them.
        if (MusicListUtils.canUseEffect(music)) {
            ViewStyler.show(effectButton);
            ViewStyler.show(qualityLayout);
        }
        if (MusicListUtils.canLikeMusic(music)) {
            ViewStyler.show(likeButton);
        }
        ViewStyler.show(playModeButton);
        if (MusicListUtils.canDownload(music)) {
            ViewStyler.show(downloadButton);
        }
        if (MusicListUtils.canShowMv(music)) {
            ViewStyler.show(mvButton);
        }
        if (music != null) {
            if (music.getListenType() == 0) {
                ViewStyler.show(karaokeToggle);
            } else {
                ViewStyler.hide(karaokeToggle);
            }
        } else {
            ViewStyler.hide(karaokeToggle);
        }
        return false;
    }

    /**
     * Converts the resource size to whole megabytes by dividing by 1048576; for example, 52428800
     * gives "50MB". It returns an empty string when there is no song or no resource for that
     * quality, and updateQualityLabel then adds no suffix.
     */
    private String getQualitySizeText(Music music, int quality) {
        if (music != null) {
            NetResource resource = music.getResource(MusicQuality.fromOrdinal(quality));
            if (resource != null) {
                return resource.size / 1048576 + "MB";
            }
        }
        return "";
    }

    /**
     * Runs as the callback of the gradient job, and returns whether the backgrounds were applied.
     * The bean's index becomes spectrumColor, and its hue drives two gradients: one for the page
     * and one for the playlist panel. The cover then either takes the spectrum colour or gets
     * currentBitmap again.
     */
    private boolean updateVisionBackground(PagingState bean) {
        if (bean == null) {
            LogManager.error(TAG, "updateBgForVisionBg bean is null !");
            return false;
        }
        if (backgroundImage != null && playlistView != null) {
            spectrumColor = bean.getIndex();
            GradientDrawable bgDrawable = VisionUtil.createGradientDrawable(isDeepMode, bean.getInfo().getHue());
            GradientDrawable panelDrawable = VisionUtil.createGradientDrawableWithHue(isDeepMode,
                    bean.getInfo().getHue());
            backgroundImage.setBackground(bgDrawable);
            playlistView.setBackground(panelDrawable);
            if (spectrumHelper != null && MusicListUtils.isSpectrumEnabled()) {
                updateSpectrumColor();
            } else {
                ViewBatchUtils.setImageBitmap(currentBitmap, coverView);
            }
            return true;
        }
        LogManager.error(TAG, "updateBgForVisionBg views is null !");
        return false;
    }

    /**
     * Returns the start and end colours of the seek bar progress. A task-manager colour of 0 falls
     * back to two skin colours. Any other value is used for both ends, giving a flat colour.
     */
    private int[] getThemeColors(boolean isDeep) {
        int themeColor = ServiceLocator.getTaskMgr().getProgressColor(ScreenUtils.getPortraitFlag(), isDeep);
        if (themeColor == 0) {
            return new int[]{SkinManager.getInstance().getColor(isDeep ? 2131034657 : 2131034187),
                    SkinManager.getInstance().getColor(!isDeep ? 2131034187 : 2131034657)};
        }
        return new int[]{themeColor, themeColor};
    }

    @SuppressLint("ClickableViewAccessibility")
    private void updateCoverViewTarget(Music music) {
        if (music == null) {
            music = ServiceHub.getPlayControl().getCurrentMusic();
        }
        if (music == null) {
            coverView = normalCoverView;
        } else {
            coverView = music.musicType == 1 ? vipCoverView : normalCoverView;
        }
    }

    /**
     * Colour of the trial-range part of the seek bar. A task-manager colour of 0 falls back to the
     * skin text colour.
     */
    private int getSeekBarColor(boolean isDeep) {
        int themeColor = ServiceLocator.getTaskMgr().getProgressColor(ScreenUtils.getPortraitFlag(), isDeep);
        return themeColor == 0 ? SkinManager.getInstance().getColor(isDeepMode ? 2131034659 : 2131034189)
                : themeColor;
    }

    /**
     * The button is visible only when MusicListUtils allows downloading. It is enabled when the
     * song has a positive rid or a local file and downloading is not forbidden. The text is picked
     * in order: already downloaded, paid download, not free, then the default.
     */
    private void updateDownloadButton(Music music) {
        if (this.downloadButton != null) {
            if (music != null && MusicListUtils.canDownload(music)) {
                TextView button = this.downloadButton;
                boolean enabled = false;
                button.setVisibility(View.VISIBLE);
                if ((music.rid > 0L || music.hasLocalFile()) && !music.isDownloadForbidden()) {
                    enabled = true;
                }
                this.downloadButton.setEnabled(enabled);
                if (enabled) {
                    this.downloadButton.setTextColor(
                            SkinManager.getInstance().getColor(isDeepMode ? 2131034659 : 2131034189));
                } else {
                    this.downloadButton.setTextColor(
                            SkinManager.getInstance().getColor(isDeepMode ? 2131034285 : 2131034284));
                }
                if (MusicListUtils.isDownloadedMusic(music)) {
                    this.downloadButton.setText(2131755377);
                } else if (music.isPayDownload()) {
                    this.downloadButton.setText(2131755376);
                } else if (!music.isDownloadFree()) {
                    this.downloadButton.setText(2131755378);
                } else {
                    this.downloadButton.setText(2131755263);
                }
            } else {
                this.downloadButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With a task-manager colour, the thumb is a 10 dp oval in that colour. Without one (a result
     * of 0), it is a skin drawable for the current mode.
     */
    private Drawable getSeekBarThumb(boolean isDeep) {
        int themeColor = ServiceLocator.getTaskMgr().getProgressColor(ScreenUtils.getPortraitFlag(), isDeep);
        if (themeColor == 0) {
            return SkinManager.getInstance().getDrawable(isDeep ? 2131166052 : 2131166053);
        }
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        int size = DensityUtil.dip2px(KwApp.getInstance(), 10.0F);
        thumb.setSize(size, size);
        thumb.setColor(themeColor);
        return thumb;
    }

    /**
     * Called from onViewCreated after the other lookups. setClickListener receives spectrumButton,
     * which onViewCreated has already assigned by the time this runs.
     */
    private void initControlViews(View view) {
        (nextButton = (TextView) view.findViewById(2131231245)).setOnClickListener(this);
        (playPauseButton = (ImageView) view.findViewById(2131231242)).setOnClickListener(this);
        if ((loadView = (LoadView) view.findViewById(2131231424)).getDrawable() != null
                && loadView.getDrawable() instanceof Animatable) {
            loadingAnimation = (Animatable) loadView.getDrawable();
        }
        (prevButton = (TextView) view.findViewById(2131231232)).setOnClickListener(this);
        likeButton = (TextView) view.findViewById(2131231220);
        (playModeButton = (TextView) view.findViewById(2131231227)).setOnClickListener(this);
        downloadButton = (TextView) view.findViewById(2131231198);
        TextView mvView = mvButton = (TextView) view.findViewById(2131231231);
        ViewBatchUtils.setClickListener(this, likeButton, downloadButton, mvView, spectrumButton);
        ImageView tryView = (ImageView) view.findViewById(2131231277);
        vipTryButton = tryView;
        if (tryView != null) {
            tryView.setOnClickListener(this);
        }
        positionTextView = (TextView) view.findViewById(2131231528);
        durationTextView = (TextView) view.findViewById(2131231520);
        AccessibilityUtil.setContentDescriptionRes(nextButton, 2131755406);
        AccessibilityUtil.setContentDescriptionRes(prevButton, 2131755333);
        AccessibilityUtil.setContentDescriptionRes(downloadButton, 2131755157);
        AccessibilityUtil.setContentDescriptionRes(playModeButton, 2131755469);
        (progressBar = (ProgressSeekBar) view.findViewById(2131231697))
                .setThumbSize(UiBridge.impl.getSeekBarStyle().getThumbHeight());
        // Progress is kept in thousandths of the track. KwRangeSeekBar.posToProgress and
        // progressToPos convert between this range and milliseconds.
        progressBar.setMax(1000);
        updateSeekBarStyle();
        progressBar.setBarHeight(ResUtil.getDimensionPixelSize(KwApp.getInstance(), 2131100141));
        progressBar.setOnSeekListener(new ProgressSeekBar.OnSeekListener() {
            @Override
            public void onProgressChanged(ProgressSeekBar seekBar, int progress, boolean fromUser) {
                // Only while dragging, the position text follows the thumb. For example, progress
                // 250 of a 240000 ms track gives 250/1000 × 240000 / 1000 = 60 s, shown as 1
                // minute and 0 seconds through the format resource.
                if (isDraggingProgress) {
                    double playSeconds = progress / 1000.0 * ServiceHub.getPlayControl().getDuration() / 1000.0;
                    String playPos = StringUtils.format(getResources().getString(2131755504),
                            (int) (playSeconds / 60.0), (int) (playSeconds % 60.0));
                    positionTextView.setText(playPos);
                    LogManager.info(TAG, StringUtils.format(" onProgressChanged strPlayPos:%s playPos:%s",
                            playPos, progress));
                }
            }

            @Override
            public void onStartTracking(ProgressSeekBar seekBar) {
                // Both flags are set when the drag starts. On release only isSeeking is cleared;
                // isDraggingProgress waits for onSeekComplete, so progress updates during the seek
                // do not snap the thumb back to the old position.
                isSeeking = true;
                isDraggingProgress = true;
            }

            @Override
            public void onStopTracking(ProgressSeekBar seekBar) {
                isSeeking = false;
                PlayControl playControl = ServiceHub.getPlayControl();
                // The release position is converted from thousandths back to milliseconds against
                // the current duration, and then sent to the player.
                int seekPos = KwRangeSeekBar.progressToPos(seekBar.getProgress(), playControl.getDuration());
                ServiceHub.getPlayControl().seek(seekPos);
            }
        });
    }

    /**
     * The button is hidden when the current song cannot use effects. Otherwise the label defaults
     * to a fixed text. It is replaced by the stored galaxy effect name when that switch is on and
     * the feature is supported and the name is non-empty, or else by a string resource when the
     * car switch is on and refreshVipInfo() returns true.
     */
    private void updateEffectButton() {
        if (!MusicListUtils.canUseEffect(ServiceHub.getPlayControl().getCurrentMusic())) {
            ViewStyler.hide(effectButton);
            return;
        }
        ViewStyler.show(effectButton);
        String effectText = "音效";
        boolean isGalaxySwitch = PreferenceStore.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
        boolean isCarSwitch = PreferenceStore.getBoolean("appconfig", "key_car_effect_switcher", false);
        if (isGalaxySwitch && PlayMusicUtils.isFeatureSupported()) {
            if (isGalaxySwitch) {
                String galaxyName = PreferenceStore.getString("appconfig", "key_galaxy_effect_name", null);
                if (!TextUtils.isEmpty(galaxyName)) {
                    effectText = galaxyName;
                }
            }
        } else if (isCarSwitch && UserInfoHelper.refreshVipInfo() && isCarSwitch) {
            effectText = getString(2131755090);
        }
        TextView view = effectNameView;
        if (view != null) {
            view.setText(effectText);
        }
        ViewBatchUtils.setBackground(SkinManager.getInstance().getDrawable(isDeepMode ? 2131166133 : 2131166134),
                effectButton);
    }

    /**
     * With no song, every action view is dimmed and disabled and the times read "00". With a song,
     * they are re-enabled and each button's own update method decides its final state.
     */
    private void updateControlsState(Music music) {
        if (music != null) {
            setViewsEnabled(true, likeButton, downloadButton, mvButton, detailEntry, tagIcon, effectButton,
                    playlistButton, nextButton, prevButton, playModeButton, spectrumButton, this.positionTextView,
                    this.durationTextView, countdownText);
            updateLikeButton();
            updateDownloadButton(music);
            updateMvButton(music);
            updateDetailEntry(music);
            updateTagVisibility(music);
            updateSpectrumVisibility();
        } else {
            setViewsEnabled(false, likeButton, downloadButton, mvButton, detailEntry, tagIcon, effectButton,
                    playlistButton, nextButton, prevButton, playModeButton, spectrumButton, this.positionTextView,
                    this.durationTextView, countdownText);
            TextView positionView = this.positionTextView;
            if (positionView != null) {
                positionView.setText("00");
            }
            TextView durationView = this.durationTextView;
            if (durationView != null) {
                durationView.setText("00");
            }
        }
    }

    /**
     * Background drawables and guide text colours follow the mode. When the guide state equals the
     * try-end state, the title gets a separate colour from the arrow and subtitle.
     */
    private void updateKaraokeIcons(boolean isDeep) {
        ViewBatchUtils.setBackground(SkinManager.getInstance().getDrawable(isDeepMode ? 2131492895 : 2131492896),
                karaokeSettingButton);
        ViewBatchUtils.setBackground(SkinManager.getInstance().getDrawable(isDeepMode ? 2131165714 : 2131165713),
                karaokeGuideBackground);
        KaraokeManger karaoke = KaraokeManger.INSTANCE;
        int guideType = karaoke.getGuideState();
        int tryEndType = karaoke.getGuideTryEnd();
        int deepColor = 2131034314;
        int lightColor = 2131034342;
        if (guideType == tryEndType) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(!isDeepMode ? 2131034342 : deepColor),
                    karaokeGuideArrow, karaokeGuideSubtitle);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(!isDeepMode ? 2131034341 : lightColor),
                    karaokeGuideTitle);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(!isDeepMode ? 2131034342 : deepColor),
                    karaokeGuideArrow, karaokeGuideSubtitle, karaokeGuideTitle);
        }
        RoundSegProgress ring = this.progressRing;
        if (ring != null) {
            ring.setDeepMode(isDeep);
        }
    }

    /**
     * The active look and the karaoke settings row are shown only when karaoke is switched on and
     * the current track is a karaoke track. In every other case the settings dialog, if showing,
     * is dismissed, the row is hidden and the toggle gets its idle look.
     */
    private void updateKaraokeState(String source) {
        boolean openKaraoke = ServiceHub.getPlayControl().isKaraokeOpen();
        boolean playKaraoke = ServiceHub.getPlayControl().isKaraokeMusic();
        Music current = ServiceHub.getPlayControl().getCurrentMusic();
        LogManager.info(TAG,
                "updateKaraokeState:" + source + ",isOpenKaraoke:" + openKaraoke + ",isPlayKaraoke:" + playKaraoke
                + ",hasBcms:"
                + (current != null && current.hasBcms()));
        if (openKaraoke && playKaraoke) {
            ViewBatchUtils.setImageResource(2131492900, karaokeIcon);
            ViewBatchUtils.setBackground(
                    SkinManager.getInstance().getDrawable(isDeepMode ? 2131166117 : 2131166102), karaokeToggle);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? 2131034659 : 2131034189),
                    karaokeText);
            ViewBatchUtils.setVisibility(View.VISIBLE, karaokeLayout);
        } else {
            Dialog dialog = this.karaokeDialog;
            if (dialog != null && dialog.isShowing()) {
                this.karaokeDialog.dismiss();
            }
            ViewBatchUtils.setVisibility(View.GONE, karaokeLayout);
            ViewBatchUtils.setBackground(
                    SkinManager.getInstance().getDrawable(isDeepMode ? 2131166133 : 2131166134), karaokeToggle);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? 2131034659 : 2131034189),
                    karaokeText);
            ViewBatchUtils.setImageDrawable(
                    SkinManager.getInstance().getDrawable(isDeepMode ? 2131492902 : 2131492901), karaokeIcon);
        }
    }

    /**
     * Refuses with a toast when nothing is selected, so the page is never opened empty. Otherwise
     * it navigates by the page's content URI.
     */
    public static void openNowPlayingPage() {
        ClickTrace.mark();
        if (ServiceHub.getPlayControl().getCurrentMusic() == null) {
            ToastUtil.show("请选择歌曲播放");
            return;
        }
        NavControllerProxy.navigateToUri(Uri.parse("content://cn.zenrevik.kwmusiccar.nowPlayingFrg"));
    }

    /**
     * Fills the guide bar above the controls. Without a karaoke config, it shows the generic trial
     * hint only for a trial song when clearUserData() is false, the track is not karaoke and the
     * source is not cloud, and hides the bar otherwise. With a config, the guide state is chosen
     * in order: try-start, then trying or remaining, then try-end.
     */
    private void updateKaraokeText(Music music) {
        if (music == null) {
            LogManager.info(TAG, "updateKaraokeText music null");
            ViewStyler.hide(karaokeGuideView);
            ViewStyler.hide(karaokeSpacer);
            return;
        }
        boolean isVipUser = UserInfoHelper.clearUserData();
        boolean isTryListenMusic = PlayMusicUtils.isTrialMusic(music);
        KaraokeManger karaoke = KaraokeManger.INSTANCE;
        boolean playKaraoke = karaoke.isKaraokeMusic(music);
        boolean playCloudSource = ServiceHub.getPlayControl().isCloudMusic();
        LogManager.info(TAG,
                "updateKaraokeText isVipUser:" + isVipUser + ",isTryListenMusic:" + isTryListenMusic
                + ",playKaraoke:" + playKaraoke + ",playCloudSource:" + playCloudSource + ",musicPlayType:"
                + music.getMusicPlayType());
        updateKaraokeIcons(SkinManager.getInstance().isDeepMode());
        KaraokeConfigInfo tryConfig = karaoke.getConfig();
        if (tryConfig == null) {
            if (isTryListenMusic && !isVipUser && !playKaraoke && !playCloudSource) {
                LogManager.info(TAG, "updateKaraokeText config null show try30");
                showTryListenHint();
            } else {
                LogManager.info(TAG, "updateKaraokeText config null not try");
                ViewStyler.hide(karaokeGuideView);
                ViewStyler.hide(karaokeSpacer);
            }
            return;
        }
        boolean canShowTryStart = karaoke.canShowTryStartGuide(music);
        boolean canShowTrying = karaoke.canShowTryingGuide(music);
        boolean canShowTryRemain = karaoke.canShowTryingGuideWhenPlay(music);
        boolean canShowTryEnd = karaoke.canShowTryEndGuide(music);
        KaraokeTryInfo guideInfo = null;
        if (canShowTryStart) {
            karaoke.setGuideState(karaoke.getGuideTryStart());
            guideInfo = tryConfig.getTryStartInfo();
        } else if (!canShowTrying && !canShowTryRemain) {
            if (canShowTryEnd) {
                karaoke.setGuideState(karaoke.getGuideTryEnd());
                guideInfo = tryConfig.getTryEndInfo();
            }
        } else {
            karaoke.setGuideState(karaoke.getGuideTryIng());
            guideInfo = tryConfig.getTryingInfo();
        }
        if (guideInfo != null) {
            MusicPlayingLogger.logMusicEvent(false, true);
            ViewStyler.show(karaokeGuideView);
            ViewStyler.show(karaokeSpacer);
            // The count starts at the config's number. When the config is the current one, used
            // and total counts override it if both are non-zero; for example, total 5 and used 2
            // give 3. The remaining-count case then takes precedence over both.
            int count = tryConfig.getNum();
            if (Objects.equals(tryConfig.getUniqueId(), karaoke.getCurrentConfigId())) {
                KaraokeUtils usage = KaraokeUtils.INSTANCE;
                int totalCount = usage.getCurAllNum();
                int usedCount = usage.getCurUseNum();
                if (totalCount != 0 && usedCount != 0) {
                    count = totalCount - usedCount;
                }
                if (canShowTryRemain) {
                    count = tryConfig.getRemainCount();
                }
            }
            String title;
            String subtitle;
            // Start guides for a trial song use the non-VIP texts. The trying state uses the close
            // texts, and everything else uses the general text. Only the last two have the count
            // formatted in.
            if (canShowTryStart && PlayMusicUtils.isTrialMusic(music) && !UserInfoHelper.clearUserData()) {
                title = guideInfo.getNotVipText();
                subtitle = guideInfo.getNotVipButText();
            } else if (canShowTrying) {
                title = karaoke.formatTryText(guideInfo.getTryingCloseText(), count);
                subtitle = guideInfo.getTryingCloseButText();
            } else {
                title = karaoke.formatTryText(guideInfo.getText(), count);
                subtitle = guideInfo.getButText();
            }
            ViewBatchUtils.setText(title, this.karaokeGuideTitle);
            ViewBatchUtils.setText(subtitle, karaokeGuideSubtitle);
            ViewBatchUtils.setImageResource(2131166193, karaokeGuideImage);
            LogManager.info(TAG,
                    "updateKaraokeText showKaraokeGuid canShowKaraokeTryStart:" + canShowTryStart
                    + ",canShowKaraokeTrying:" + canShowTrying + ",canShowKaraokeTryEnd:" + canShowTryEnd);
        } else if (isTryListenMusic && !isVipUser && !playKaraoke && !playCloudSource) {
            LogManager.info(TAG, "updateKaraokeText tryConfig null show try30");
            showTryListenHint();
        } else {
            LogManager.info(TAG, "updateKaraokeText tryConfig null not try");
            ViewStyler.hide(karaokeGuideView);
            ViewStyler.hide(karaokeSpacer);
        }
    }

    /**
     * Back is consumed in this order: the swipe guide, the double-click guide, then the open
     * playlist panel. It returns false only when none of these was showing, and handleKeyEvent
     * then leaves the key to the caller.
     */
    private boolean handleBackPress() {
        RelativeLayout swipeLayout = swipeGuideLayout;
        if (swipeLayout != null && swipeLayout.getVisibility() == View.VISIBLE) {
            swipeGuideLayout.setVisibility(View.GONE);
            return true;
        }
        RelativeLayout doubleClickLayout = doubleClickGuideLayout;
        if (doubleClickLayout != null && doubleClickLayout.getVisibility() == View.VISIBLE) {
            doubleClickGuideLayout.setVisibility(View.GONE);
            return true;
        }
        View view = playlistView;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            setPlaylistVisible(false);
            return true;
        }
        return false;
    }

    /**
     * Visibility and liked state both come from PlayerStateManager's current state, not from the
     * song. The liked style uses a fixed colour, and the not-liked style follows the deep/light
     * mode.
     */
    private void updateLikeButton() {
        if (likeButton == null) {
            return;
        }
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        boolean likeVisible = state.isLikeVisible();
        likeButton.setVisibility(likeVisible ? View.VISIBLE : View.GONE);
        if (!likeVisible) {
            return;
        }
        if (state.isLiked()) {
            likeButton.setTextColor(SkinManager.getInstance().getColor(2131034634));
            likeButton.setText(getText(2131755105));
            AccessibilityUtil.setContentDescriptionRes(likeButton, 2131755087);
        } else {
            likeButton.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? 2131034659 : 2131034189));
            likeButton.setText(2131755264);
            AccessibilityUtil.setContentDescriptionRes(likeButton, 2131755271);
        }
    }

    /**
     * No-op when MV is disabled in AppConfig. The song is wrapped in a KwMusic of type 1, and
     * navigation happens only while the fragment still has a view.
     */
    private void openMvFragment() {
        Music music = ServiceHub.getPlayControl().getCurrentMusic();
        if (music == null) {
            ToastUtil.show("请先播放歌曲");
            return;
        }
        if (!AppConfig.isMvEnabled()) {
            return;
        }
        Bundle bundle = new Bundle();
        KwMusic kwMusic = new KwMusic();
        kwMusic.setType(1);
        kwMusic.setMusic(music);
        bundle.putSerializable("kwmusic", kwMusic);
        if (getView() != null) {
            NavControllerProxy.navigateTo(MvFragment.class, bundle);
        }
    }

    /**
     * Deletes a single row through the shared confirm dialog. On confirm, if the play list is now
     * empty, the page navigates up, using the RecyclerView as the view to find the NavController;
     * otherwise the song info is refreshed.
     */
    private void deleteMusic(NowPlayingAdapter adapter, int position) {
        MusicList musicList = ServiceHub.getPlayControl().getCurPlayList();
        List<Music> musics = new ArrayList<>();
        musics.add(adapter.getItem(position));
        MusicListUtils.confirmDeleteMusic(getActivity(), musicList, musics, new MusicListUtils.OperationCallback() {
            @Override
            public void onConfirm() {
                ToastUtil.show(getString(2131755122));
                MusicList list = ServiceHub.getPlayControl().getCurPlayList();
                if (list != null && !list.isEmpty()) {
                    Music music = ServiceHub.getPlayControl().getCurrentMusic();
                    updateSongInfo(music);
                } else {
                    navigateBack(recyclerView);
                }
            }

            @Override
            public void onCancel() {}
        });
    }

    /**
     * Visibility comes from canShowMv, but the button is enabled only when the song reports hasMv.
     * A visible button can therefore be greyed out.
     */
    private void updateMvButton(Music music) {
        TextView button = this.mvButton;
        if (button == null) {
            return;
        }
        button.setVisibility(MusicListUtils.canShowMv(music) ? View.VISIBLE : View.GONE);
        if (music != null && music.hasMv) {
            this.mvButton.setEnabled(true);
            this.mvButton.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? 2131034659 : 2131034189));
        } else {
            this.mvButton.setEnabled(false);
            this.mvButton.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? 2131034285 : 2131034284));
        }
    }

    /**
     * With no play list, the button is disabled and keeps its old text. A LIST_RADIO list disables
     * it and shows the default text id. Otherwise play modes 0 to 3 each map to their own text id
     * and the button is enabled.
     */
    private void updatePlayModeIcon() {
        MusicList musicList = ServiceHub.getPlayControl().getCurPlayList();
        int disabledDeepColor = 2131034285;
        if (musicList == null) {
            playModeButton.setEnabled(false);
            playModeButton.setTextColor(SkinManager.getInstance().getColor(!isDeepMode ? 2131034284 : disabledDeepColor));
            LogManager.debug(TAG, "updateModeIcon-musicList==null");
            return;
        }
        int modeTextId = -1;
        ListType type = musicList.getListType();
        ListType radioType = ListType.LIST_RADIO;
        int textId = 2131755280;
        if (type == radioType) {
            playModeButton.setEnabled(false);
            playModeButton.setTextColor(SkinManager.getInstance().getColor(!isDeepMode ? 2131034284 : disabledDeepColor));
            LogManager.debug(TAG, "updateModeIcon-listRadio");
        } else {
            int playMode = ServiceHub.getPlayControl().getPlayMode();
            if (playMode != 0) {
                if (playMode != 1) {
                    if (playMode != 2) {
                        if (playMode == 3) {
                            modeTextId = 2131755280;
                        }
                    } else {
                        modeTextId = 2131755278;
                    }
                } else {
                    modeTextId = 2131755279;
                }
            } else {
                modeTextId = 2131755281;
            }
            playModeButton.setEnabled(true);
            playModeButton.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? 2131034659 : 2131034189));
            textId = modeTextId;
        }
        playModeButton.setText(textId);
    }

    /**
     * Runs two seconds after a cover download began without a path, unless a later status removed
     * it first.
     */
    private void onCoverLoadTimeout() {
        LogManager.info(TAG, "load cover timeout, fallback to default");
        showDefaultCover();
    }

    /**
     * Resets the background and badge first, so each call starts from a clean state. musicType 1
     * and 3 get fixed labels. The branch below covers non-cloud songs, except karaoke tracks
     * playing a local accompaniment file; the rest get the cloud/local label.
     */
    private void updateQualityLabel(Music music) {
        ViewBatchUtils.setBackground(SkinManager.getInstance().getDrawable(isDeepMode ? 2131166133 : 2131166134),
                qualityLayout);
        ViewBatchUtils.setVisibility(View.GONE, qualityBadgeView);
        if (music == null) {
            return;
        }
        qualityText.setVisibility(View.VISIBLE);
        int specialType = music.musicType;
        if (specialType == 1) {
            qualityText.setText(getResources().getText(2131755492));
            ViewStyler.hide(qualityHintText);
            return;
        }
        if (specialType == 3) {
            qualityText.setText(getResources().getText(2131755483));
            ViewStyler.hide(qualityHintText);
            return;
        }
        if (!ServiceHub.getPlayControl().isCloudMusic() && (!ServiceHub.getPlayControl().isKaraokeMusic()
                || !music.hasLocalFile() || !music.isLocalAccompany())) {
            ViewBatchUtils.setVisibility(View.VISIBLE, detailEntry);
            // Fixed labels come first. The SQ label is used when that sound is on and a lossless
            // resource exists, and a literal label is used when ultimate sound is on. Each Lottie
            // intro is played at most once, guarded by a GuideSettings flag that is set as soon as
            // it starts.
            if (ServiceHub.getSearchMgr().isSqSoundOn() && music.getResource(MusicQuality.LOSSLESS) != null) {
                qualityText.setText(getResources().getText(2131755491));
                ViewStyler.hide(qualityHintText);
                return;
            }
            if (ServiceHub.getSearchMgr().isUltimateSoundOn()) {
                if (!GuideSettings.getInstance().isRaldeRixAnimShown()) {
                    lottieView.setVisibility(View.VISIBLE);
                    lottieView.setAnimation("lottie/daily/zp/zp_ralderix.json");
                    lottieView.playAnimation();
                    GuideSettings.getInstance().setRaldeRixAnimShown(true);
                }
                qualityText.setText("至臻2.0");
                return;
            }
            ViewStyler.show(qualityHintText);
            int quality = PlayMusicUtils.getPlayQuality(music, false, false);
            String[] names = qualityNames;
            if (names.length > quality) {
                // DB quality shows an image badge and the Dolby icon instead of text. Qualities
                // above PERFECT get their size appended; for example, a name plus "(50MB)".
                if (quality == MusicQuality.DB.ordinal()) {
                    ViewBatchUtils.setVisibility(View.VISIBLE, qualityBadgeView);
                    qualityText.setVisibility(View.GONE);
                    ImageView icon = dolbyIcon;
                    if (icon != null) {
                        icon.setVisibility(View.VISIBLE);
                        dolbyIcon.setImageResource(isDeepMode ? 2131492870 : 2131492869);
                    }
                } else {
                    ViewBatchUtils.setVisibility(View.GONE, dolbyIcon);
                    String qualityName = names[quality];
                    if (quality > MusicQuality.PERFECT.ordinal()) {
                        String sizeText = getQualitySizeText(music, quality);
                        if (!TextUtils.isEmpty(sizeText)) {
                            qualityName = qualityName + "(" + sizeText + ")";
                        }
                    }
                    qualityText.setText(qualityName);
                }
            }
            if (quality == MusicQuality.ZPGA501.ordinal() && !GuideSettings.getInstance().isZp501AnimShown()) {
                lottieView.setVisibility(View.VISIBLE);
                lottieView.setAnimation("lottie/daily/zp/zp_501.json");
                lottieView.playAnimation();
                GuideSettings.getInstance().setZp501AnimShown(true);
            } else if (quality == MusicQuality.ZPLY.ordinal() && !GuideSettings.getInstance().isZpLyAnimShown()) {
                lottieView.setVisibility(View.VISIBLE);
                lottieView.setAnimation("lottie/daily/zp/zp_ly.json");
                lottieView.playAnimation();
                GuideSettings.getInstance().setZpLyAnimShown(true);
            } else if (quality == MusicQuality.DB.ordinal() && !GuideSettings.getInstance().isDbAnimShown()) {
                lottieView.setVisibility(View.VISIBLE);
                lottieView.setAnimation("lottie/daily/db.json");
                lottieView.playAnimation();
                GuideSettings.getInstance().setDbAnimShown(true);
            }
            return;
        }
        // Cloud or local-accompaniment songs: the detail entry is made invisible but keeps its
        // space. The hint is shown only when the song has a positive rid and download is not
        // forbidden.
        ViewBatchUtils.setVisibility(View.INVISIBLE, detailEntry);
        qualityText.setText(getResources().getText(2131755326));
        if (music.rid > 0L && !music.isDownloadForbidden()) {
            ViewStyler.show(qualityHintText);
        } else {
            ViewStyler.hide(qualityHintText);
        }
    }

    /**
     * Tracks horizontal swipes over the cover. For example, down at x=300 and up at x=200 gives a
     * distance of 100, which is over 50, so the next song plays; up at x=380 gives -80, so the
     * previous song plays. Every event is also passed to the gesture detector, so taps and double
     * taps keep working.
     */
    private boolean onCoverTouch(GestureDetector detector, View view, MotionEvent event) {
        int actionMasked = event.getActionMasked();
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                    touchDownX = Float.MAX_VALUE;
                }
            } else {
                float downX = touchDownX;
                if (downX != Float.MAX_VALUE) {
                    // horizontal swipe over the cover switches the song
                    float distance = downX - event.getX();
                    touchDownX = distance;
                    if (distance > 50.0F) {
                        playNext();
                    } else if (distance < -50.0F) {
                        playPrev();
                    }
                }
            }
        } else {
            touchDownX = event.getX();
        }
        return detector.onTouchEvent(event);
    }

    /**
     * Missing or empty fields fall back to fixed placeholder texts, so a null song still clears
     * the old title and artist.
     */
    private void updateSongInfo(Music music) {
        String songName = "未知歌曲";
        String artistName = "未知歌手";
        if (music != null) {
            if (!TextUtils.isEmpty(music.name)) {
                songName = music.name;
            }
            if (!TextUtils.isEmpty(music.artist)) {
                artistName = music.artist;
            }
        }
        songNameView.setText(songName);
        artistNameView.setText(artistName);
    }

    /**
     * State 0 is buffering, 1 playing and 2 anything else, as mapped by updatePlayState. The
     * background is a theme-coloured circle sized to the button's current width, or a skin
     * drawable when no theme colour is set. Each icon comes from a task-manager URL, else a theme
     * resource, else a built-in resource.
     */
    private void updatePlayPauseIcon(int state) {
        if (playPauseButton == null) {
            LogManager.error(TAG, "updatePlayPauseIcon playPauseBtn is null !");
            return;
        }
        LogManager.info(TAG, "updatePlayPauseIcon state = " + state);
        int screenType = ScreenUtils.getPortraitFlag();
        int themeColor = ServiceLocator.getTaskMgr().getProgressColor(screenType, isDeepMode);
        Drawable buttonBg;
        if (themeColor == 0) {
            int iconRes = UiBridge.impl.getThemeStyle().getPlayIconRes(isDeepMode);
            if (iconRes <= 0) {
                if (isDeepMode) {
                    iconRes = 2131165332;
                } else {
                    iconRes = 2131165330;
                }
            }
            buttonBg = SkinManager.getInstance().getDrawable(iconRes);
        } else {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            int width = playPauseButton.getWidth();
            circle.setSize(width, width);
            circle.setColor(themeColor);
            buttonBg = circle;
        }
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    LogManager.error(TAG, "updatePlayPauseIcon state is wrong ! state = " + state);
                } else {
                    String iconUrl = ServiceLocator.getTaskMgr().getPlayIconUrl(screenType, isDeepMode);
                    if (TextUtils.isEmpty(iconUrl)) {
                        int iconRes = UiBridge.impl.getThemeStyle().getPlayIconRes(isDeepMode);
                        if (iconRes <= 0) {
                            if (isDeepMode) {
                                iconRes = 2131165990;
                            } else {
                                iconRes = 2131165950;
                            }
                        }
                        Drawable icon = SkinManager.getInstance().getDrawable(iconRes);
                        GlideCacheUtil.getFragmentManager(this).loadDrawable(icon).apply(playIconOptions.placeholderDrawable(icon))
                                .into(playPauseButton);
                    } else {
                        GlideCacheUtil.getFragmentManager(this).loadUrl(iconUrl).apply(playIconOptions.placeholderDrawable(buttonBg))
                                .into(playPauseButton);
                    }
                    AccessibilityUtil.setContentDescriptionRes(playPauseButton, 2131755362);
                }
            } else {
                // While playing, the icon is loaded from the pause URL, so the button shows the
                // action it will perform.
                String iconUrl = ServiceLocator.getTaskMgr().getPauseIconUrl(screenType, isDeepMode);
                if (TextUtils.isEmpty(iconUrl)) {
                    int iconRes = UiBridge.impl.getThemeStyle().getPlayIconRes(isDeepMode);
                    if (iconRes <= 0) {
                        if (isDeepMode) {
                            iconRes = 2131165944;
                        } else {
                            iconRes = 2131165943;
                        }
                    }
                    Drawable icon = SkinManager.getInstance().getDrawable(iconRes);
                    GlideCacheUtil.getFragmentManager(this).loadDrawable(icon).apply(playIconOptions.placeholderDrawable(icon))
                            .into(playPauseButton);
                } else {
                    GlideCacheUtil.getFragmentManager(this).loadUrl(iconUrl).apply(playIconOptions.placeholderDrawable(buttonBg))
                            .into(playPauseButton);
                }
                AccessibilityUtil.setContentDescriptionRes(playPauseButton, 2131755355);
            }
        } else {
            // Buffering shows only the background under the LoadView, and tints the loading
            // animation in the contrasting colour for the mode.
            if (playPauseButton != null) {
                GlideCacheUtil.getFragmentManager(this).loadDrawable(buttonBg).apply(playIconOptions.placeholderDrawable(buttonBg))
                        .into(playPauseButton);
            }
            int loadingColor = SkinManager.getInstance().getColor(isDeepMode ? 2131034189 : 2131034659);
            if (loadingAnimation instanceof Drawable) {
                ColorTintHelper.getInstance().tintDrawable((Drawable) loadingAnimation, loadingColor);
            }
            AccessibilityUtil.setContentDescription(playPauseButton, "");
        }
    }

    /**
     * Callback of the blur job. A cancelled job or a null bitmap changes nothing and returns
     * false.
     */
    private Boolean applyBlurredBitmap(Bitmap bitmap, Boolean cancelled) {
        if (cancelled) {
            return Boolean.FALSE;
        }
        if (bitmap != null) {
            blurCoverView.setImageBitmap(bitmap);
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Only the loading indicator and the like button react here. BUFFERING turns loading on, the
     * listed terminal and playing statuses turn it off, and any other status leaves it as is.
     */
    private void onPlayerStateChanged(PlayerState state) {
        updateLikeButton();
        switch (state.getStatus()) {
            case BUFFERING:
                setLoadingState(true);
                break;
            case FAILED:
            case STOP:
            case INIT:
            case PAUSE:
            case PLAYING:
                setLoadingState(false);
                break;
            default:
                break;
        }
    }

    /**
     * When enabled, the spectrum view takes the cover's place and the helper is created on first
     * use from the root view. FFT data is switched on from the helper's setting only on calls
     * where the helper already existed. When disabled, FFT data is turned off so the player stops
     * producing it.
     */
    private void updateSpectrumVisibility() {
        if (MusicListUtils.isSpectrumEnabled()) {
            ViewBatchUtils.setVisibility(View.VISIBLE, spectrumButton);
            ViewBatchUtils.setVisibility(View.VISIBLE, spectrumView);
            ViewBatchUtils.setVisibility(View.GONE, normalCoverView);
            if (spectrumHelper == null) {
                View root = getRootView();
                if (root != null) {
                    spectrumHelper = new SpectrumHelper(root);
                }
            } else {
                ServiceHub.getPlayControl().setFFTDataEnable(SpectrumHelper.isFftEnabled());
            }
        } else {
            ViewBatchUtils.setVisibility(View.GONE, spectrumButton);
            ViewBatchUtils.setVisibility(View.GONE, spectrumView);
            ViewBatchUtils.setVisibility(View.VISIBLE, normalCoverView);
            ServiceHub.getPlayControl().setFFTDataEnable(false);
        }
    }

    /**
     * Callback of the gradient job; a cancelled job returns false without touching the views.
     */
    private Boolean applyVisionBackground(PagingState bean, Boolean cancelled) {
        if (cancelled) {
            return Boolean.FALSE;
        }
        return updateVisionBackground(bean);
    }

    /**
     * Re-skins the popup only if it was ever created; the first showSelectSpectrumPopup calls it
     * after inflating.
     */
    private void updateSpectrumPopup() {
        if (spectrumPopup == null) {
            return;
        }
        LogManager.info(TAG, "[updateSpectrumPopup] isDeepMode: " + isDeepMode);
        ViewBatchUtils.setBackground(SkinManager.getInstance().getDrawable(isDeepMode ? 2131165323 : 2131165324),
                spectrumPopupView);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? 2131034659 : 2131034189),
                spectrumTitleView);
        ViewBatchUtils.setImageResource(isDeepMode ? 2131165399 : 2131165398, spectrumCloseButton);
    }

    /**
     * Runs inside the blur job with radius 50. If the native blur returns null, the Java Gaussian
     * blur is tried. If that throws, null is returned, which applyBlurredBitmap treats as nothing
     * to apply.
     */
    private static Bitmap blurBitmap(Bitmap bitmap) throws Exception {
        Bitmap blurred = NativeBlurProcess.blur(bitmap, 50);
        if (blurred == null) {
            GaussianBlur processor = new GaussianBlur();
            try {
                blurred = processor.blur(bitmap, 50.0F);
            } catch (Throwable e) {
                return null;
            }
        }
        return blurred;
    }

    /**
     * The guide bar is refreshed first on every call. For a trial song that is neither karaoke nor
     * cloud, the seek bar marks the start offset and end position against the duration. Otherwise
     * the range is cleared only on the "realPlay" source while the position is under 1000 ms.
     */
    private void updateTryListenState(Music music, String source) {
        if (music == null) {
            return;
        }
        boolean isVipUser = UserInfoHelper.clearUserData();
        LogManager.info(TAG,
                "updateTryListeningState istTryListenMusic:" + PlayMusicUtils.isTrialMusic(music) + ",isVipUser:"
                + isVipUser + ",tryStart:" + music.getTrialStart() + "," + music.getTrialEnd());
        updateKaraokeText(music);
        if (PlayMusicUtils.isTrialMusic(music) && !KaraokeManger.INSTANCE.isKaraokeMusic(music)
                && !ServiceHub.getPlayControl().isCloudMusic()) {
            PlayControl playControl = ServiceHub.getPlayControl();
            int tryStart = playControl.getStartOffset();
            int tryEnd = playControl.getEndPosition();
            int duration = playControl.getDuration();
            progressBar.setTryRange(tryStart, tryEnd, duration);
        } else if (source.equals("realPlay") && ServiceHub.getPlayControl().getCurrentPos() < 1000) {
            progressBar.clearTryRange();
        }
    }

    private void dismissSpectrumPopup(View view) {
        // The view argument exists only to fit the click-listener lambda.
        PopupWindow popup = getSpectrumPopup();
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Re-colours text, backgrounds, lyrics and the playlist adapter for the given mode. The
     * close-button background exists only in the portrait layout. The like, MV and download
     * buttons are then refreshed because their colours also depend on song state.
     */
    private void applyThemeMode(boolean isDeep) {
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDeep ? 2131034659 : 2131034189), backButton,
                detailArrow, playlistButton, songNameView, qualityText, effectNameView, qualityHintText,
                qualityExtraText, nextButton, prevButton, playModeButton, spectrumButton, playlistCloseButton);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDeep ? 2131034657 : 2131034187),
                artistNameView, positionTextView, durationTextView);
        ViewBatchUtils.setBackground(SkinManager.getInstance().getDrawable(isDeep ? 2131166133 : 2131166134),
                qualityLayout, effectButton);
        ViewBatchUtils.setBackground(SkinManager.getInstance().getDrawable(2131034182), playlistBackground);
        if (isPortrait) {
            ViewBatchUtils.setBackground(SkinManager.getInstance().getDrawable(isDeep ? 2131166007 : 2131166008),
                    playlistCloseButton);
        }
        DrawLyricView view = lyricView;
        if (view != null) {
            view.setNightMode(isDeep);
        }
        NowPlayingAdapter adapter = this.playlistAdapter;
        if (adapter != null) {
            adapter.setHighlightMode(isDeepMode);
        }
        updateLikeButton();
        Music music = ServiceHub.getPlayControl().getCurrentMusic();
        updateMvButton(music);
        updateDownloadButton(music);
    }

    private void updateTagVisibility(Music music) {
        // The tag is shown only for a song with a positive rid that is not free to play, not
        // download-forbidden and not a paid download; any other combination hides it.
        if (music.rid > 0L && !music.isPlayFree() && !music.isDownloadForbidden() && !music.isPayDownload()) {
            ViewStyler.show(tagIcon);
            ViewStyler.show(tagContainer);
        } else {
            ViewStyler.hide(tagIcon);
            ViewStyler.hide(tagContainer);
        }
    }

    /**
     * Applies a spectrum choice locally. This is used for the fixed default item and as the
     * fallback when the server VIP check fails. Quality 1 needs either refreshVipInfo() or
     * refreshSession() to be true, otherwise a VIP prompt is shown. Quality 2 needs
     * refreshSession(), otherwise the super-VIP page opens.
     */
    private void selectSpectrum(TrackInfo item, int position) {
        if (item.getQuality() == 1 && !UserInfoHelper.refreshVipInfo() && !UserInfoHelper.refreshSession()) {
            MainActivity activity = MainActivity.getMainActivity();
            if (activity != null) {
                activity.showVipPrompt(item.getLabel(), false);
            }
        } else if (item.getQuality() == 2 && !UserInfoHelper.refreshSession()) {
            JumpUtils.jumpToSuperVipWeb(MainActivity.getMainActivity(), item.getLabel());
        } else {
            // The selection is stored in SpectrumHelper's static state before reload, so the
            // helper draws the new style. The toast text depends on the item's quality tier.
            SpectrumHelper.setSelectedId(item.getArtist());
            SpectrumHelper.setSelectedIndex(position);
            if (spectrumHelper != null && getContext() != null) {
                spectrumHelper.reload();
                item.setEnabled(true);
                SelectSpectrumAdapter adapter = this.spectrumAdapter;
                if (adapter != null) {
                    adapter.refreshSelection();
                    this.spectrumAdapter.notifyDataSetChanged();
                }
                ServiceHub.getPlayControl().setFFTDataEnable(SpectrumHelper.isFftEnabled());
                String toast = getResources().getString(2131755400);
                if (item.getQuality() == 1) {
                    toast = getResources().getString(2131755399);
                } else if (item.getQuality() == 2) {
                    toast = getResources().getString(2131755401);
                }
                updatePlayState();
                ToastUtil.show(toast);
            }
        }
    }

    /**
     * When karaoke is on, the click turns it off if the song has accompaniment resources. Playback
     * then restarts at the current position so the new source takes effect.
     */
    private void handleKaraokeClick() {
        boolean isOpen = ServiceHub.getPlayControl().isKaraokeOpen();
        Music music = ServiceHub.getPlayControl().getCurrentMusic();
        if (music == null) {
            return;
        }
        if (isOpen) {
            if (!music.hasBcms()) {
                ToastUtil.show("该歌曲无伴唱资源");
                return;
            }
            PlayController.getInstance().openKaraoke(false, "PlayingFragment");
            ServiceHub.getPlayControl().resetPlay(ServiceHub.getPlayControl().getCurrentPos(), RestPlaySrc.USER);
        } else {
            // Turning karaoke on passes four gates in order: logged in, karaoke right or
            // refreshSession(), not a trial song unless clearUserData() is true, and accompaniment
            // resources present. Each refusal logs the same sing event with a false flag before
            // returning.
            if (!UserInfoHelper.isLoggedIn()) {
                MainActivity activity = MainActivity.getMainActivity();
                if (activity != null) {
                    DialogUtils.showLoginDialog(activity);
                }
                MusicPlayingLogger stats = MusicPlayingLogger.INSTANCE;
                MusicPlayingLogger.logSingEvent(stats.getPsrcSing(), stats.getClickSingEntry(), music.albumId, music.rid,
                        false, stats.getTypeNone());
                return;
            }
            if (!UserInfoHelper.refreshSession() && !KaraokeManger.INSTANCE.hasKaraokeRight()) {
                JumpUtils.jumpToWebForSVipDefault(MainActivity.getMainActivity(), "chorusButton", false);
                MusicPlayingLogger stats = MusicPlayingLogger.INSTANCE;
                MusicPlayingLogger.logSingEvent(stats.getPsrcSing(), stats.getClickSingEntry(), music.albumId, music.rid,
                        false, stats.getTypeNone());
                return;
            }
            if (PlayMusicUtils.isTrialMusic(music) && !UserInfoHelper.clearUserData()) {
                JumpUtils.jumpToWebForSVipDefault(MainActivity.getMainActivity(), "chorusButton", false);
                MusicPlayingLogger stats = MusicPlayingLogger.INSTANCE;
                MusicPlayingLogger.logSingEvent(stats.getPsrcSing(), stats.getClickSingEntry(), music.albumId, music.rid,
                        false, stats.getTypeNone());
                return;
            }
            if (music.hasBcms()) {
                MusicPlayingLogger stats = MusicPlayingLogger.INSTANCE;
                MusicPlayingLogger.logSingEvent(stats.getPsrcSing(), stats.getClickSingEntry(), music.albumId, music.rid,
                        !UserInfoHelper.refreshSession(), stats.getTypeNone());
                PlayController.getInstance().openKaraoke(true, "PlayingFragmentClick");
                ServiceHub.getPlayControl().resetPlay(ServiceHub.getPlayControl().getCurrentPos(), RestPlaySrc.USER);
            } else {
                ToastUtil.show("该歌曲无伴唱资源");
                MusicPlayingLogger stats = MusicPlayingLogger.INSTANCE;
                MusicPlayingLogger.logSingEvent(stats.getPsrcSing(), stats.getClickSingEntry(), music.albumId, music.rid,
                        false, stats.getTypeNone());
            }
        }
    }

    /**
     * Used from onPause: it also pauses the spectrum helper, which pauseCoverRotation leaves
     * alone.
     */
    private void pauseCoverAnimation() {
        if (spectrumHelper != null && MusicListUtils.isSpectrumEnabled()) {
            LogManager.debug(TAG, "pauseCover-spectrumUtils");
            spectrumHelper.pause();
        }
        pauseCoverRotation();
    }

    private void pauseCoverRotation() {
        // No-op while the spectrum replaces the cover, since the rotation animator is not in use
        // then.
        if (spectrumHelper != null && MusicListUtils.isSpectrumEnabled()) {
            return;
        }
        ValueAnimator animator = this.rotateAnimator;
        if (animator != null) {
            animator.pause();
        }
    }

    /**
     * Starts the spectrum and rotation only when resumed and the player is PLAYING or BUFFERING;
     * any other case pauses both.
     */
    private void playCoverIfNeeded() {
        LogManager.debug(TAG, "playCoverIfNeeded-isResume：" + isResumed);
        if (!isResumed) {
            if (spectrumHelper != null && MusicListUtils.isSpectrumEnabled()) {
                spectrumHelper.pause();
            }
            pauseCoverRotation();
            return;
        }
        PlayProxy.Status status = ServiceHub.getPlayControl().getStatus();
        if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
            if (spectrumHelper != null && MusicListUtils.isSpectrumEnabled()) {
                spectrumHelper.pause();
            }
            pauseCoverRotation();
        } else {
            if (spectrumHelper != null && MusicListUtils.isSpectrumEnabled()) {
                LogManager.debug(TAG, "playCoverIfNeeded-spectrumUtils-play");
                spectrumHelper.play();
            }
            startCoverRotation();
        }
    }

    /**
     * The source is only logged; the controller itself decides what to play.
     */
    private void playKaraokeLottie(String source) {
        LogManager.info(TAG, "playKaraokeLottiAnimation src:" + source);
        NowPlayingKaraokeController helper = this.karaokeLottieHelper;
        if (helper != null) {
            helper.playKaraokeAnimation();
        }
    }

    /**
     * With the spectrum active, only its colour is reset, because the cover view is hidden then.
     */
    private void showDefaultCover() {
        if (spectrumHelper != null && MusicListUtils.isSpectrumEnabled()) {
            spectrumHelper.resetColor();
        } else {
            ViewBatchUtils.setImageDrawable(getResources().getDrawable(2131165845), coverView);
        }
    }

    /**
     * Scrolls only when the panel is visible and the song is in the current list; indexOf below 0
     * leaves the list where it is. The full rebind refreshes the playing highlight.
     */
    private void scrollToPlayingMusic(Music music) {
        MusicList musicList = ServiceHub.getPlayControl().getCurPlayList();
        if (music != null && playlistAdapter != null && musicList != null) {
            if (!isPlaylistShowing()) {
                return;
            }
            int index = musicList.indexOf(music);
            if (index >= 0) {
                RecyclerView list = this.recyclerView;
                if (list != null) {
                    list.scrollToPosition(index);
                    playlistAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A holiday background takes precedence and skips all cover-based work. A recycled bitmap is
     * ignored. Otherwise both jobs are cancelled and restarted, so only the latest cover's
     * gradient and blur reach the views.
     */
    private void setBlurBackground(Bitmap bitmap) {
        if (setHolidaySkinBg()) {
            return;
        }
        if (backgroundImage != null && playlistView != null) {
            if (ViewStyler.isRecycled(bitmap)) {
                return;
            }
            currentBitmap = bitmap;
            if (bgActionHelper != null) {
                LogManager.info(TAG, "setBackground actionResult:cancel");
                bgActionHelper.cancel();
            }
            (bgActionHelper = new CancelableActionJavaHelper<PagingState>().doAction(() -> getVisionBackgroundBean()))
                    .setOptCallback((bean, cancelled) -> applyVisionBackground(bean, cancelled));
            if (blurActionHelper != null) {
                LogManager.info(TAG, "actionVagueResult:cancel");
                blurActionHelper.cancel();
            }
            (blurActionHelper = new CancelableActionJavaHelper<Bitmap>().doAction(() -> blurBitmap(bitmap)))
                    .setOptCallback((blurred, cancelled) -> applyBlurredBitmap(blurred, cancelled));
            return;
        }
        LogManager.error(TAG, "setBackground bg is null !");
    }

    /**
     * Hides the given guide after 10000 ms through MessageManager. Only the most recent task is
     * stored, and onDestroyView cancels that one.
     */
    private void hideGuideLater(View guideView) {
        hideGuideTask = new MessageManager.Subscriber() {
            @Override
            public void call() {
                try {
                    requireContext();
                } catch (Throwable e) {
                    LogManager.debug(TAG, "NowPlayingFragment not attached to a context");
                }
                ViewStyler.hide(guideView);
            }
        };
        MessageManager.getInstance().postDelayed(10000, hideGuideTask);
    }

    /**
     * SUCCESS loads the path and cancels the timeout. BEGIN without a path arms a 2000 ms fallback
     * to the default cover, replacing any earlier one. FAILED shows the default at once. Other
     * statuses are ignored.
     */
    private void onCoverDownloadStatus(LyricsDefine.DownloadStatus status, String path) {
        LogManager.info(TAG, "setCover: status :" + status + " bitmap: " + path);
        if (coverView == null) {
            updateCoverViewTarget(null);
        }
        ImageView view = coverView;
        if (status == LyricsDefine.DownloadStatus.SUCCESS) {
            if (view != null) {
                view.removeCallbacks(coverTimeoutRunnable);
            }
            loadCoverImage(path, false);
        } else if (status == LyricsDefine.DownloadStatus.BEGIN && path == null) {
            if (view != null) {
                view.removeCallbacks(coverTimeoutRunnable);
                view.postDelayed(coverTimeoutRunnable, 2000L);
            }
        } else if (status == LyricsDefine.DownloadStatus.FAILED) {
            if (view != null) {
                view.removeCallbacks(coverTimeoutRunnable);
            }
            showDefaultCover();
        }
    }

    /**
     * Captures the song at call time and shows the matching cover container. In the Glide
     * callback, a result for a song that is no longer current is dropped, so a slow download
     * cannot overwrite the new cover.
     */
    private void loadCoverImage(String url, boolean shouldRotate) {
        Music music = ServiceHub.getPlayControl().getCurrentMusic();
        if (music == null) {
            return;
        }
        if (music.musicType == 1) {
            ViewBatchUtils.setVisibility(View.VISIBLE, vipCoverContainer);
            ViewBatchUtils.setVisibility(View.GONE, normalCoverContainer);
        } else {
            ViewBatchUtils.setVisibility(View.GONE, vipCoverContainer);
            ViewBatchUtils.setVisibility(View.VISIBLE, normalCoverContainer);
        }
        // Built once and reused; the default cover resource doubles as placeholder and error
        // image.
        if (coverOptions == null) {
            coverOptions = GlideCacheUtil.getDefaultOptions().roundCorners(-1)
                    .compressFormat(KwRequestOptions.CompressFormat.PNG)
                    .decodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888).placeholderRes(2131165845)
                    .error(2131165845);
        }
        this.coverUrl = url;
        if (StringUtils.isNotEmpty(url)) {
            GlideCacheUtil.getFragmentManager(this).asBitmap().load(url).apply(coverOptions).intoTarget(new ImageTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable ResourceTransition<? super Bitmap> transition) {
                    // The target reference is cleared in both callbacks; the requireContext check
                    // only logs when detached and does not stop the update.
                    setTarget(null);
                    try {
                        requireContext();
                    } catch (Throwable e) {
                        LogManager.debug(TAG, "NowPlayingFragment not attached to a context");
                    }
                    Music current = ServiceHub.getPlayControl().getCurrentMusic();
                    if (!music.isSameMusic(current)) {
                        LogManager.info(TAG, "setCover skip, music changed");
                        return;
                    }
                    if (coverView == null) {
                        updateCoverViewTarget(music);
                    }
                    if (spectrumHelper != null && MusicListUtils.isSpectrumEnabled()) {
                        spectrumHelper.setCoverBitmap(bitmap);
                    } else {
                        ViewBatchUtils.setImageBitmap(bitmap, coverView);
                    }
                    PlayProxy.Status status = ServiceHub.getPlayControl().getStatus();
                    // Rotation is started here only when the caller asked for it (onStart passes
                    // true) and the player is PLAYING.
                    if (shouldRotate && status == PlayProxy.Status.PLAYING) {
                        startCoverRotation();
                    }
                    setBlurBackground(bitmap);
                    LogManager.debug(TAG, "cover-OK");
                }

                @Override
                public void onPlaceholder(Drawable drawable) {
                    setTarget(null);
                }
            });
        } else {
            // An empty URL stops rotation and shows the default cover or spectrum colour. It then
            // clears the gradient and blur through setBlurBackground with null.
            pauseCoverRotation();
            if (coverView == null) {
                updateCoverViewTarget(music);
            }
            if (spectrumHelper != null && MusicListUtils.isSpectrumEnabled()) {
                spectrumHelper.resetColor();
            } else {
                ViewBatchUtils.setImageResource(2131165845, coverView);
            }
            setBlurBackground(null);
        }
    }

    /**
     * Requires login, otherwise the login dialog opens. With try info present, the cache strategy
     * is set to user-first and the try type is passed to the ad manager. The quality for that type
     * is then set and the list replayed from the current index. TYR_REALLY_QUALITY takes the best
     * resource up to ZPLY, and an unknown type sets the first two and replays nothing.
     */
    private void switchTryQuality() {
        MusicList musicList = ServiceHub.getPlayControl().getCurPlayList();
        int index = ServiceHub.getPlayControl().getPlayPos();
        Music music = (Music) musicList.getMusics().get(index);
        if (UserInfoHelper.isLoggedIn()) {
            PaySwitchTryInfo tryInfo = PaySwitchUtil.getInstance().getTryChildInfo();
            if (tryInfo != null) {
                ServiceHub.getAdMgr().setPlayCacheStrategy(PlayCacheStrategy.TYPE_USER_FIRST.ordinal());
                String type = tryInfo.getTryType();
                ServiceHub.getAdMgr().setTryQuality(type);
                switch (type) {
                    case "TYR_HR":
                        PlayController.getInstance().setQuality(MusicQuality.HIRES.ordinal());
                        PlayController.getInstance().playList(musicList.getMusics(), index, PlayFrom.TOUCHSCREEN.getCode());
                        break;
                    case "TYR_REALLY_QUALITY":
                        {
                            NetResource resource = music.getBestResourceUpTo(MusicQuality.ZPLY);
                            PlayController.getInstance().setQuality(resource.quality.ordinal());
                            PlayController.getInstance().playList(musicList.getMusics(), index, PlayFrom.TOUCHSCREEN.getCode());
                            break;
                        }
                    case "TYR_FLAC":
                        PlayController.getInstance().setQuality(MusicQuality.LOSSLESS.ordinal());
                        PlayController.getInstance().playList(musicList.getMusics(), index, PlayFrom.TOUCHSCREEN.getCode());
                        break;
                    case "TYR_SUPER_QUALITY":
                        PlayController.getInstance().setQuality(MusicQuality.PERFECT.ordinal());
                        PlayController.getInstance().playList(musicList.getMusics(), index, PlayFrom.TOUCHSCREEN.getCode());
                        break;
                    default:
                        break;
                }
            }
        } else {
            MainActivity activity = MainActivity.getMainActivity();
            if (activity != null) {
                DialogUtils.showLoginDialog(activity);
            }
        }
    }

    /**
     * Plain mode-based gradients for the page and the panel. onViewCreated and updateLoginState
     * use them when no cover bitmap is available.
     */
    private void setDefaultBackground() {
        ImageView view = backgroundImage;
        if (view != null && playlistView != null) {
            view.setBackground(VisionUtil.createDefaultGradientDrawable(isDeepMode));
            playlistView.setBackground(VisionUtil.createDefaultGradientDrawable(isDeepMode));
            return;
        }
        LogManager.error(TAG, "setDefaultBg bg is null !");
    }

    /**
     * Returns true when a holiday background URL exists for this screen and mode, and
     * setBlurBackground then stops. The options are built on first use with backgroundImage's size
     * at that moment and cached, so later size changes are not picked up.
     */
    private boolean setHolidaySkinBg() {
        if (holidayBgView == null) {
            LogManager.error(TAG, "setHolidaySkinBg is null !");
            return false;
        }
        String bgUrl = ServiceLocator.getTaskMgr().getPlayingPageBg(ScreenUtils.getPortraitFlag(), isDeepMode);
        if (TextUtils.isEmpty(bgUrl)) {
            ViewBatchUtils.setVisibility(View.GONE, holidayBgView);
            return false;
        }
        if (holidayCoverOptions == null) {
            holidayCoverOptions = GlideCacheUtil.getDefaultOptions().roundCorners(-1)
                    .size(backgroundImage.getWidth(), backgroundImage.getHeight())
                    .compressFormat(KwRequestOptions.CompressFormat.PNG)
                    .decodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
        }
        ViewBatchUtils.setVisibility(View.VISIBLE, holidayBgView);
        GlideCacheUtil.getFragmentManager(this).loadUrl(bgUrl).apply(holidayCoverOptions).into(holidayBgView);
        return true;
    }

    /**
     * The helper is created on first click and reused for the fragment's lifetime.
     */
    private void showDetailPopup(View view) {
        if (detailPopup == null) {
            detailPopup = new ArtistClickHelper(this);
        }
        detailPopup.onClick();
    }

    /**
     * Shows the buffering background and re-tints the loading animation with its own colour pair.
     */
    private void resetPlayPauseIcon() {
        updatePlayPauseIcon(0);
        if (loadingAnimation != null) {
            int color = SkinManager.getInstance().getColor(isDeepMode ? 2131034499 : 2131034659);
            if (loadingAnimation instanceof Drawable) {
                ColorTintHelper.getInstance().tintDrawable((Drawable) loadingAnimation, color);
            }
        }
    }

    /**
     * Without a helper it only logs. A spectrumColor of 0 resets the helper rather than applying
     * colour 0.
     */
    private void updateSpectrumColor() {
        SpectrumHelper helper = spectrumHelper;
        if (helper == null) {
            LogManager.error(TAG, "setSpectrumColor spectrumUtils is null !");
            return;
        }
        int color = spectrumColor;
        if (color != 0) {
            helper.setColor(color);
        } else {
            helper.resetColor();
        }
    }

    /**
     * While an audio ad plays, a cover tap shows ad tips instead of the normal cover action.
     */
    private void onCoverClick() {
        AudioAdUtils adManager = AudioAdUtils.INSTANCE;
        if (adManager.isAdPlaying()) {
            adManager.showAdTips();
        } else {
            UiBridge.impl.getCoverHandler().onCoverClick(this);
        }
    }

    /**
     * Applies the thumb, the gradient pair, the trial, track and buffer colours, and then lets the
     * theme style override the bar last.
     */
    private void updateSeekBarStyle() {
        ProgressSeekBar seekBar = this.progressBar;
        if (seekBar == null) {
            return;
        }
        seekBar.setThumb(getSeekBarThumb(isDeepMode));
        int[] colors = getThemeColors(isDeepMode);
        this.progressBar.setProgressColors(colors[0], colors[1]);
        this.progressBar.setTryColor(getSeekBarColor(isDeepMode));
        this.progressBar.setTrackColor(SkinManager.getInstance().getColor(isDeepMode ? 2131034654 : 2131034183));
        this.progressBar.setBufferColor(SkinManager.getInstance().getColor(isDeepMode ? 2131034656 : 2131034186));
        UiBridge.impl.getThemeStyle().applySeekBar(this.progressBar);
    }

    /**
     * Guarded by the shared click key; without a current song it only shows a toast.
     */
    private void onDownloadClick() {
        if (!ClickGuard.canClick("click_can_excute")) {
            return;
        }
        Music music = ServiceHub.getPlayControl().getCurrentMusic();
        if (music == null) {
            ToastUtil.show("请先播放歌曲");
            return;
        }
        MusicListUtils.downloadMusic(getActivity(), music);
    }

    /**
     * Shown once ever, because the preference is set at the same time, and never while the swipe
     * guide is visible. showSwipeGuide makes the mirror check, so the two guides do not overlap.
     */
    private void showDoubleClickGuide() {
        RelativeLayout swipeLayout = swipeGuideLayout;
        if (swipeLayout != null && swipeLayout.getVisibility() == View.VISIBLE) {
            LogManager.error(TAG, "swipeGestureGuide already show!");
            return;
        }
        if (!PreferenceStore.getBoolean("appconfig", "key_lyric_double_click_guide", false)) {
            RelativeLayout doubleClickLayout = doubleClickGuideLayout;
            if (doubleClickLayout != null) {
                doubleClickLayout.setVisibility(View.VISIBLE);
                PreferenceStore.putBoolean("appconfig", "key_lyric_double_click_guide", true, false);
                hideGuideLater(doubleClickGuideLayout);
            } else {
                LogManager.error(TAG, "showDoubleClickGuide doubleClickGuide is null !");
            }
        }
    }

    /**
     * The view argument is unused; only the page source type is reported.
     */
    private void openSoundEffect(View view) {
        if (!ClickGuard.canClick("click_can_excute")) {
            return;
        }
        SoundEffectFragment.reportPage(getSourceType());
    }

    /**
     * Does nothing until both views exist and the state actually changes. Entering loading resets
     * the icon before starting the animation. Leaving it restores the play/pause icon through
     * updatePlayState before stopping the animation.
     */
    private void setLoadingState(boolean loading) {
        LoadView view = this.loadView;
        if (view != null && playPauseButton != null && this.isLoading != loading) {
            this.isLoading = loading;
            if (loading) {
                view.setVisibility(View.VISIBLE);
                if (this.loadingAnimation != null) {
                    resetPlayPauseIcon();
                    this.loadingAnimation.start();
                }
            } else {
                view.setVisibility(View.GONE);
                updatePlayState();
                Animatable animation = this.loadingAnimation;
                if (animation != null) {
                    animation.stop();
                }
            }
        }
    }

    /**
     * Passes the current guide state, so the click acts on whichever guide updateKaraokeText last
     * chose.
     */
    private void onKaraokeGuideClick() {
        KaraokeManger karaoke = KaraokeManger.INSTANCE;
        karaoke.clickKaraokeGuide(karaoke.getGuideState(), MusicPlayingLogger.INSTANCE.getSourcePointFirst());
    }

    /**
     * The dialog is kept so updateKaraokeState can dismiss it if karaoke turns off.
     */
    private void showKaraokeSettings(View view) {
        MainActivity activity = MainActivity.getMainActivity();
        if (activity != null) {
            karaokeDialog = DialogUtils.showKaraokeSettingDialog(activity);
        }
        Music music = ServiceHub.getPlayControl().getCurrentMusic();
        if (music != null) {
            MusicPlayingLogger stats = MusicPlayingLogger.INSTANCE;
            MusicPlayingLogger.logSingEvent(stats.getPsrcSingAdvanceClick(), stats.getClickSingAdvance(), music.albumId, music.rid,
                    KaraokeManger.INSTANCE.isKaraokeMusic(music), stats.getTypeNone());
        }
    }

    /**
     * Shared by the like button and the double tap on the cover area; it toggles favourite state
     * with type 1.
     */
    private void onLikeClick() {
        if (!ClickGuard.canClick("click_can_excute")) {
            return;
        }
        Music music = ServiceHub.getPlayControl().getCurrentMusic();
        if (music != null) {
            MusicListUtils.toggleFavorite(music, 1);
        }
    }

    /**
     * The MV page opens only after UiBridge's check has run the callback.
     */
    private void openMvWithCheck() {
        if (!ClickGuard.canClick("click_can_excute")) {
            return;
        }
        UiBridge.impl.runWithMvCheck(this, () -> openMvFragment());
    }

    /**
     * A popup that already exists is shown again as is. A new one is as wide as the root view, or
     * the screen when the root has no width yet, minus the bridge margin. It is anchored to the
     * popup container in portrait and to the play button otherwise.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showSelectSpectrumPopup(Activity activity) {
        KwPopupWindow popup = this.spectrumPopup;
        LogManager.info(TAG, "showSelectSpectrumPopup: " + popup);
        if (popup != null) {
            UiBridge.impl.showPopup(popup, ScreenUtils.isPortraitMode() ? popupContainer : playPauseButton, 1, 0.0F, 1);
            return;
        }
        KwPopupWindow newPopup = new KwPopupWindow(getActivity());
        this.spectrumPopup = newPopup;
        newPopup.animationStyle = KwPopupWindow.ANIM_DEFAULT;
        newPopup.setPopupView(spectrumPopupView = activity.getLayoutInflater().inflate(2131427706, null));
        View view = getRootView();
        int width;
        if (view != null) {
            width = view.getWidth();
        } else {
            width = 0;
        }
        int popupWidth = width <= 0 ? ScreenInfo.getWidth() : width;
        AppShell bridge = UiBridge.impl;
        newPopup.setWidth(popupWidth - bridge.getPopupMargin());
        newPopup.setOffsetY(ScreenUtils.isPortraitMode() ? spectrumPopupOffset : 0);
        bridge.showPopup(newPopup, ScreenUtils.isPortraitMode() ? popupContainer : playPauseButton, 1, 0.0F, 1);
        spectrumTitleView = (TextView) spectrumPopupView.findViewById(2131232040);
        RecyclerView spectrumList = (RecyclerView) spectrumPopupView.findViewById(2131231660);
        AccessibilityUtil.setContentDescriptionRes(
                spectrumCloseButton = (ImageView) spectrumPopupView.findViewById(2131231181), 2131755103);
        spectrumCloseButton.setOnClickListener(closeView -> dismissSpectrumPopup(closeView));
        KwLinearLayoutManager manager = new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        SpaceItemDecoration decoration = new SpaceItemDecoration(1,
                (int) getResources().getDimension(2131100666));
        spectrumList.setLayoutManager(manager);
        spectrumList.addItemDecoration(decoration);
        (spectrumAdapter = new SelectSpectrumAdapter(this)).setItemClickListener(
                new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                Object clicked = adapter.getItem(position);
                // The popup closes before the choice is checked. One fixed id skips the server
                // check and is applied locally. Every other item asks the server whether the VIP
                // feature is allowed, and applies the choice only if allowed.
                if (clicked instanceof TrackInfo) {
                    PopupWindow window = getSpectrumPopup();
                    if (window != null) {
                        window.dismiss();
                    }
                    TrackInfo item = (TrackInfo) clicked;
                    if (!"pdfmdx0".equals(item.getArtist())) {
                        VipFeatureCheckRequest request = new VipFeatureCheckRequest();
                        request.setTicket("" + item.getArtist());
                        request.setFeature(VipFeatureType.PLAYER_EFFECT);
                        UserInfoHelper.addListener(request, new UserInfoHelper.LoginCallback() {
                            @Override
                            public void onLoginResult(boolean passed, String vipType) {
                                if (isDestroyed) {
                                    LogManager.info(TAG, " m:checkVipFeature onLoadSuccess isDestroyed:true");
                                    return;
                                }
                                if (passed) {
                                    SpectrumHelper.setSelectedId(item.getArtist());
                                    SpectrumHelper.setSelectedIndex(position);
                                    if (spectrumHelper != null) {
                                        spectrumHelper.reload();
                                        item.setEnabled(true);
                                        if (spectrumAdapter != null) {
                                            spectrumAdapter.refreshSelection();
                                            spectrumAdapter.notifyDataSetChanged();
                                        }
                                        ServiceHub.getPlayControl().setFFTDataEnable(SpectrumHelper.isFftEnabled());
                                        String toast = getResources().getString(2131755400);
                                        if (item.getQuality() == 1) {
                                            toast = getResources().getString(2131755399);
                                        } else if (item.getQuality() == 2) {
                                            toast = getResources().getString(2131755401);
                                        }
                                        updatePlayState();
                                        ToastUtil.show(toast);
                                    }
                                } else {
                                    MainActivity mainActivity = MainActivity.getMainActivity();
                                    if (mainActivity != null) {
                                        // On refusal, the vipType decides the prompt: the car-VIP
                                        // prompt, the super-VIP page, or login when signed out.
                                        // Otherwise only a warning is logged.
                                        if ("CARPLAY_VIP".equals(vipType)) {
                                            mainActivity.showVipPrompt(item.getLabel(), false);
                                        } else if ("CATEGRAY_SUPER_VIP".equals(vipType)) {
                                            JumpUtils.jumpToSuperVipWeb(mainActivity, item.getLabel());
                                        } else if (!UserInfoHelper.isLoggedIn()) {
                                            DialogUtils.showLoginDialog(mainActivity);
                                        } else {
                                            LogManager.warn(TAG, "没有通过 也不知道开通什么vip");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onLoginError(String message) {
                                if (isDestroyed) {
                                    LogManager.info(TAG, " m:checkVipFeature onFaild isDestroyed:true");
                                    return;
                                }
                                LogManager.error(TAG, " checkVipFeature error:" + message);
                                // A failed check falls back to the local rules in selectSpectrum
                                // instead of blocking the choice.
                                selectSpectrum(item, position);
                            }
                        });
                    } else {
                        selectSpectrum(item, position);
                    }
                }
            }
        });
        spectrumList.setAdapter(spectrumAdapter);
        spectrumList.scrollToPosition(SpectrumHelper.getSelectedIndex());
        spectrumAdapter.notifyDataSetChanged();
        updateSpectrumPopup();
    }

    private void switchPlayMode() {
        if (!ClickGuard.canClick("click_can_excute")) {
            return;
        }
        // Cycles through four modes; for example, mode 3 wraps to 0. The toast text is the
        // matching entry of playModeNames.
        int playMode = (ServiceHub.getPlayControl().getPlayMode() + 1) % 4;
        ServiceHub.getPlayControl().setPlayMode(playMode);
        ToastUtil.showWithActivity(getActivity(), playModeNames[playMode]);
        updatePlayModeIcon();
    }

    /**
     * Mirror of showDoubleClickGuide: shown once per preference and not while the double-click
     * guide is visible.
     */
    private void showSwipeGuide() {
        RelativeLayout doubleClickLayout = doubleClickGuideLayout;
        if (doubleClickLayout != null && doubleClickLayout.getVisibility() == View.VISIBLE) {
            LogManager.error(TAG, "doubleClickGuide already show!");
            return;
        }
        if (!PreferenceStore.getBoolean("appconfig", "key_lyric_swipe_gesture_guide", false)) {
            RelativeLayout swipeLayout = swipeGuideLayout;
            if (swipeLayout != null) {
                swipeLayout.setVisibility(View.VISIBLE);
                PreferenceStore.putBoolean("appconfig", "key_lyric_swipe_gesture_guide", true, false);
                hideGuideLater(swipeGuideLayout);
            }
        }
    }

    private void playPrev() {
        if (!ClickGuard.canClick("click_can_excute")) {
            return;
        }
        PlayFrom from = PlayFrom.TOUCHSCREEN;
        KwCarPlay.sendPlayFrom(from);
        PlayController.getInstance().playPre(from.getCode());
    }

    /**
     * Switches the guide bar to the trial-listen content and layout, and sets the karaoke guide
     * state to VIP-try so guide clicks act on it.
     */
    private void showTryListenHint() {
        ViewStyler.show(karaokeGuideView);
        ViewStyler.show(karaokeSpacer);
        ViewBatchUtils.setImageResource(2131165387, this.karaokeGuideImage);
        ViewBatchUtils.setText(getResources().getString(2131755523), karaokeGuideTitle);
        ViewBatchUtils.setText(getResources().getString(2131755522), karaokeGuideSubtitle);
        ImageView guideImage = this.karaokeGuideImage;
        if (guideImage != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) guideImage.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(2131100833);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.rightMargin = (int) getResources().getDimension(2131100667);
            layoutParams.leftMargin = (int) getResources().getDimension(2131100667);
            ViewBatchUtils.setLayoutParams(layoutParams, this.karaokeGuideImage);
            KaraokeManger karaoke = KaraokeManger.INSTANCE;
            karaoke.setGuideState(karaoke.getGuideVipTry());
        }
    }

    /**
     * Sends the TOUCHSCREEN source before toggling, as the prev and next buttons do.
     */
    private void togglePlayPause() {
        if (!ClickGuard.canClick("click_can_excute")) {
            return;
        }
        KwCarPlay.sendPlayFrom(PlayFrom.TOUCHSCREEN);
        PlayController.getInstance().togglePlayPauseDefault();
    }

    /**
     * Shown only for a logged-in user with try info and a current ext9 song, and only when
     * clearUserData() is false. It starts hidden on every call.
     */
    private void updateTryExtraTip() {
        ViewStyler.hide(tryExtraLayout);
        Music music = ServiceHub.getPlayControl().getCurrentMusic();
        PaySwitchTryInfo tryInfo = PaySwitchUtil.getInstance().getTryChildInfo();
        if (UserInfoHelper.isLoggedIn() && !UserInfoHelper.clearUserData() && tryInfo != null && music != null) {
            LogManager.info(TAG, "music ext9:" + music.ext9);
            if (music.ext9) {
                ViewStyler.show(tryExtraLayout);
                ViewBatchUtils.setText(tryInfo.getGuideText(), tryExtraTitle);
                ViewBatchUtils.setText(tryInfo.getGuideButton(), tryExtraSubtitle);
            }
        }
    }

    @Override
    public void onStateChanged(boolean success) {
        if (success) {
            updateQualityLabel(ServiceHub.getPlayControl().getCurrentMusic());
        } else {
            ToastUtil.show("设置至臻2.0失败");
        }
    }

    /**
     * Called on every progress event. For example, a position of 125400 ms gives 2 minutes and 5
     * seconds, shown as "02:05". The position includes PlayController's default-type offset and is
     * clamped to the duration. A null play list hides the playlist button and zeroes both progress
     * bars.
     */
    protected void updateProgress() {
        updatePlayModeIcon();
        LogReporter.saveKuwoRunningTime(SystemClock.elapsedRealtime());
        MusicList musicList = ServiceHub.getPlayControl().getCurPlayList();
        if (musicList == null) {
            ViewStyler.hide(playlistButton);
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            return;
        }
        if (!updateControlVisibility(ServiceHub.getPlayControl().getCurrentMusic())) {
            if (musicList.getListType() == ListType.LIST_RADIO) {
                ViewStyler.hide(playlistButton);
                ViewBatchUtils.setVisibility(View.GONE, playlistView);
            } else {
                View view = playlistView;
                if (view != null && view.getVisibility() != View.VISIBLE) {
                    ViewStyler.show(playlistButton);
                }
            }
        }
        PlayControl playControl = ServiceHub.getPlayControl();
        int duration = playControl.getDuration();
        int playPos = playControl.getCurrentPos() + PlayController.getInstance().getDefaultType();
        if (playPos > duration) {
            playPos = duration;
        }
        int playSeconds = playPos / 1000 % 60;
        int playMinutes = playPos / 60000;
        int totalSeconds = duration / 1000 % 60;
        int totalMinutes = duration / 60000;
        String playText = StringUtils.format("%02d:%02d", playMinutes, playSeconds);
        String totalText = StringUtils.format("%02d:%02d", totalMinutes, totalSeconds);
        durationTextView.setText(totalText);
        // While dragging, the total time still updates, but the position text and thumb are left
        // to the seek listener.
        if (!isDraggingProgress) {
            positionTextView.setText(playText);
            int progress = KwRangeSeekBar.posToProgress(playPos, duration);
            progressBar.setProgress(progress);
        }
        // The secondary (buffer) progress is always updated, even during a drag.
        int bufferProgress = KwRangeSeekBar.posToProgress(playControl.getPlayPosition(), duration);
        progressBar.setSecondaryProgress(bufferProgress);
    }

    /**
     * The adapter is created before onRecyclerReady and attached after it. A pagination scroll
     * listener keyed by this class name loads more rows. Tapping a different row plays that song;
     * tapping the playing row pauses, or resumes when the player is not PLAYING or BUFFERING.
     */
    protected void initPlaylist(View view) {
        if ((recyclerView = (RecyclerView) view.findViewById(2131231654)) == null) {
            return;
        }
        KwLinearLayoutManager manager = new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        playlistAdapter = new NowPlayingAdapter(getContext(), isDeepMode);
        onRecyclerReady(recyclerView);
        recyclerView.setAdapter(playlistAdapter);
        RecyclerView.OnScrollListener listener = playlistScrollListener =
                PlaylistPaginationHelper.INSTANCE.createLoadMoreListener(getClass().getName(), manager);
        recyclerView.addOnScrollListener(listener);
        playlistAdapter.setOnSongClickListener(new NowPlayingAdapter.OnSongClickListener() {
            @Override
            public void onSongClick(NowPlayingAdapter adapter, int position) {
                int playingIndex = ServiceHub.getPlayControl().getPlayPos();
                MusicList musicList = ServiceHub.getPlayControl().getCurPlayList();
                PlayFrom from = PlayFrom.TOUCHSCREEN;
                KwCarPlay.sendPlayFrom(from);
                if (playingIndex != position) {
                    if (musicList != null && position >= 0 && position < musicList.size()) {
                        PlayController.getInstance().playMusicDefault(musicList.get(position));
                    } else {
                        LogManager.info(TAG, "onItemClick pos:" + position);
                    }
                } else {
                    PlayProxy.Status status = ServiceHub.getPlayControl().getStatus();
                    if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
                        PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.NOW_PLAYING_FRG);
                    } else {
                        KwCarPlay.sendPlayFrom(from);
                        ServiceHub.getPlayControl().pause();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        playlistAdapter.setOnItemLongClickListener((adapter, position) -> deleteMusic(adapter, position));
        MusicList musicList = ServiceHub.getPlayControl().getCurPlayList();
        playlistAdapter.setMusicList(musicList);
    }

    /**
     * True only while the panel view exists and is VISIBLE. The hide animation leaves it
     * INVISIBLE, which counts as closed.
     */
    public boolean isPlaylistShowing() {
        View view = playlistView;
        boolean showing = false;
        if (view == null) {
            return false;
        }
        return view.getVisibility() == View.VISIBLE ? true : showing;
    }

    /**
     * Takes the deep-mode flag, stores it, and re-skins the whole page. The backgrounds are
     * rebuilt from the last cover bitmap when it is still usable, or else set to the default
     * gradients.
     */
    @Override
    protected void updateLoginState(boolean isDeep) {
        super.updateLoginState(isDeep);
        this.isDeepMode = isDeep;
        Bitmap bitmap = currentBitmap;
        if (bitmap != null && !ViewStyler.isRecycled(bitmap)) {
            setBlurBackground(currentBitmap);
        } else {
            LogManager.error(TAG, "updateDeepMode curBitmap is null or recycled");
            setDefaultBackground();
        }
        applyThemeMode(isDeep);
        updatePlayState();
        updateSeekBarStyle();
        Music music = ServiceHub.getPlayControl().getCurrentMusic();
        if (music != null) {
            updateQualityLabel(music);
        }
        UiBridge.impl.getCoverHandler().applyDeepMode(this, isDeep);
        updateSpectrumPopup();
        updateKaraokeIcons(isDeep);
        updateKaraokeState("updateDeepMode");
        updateTryListenState(ServiceHub.getPlayControl().getCurrentMusic(), "deepChange");
    }

    /**
     * CLOSE and HIDDEN cancel any countdown. OPEN starts a one-second countdown from
     * remainSeconds. For example, 3725 s shows "01:02:05". When it finishes, the icon view returns
     * in place of the countdown.
     */
    @Override
    public void onFreeModeChanged(FreeModeType type, long remainSeconds) {
        switch (type) {
            case CLOSE:
                cancelFreeModeTimer();
                ViewBatchUtils.setVisibility(View.VISIBLE, freeModeIcon, freeModeLayout);
                ViewBatchUtils.setVisibility(View.GONE, freeModeCountdownLayout);
                break;
            case OPEN:
                {
                    cancelFreeModeTimer();
                    (freeModeTimer = new CountDownTimer(remainSeconds * 1000L, 1000L) {
                        @Override
                        public void onFinish() {
                            cancel();
                            ViewBatchUtils.setVisibility(View.VISIBLE, freeModeIcon, freeModeLayout);
                            ViewBatchUtils.setVisibility(View.GONE, freeModeCountdownLayout);
                        }

                        @Override
                        @SuppressLint({"DefaultLocale", "ResourceAsColor"})
                        public void onTick(long millisUntilFinished) {
                            int seconds = (int) (millisUntilFinished / 1000L);
                            ViewBatchUtils.setVisibility(View.GONE, freeModeIcon);
                            ViewBatchUtils.setVisibility(View.VISIBLE, freeModeCountdownLayout, freeModeLayout);
                            ViewBatchUtils.setText(StringUtils.format("%02d:%02d:%02d", seconds / 3600,
                                    seconds / 60 % 60, seconds % 60), countdownText);
                        }
                    }).start();
                    break;
                }
            case HIDDEN:
                cancelFreeModeTimer();
                ViewBatchUtils.setVisibility(View.GONE, freeModeLayout);
                break;
            default:
                break;
        }
    }

    /**
     * Maps PLAYING to icon state 1, BUFFERING to 0 and everything else to 2, then starts or pauses
     * the cover animation to match.
     */
    public void updatePlayState() {
        PlayProxy.Status status = ServiceHub.getPlayControl().getStatus();
        switch (status) {
            case PLAYING:
                updatePlayPauseIcon(1);
                break;
            case BUFFERING:
                updatePlayPauseIcon(0);
                break;
            default:
                updatePlayPauseIcon(2);
                break;
        }
        playCoverIfNeeded();
    }

    /**
     * Landscape only. The lyric area gets the screen width minus the margins and the visible cover
     * container's width. For example, 1920 − (40 + 40) − 600 gives 1240. A showing spectrum popup
     * is dropped so the next open rebuilds it at the new width.
     */
    public void notifyWindowChanged(@NonNull ShowSize size) {
        if (ScreenUtils.isPortraitMode()) {
            return;
        }
        if (lyricsAreaView != null) {
            View marginView = this.coverMarginView;
            if (marginView != null && vipCoverContainer != null && normalCoverContainer != null) {
                int usedWidth = 0;
                ViewGroup.LayoutParams layoutParams = marginView.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                    usedWidth = params.leftMargin + 0 + params.rightMargin;
                }
                Music music = ServiceHub.getPlayControl().getCurrentMusic();
                if (music == null) {
                    return;
                }
                int width;
                if (music.musicType == 1) {
                    ViewGroup.LayoutParams coverParams = vipCoverContainer.getLayoutParams();
                    if (coverParams != null) {
                        width = coverParams.width;
                        if (width > 0) {
                            usedWidth += width;
                        }
                    }
                } else {
                    ViewGroup.LayoutParams coverParams = normalCoverContainer.getLayoutParams();
                    if (coverParams != null) {
                        width = coverParams.width;
                        if (width > 0) {
                            usedWidth += width;
                        }
                    }
                }
                ViewGroup.LayoutParams lyricParams = lyricsAreaView.getLayoutParams();
                if (lyricParams != null) {
                    int lyricWidth = ScreenInfo.getWidth() - usedWidth;
                    if (lyricWidth != lyricParams.width) {
                        lyricParams.width = lyricWidth;
                        lyricsAreaView.setLayoutParams(lyricParams);
                    }
                    LogManager.info(TAG, "notifyWindowChanged-lyrViewWidth:" + lyricWidth);
                }
                PopupWindow popup = this.spectrumPopup;
                if (popup != null && popup.isShowing()) {
                    this.spectrumPopup.dismiss();
                    this.spectrumPopup = null;
                }
            }
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackPress();
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * Out-of-range positions and a missing list are ignored.
     */
    public void playAt(int position) {
        MusicList musicList = ServiceHub.getPlayControl().getCurPlayList();
        if (musicList != null && position >= 0 && position < musicList.size()) {
            PlayController.getInstance().playMusicDefault(musicList.get(position));
        }
    }

    @Override
    protected void onSchemeParamsParsed(Bundle bundle, JSONObject object) {
        super.onSchemeParamsParsed(bundle, object);
        if (bundle != null) {
            return;
        }
        idsAutoPlayer = new IdsAutoPlayer(new IdsAutoPlayer.Callback() {
            @Override
            public void onFail(String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onSuccess() {}

            @Override
            public void onStart() {}
        });
        String ids = object.optString("key_ids");
        boolean autoPlay = object.optBoolean("key_autoplay");
        idsAutoPlayer.play(ids, autoPlay);
    }

    public void cancelFreeModeTimer() {
        CountDownTimer timer = freeModeTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Applies each animated angle to whichever cover view is current, so a view switch
     * mid-rotation continues on the new view.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float rotation = (Float) animator.getAnimatedValue();
        if (coverView == null) {
            updateCoverViewTarget(null);
        }
        ImageView view = coverView;
        if (view != null) {
            view.setRotation(rotation);
        }
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = MainActivity.getMainActivity();
        switch (view.getId()) {
            case 2131230981:
                ViewStyler.hide(doubleClickGuideLayout);
                break;
            case 2131231109:
                showKaraokeSettings(view);
                break;
            case 2131231187:
            case 2131231279:
                onCoverClick();
                break;
            case 2131231198:
                onDownloadClick();
                break;
            case 2131231220:
                onLikeClick();
                showDoubleClickGuide();
                break;
            case 2131231227:
                switchPlayMode();
                break;
            case 2131231231:
                openMvWithCheck();
                break;
            case 2131231232:
                playPrev();
                showSwipeGuide();
                break;
            case 2131231242:
                togglePlayPause();
                break;
            case 2131231245:
                playNext();
                showSwipeGuide();
                break;
            case 2131231262:
                if (activity != null) {
                    showSelectSpectrumPopup(activity);
                }
                break;
            case 2131231277:
            // The try-quality and try-extra areas share one action. The ZP try type opens the
            // super-VIP page and returns; any other type shows the VIP prompt.
            case 2131231883:
                if (activity != null) {
                    PaySwitchTryInfo tryInfo = PaySwitchUtil.getInstance().getTryChildInfo();
                    if (tryInfo != null && "TYR_REALLY_QUALITY".equals(tryInfo.getTryType())) {
                        JumpUtils.jumpToWebForSVipDefault(activity, "tonequality_ZP_use", false);
                        return;
                    }
                    activity.showVipPrompt("vipcontent_vipsong_try", false);
                }
                break;
            case 2131231302:
                onKaraokeGuideClick();
                break;
            case 2131231352:
                showDetailPopup(view);
                break;
            case 2131231365:
                openSoundEffect(view);
                break;
            case 2131231372:
                handleKaraokeClick();
                break;
            case 2131231387:
                onQualityClick(view);
                break;
            case 2131231503:
                navigateBack(view);
                break;
            case 2131231536:
                // The close button acts only while the panel is visible.
                if (playlistView.getVisibility() == View.VISIBLE) {
                    setPlaylistVisible(false);
                }
                break;
            case 2131231537:
                setPlaylistVisible(true);
                break;
            case 2131231606:
                switchTryQuality();
                break;
            case 2131231758:
                ViewStyler.hide(swipeGuideLayout);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Only adds page-load reporting on top of the superclass.
        getPageLoadReporter(bundle);
    }

    /**
     * Undoes everything onViewCreated and the observers started. It removes posted callbacks,
     * stops timers, releases Lottie, lyrics, spectrum and auto-play, detaches every observer,
     * cancels both background jobs, and ends the rotation animator. The animator field is nulled
     * so startCoverRotation builds a fresh one for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ImageView view = coverView;
        if (view != null) {
            view.removeCallbacks(coverTimeoutRunnable);
        }
        ZenraTroPlayCard extras = this.playerExtras;
        if (extras != null) {
            extras.stopCountdown();
        }
        isDestroyed = true;
        KwLottieAnimationView lottie = lottieView;
        if (lottie != null) {
            lottie.cancelAnimation();
        }
        NowPlayingKaraokeController helper = this.karaokeLottieHelper;
        if (helper != null) {
            helper.releaseAnimation("onDestroyView");
        }
        IdsAutoPlayer autoPlayer = idsAutoPlayer;
        if (autoPlayer != null) {
            autoPlayer.release();
        }
        MessageManager.getInstance().detachMessage(MessageId.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().detachMessage(SlotHolder.OBSERVER_COVER, coverObserver);
        MessageManager.getInstance().detachMessage(MessageId.PLAY_CONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageId.PLAYER, playerObserver);
        MessageManager.getInstance().detachMessage(SlotHolder.soundEffectSlot, soundEffectObserver);
        MessageManager.getInstance().detachMessage(SlotHolder.slotH, skinObserver);
        MessageManager.getInstance().detachMessage(SlotHolder.OBSERVER_KARAOKE_CONFIG, karaokeConfigObserver);
        if (hideGuideTask != null) {
            MessageManager.getInstance().cancelSubscriber(hideGuideTask);
        }
        RelativeLayout layout = tryQualityLayout;
        if (layout != null) {
            layout.removeCallbacks(hideTryQualityRunnable);
        }
        SpectrumHelper helperSpectrum = spectrumHelper;
        if (helperSpectrum != null) {
            helperSpectrum.release();
        }
        View panel = playlistView;
        if (panel != null) {
            panel.removeCallbacks(scrollToPlayingRunnable);
        }
        PlayerStateManager.getInstance().removeProgressListener(progressListener);
        PlayerStateManager.getInstance().removePlayerStateChangeListener(stateListener);
        DrawLyricView lyric = lyricView;
        if (lyric != null) {
            lyric.release();
        }
        ValueAnimator animator = this.rotateAnimator;
        if (animator != null) {
            // Update listeners are removed before end(), so the final value does not rotate a view
            // that is going away.
            animator.removeAllUpdateListeners();
            this.rotateAnimator.end();
            this.rotateAnimator = null;
        }
        CancelableActionJavaHelper.ResultAction<PagingState> bgAction = bgActionHelper;
        if (bgAction != null) {
            bgAction.cancel();
        }
        CancelableActionJavaHelper.ResultAction<Bitmap> blurAction = blurActionHelper;
        if (blurAction != null) {
            blurAction.cancel();
        }
        cancelFreeModeTimer();
        spectrumPopup = null;
        SupportRegistry.unregister(this);
        RecyclerView list = this.recyclerView;
        if (list != null) {
            RecyclerView.OnScrollListener listener = playlistScrollListener;
            if (listener != null) {
                list.removeOnScrollListener(listener);
            }
        }
        playlistScrollListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // isResumed must be cleared before pausing, so a play event arriving while paused does not
        // restart the animation.
        isResumed = false;
        pauseCoverAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        playCoverIfNeeded();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the cover on every start, asking for rotation if playing. The URL comes from the
        // lyric manager's getLyricText.
        loadCoverImage(ServiceLocator.getLyricMgr().getLyricText(), true);
    }

    /**
     * Order matters. The views are looked up first, then initPlaylist and initControlViews run,
     * then the update methods fill the views for the current song, and the observers are attached
     * only after that. onDestroyView undoes all of this in the same scope.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        isDestroyed = false;
        if (ScreenUtils.isWideScreen()) {
            CompactLayoutAdapter.apply(this, view);
        }
        karaokeLottieHelper = new NowPlayingKaraokeController(view, getContext(), this);
        parseSchemeParams(bundle, getArguments());
        playerExtras = new ZenraTroPlayCard(view);
        Music music = ServiceHub.getPlayControl().getCurrentMusic();
        popupContainer = (ViewGroup) view.findViewById(2131231426);
        karaokeLayout = (LinearLayout) view.findViewById(2131231371);
        karaokeIcon = (ImageView) view.findViewById(2131231112);
        karaokeText = (TextView) view.findViewById(2131231959);
        karaokeSettingButton = (ImageView) view.findViewById(2131231109);
        progressRing = (RoundSegProgress) view.findViewById(2131230978);
        karaokeSpacer = (Space) view.findViewById(2131230990);
        if (popupContainer != null) {
            getLayoutInflater().inflate(2131427787, popupContainer, true);
        }
        ViewBatchUtils.setClickListener(this, karaokeGuideView = view.findViewById(2131231302));
        karaokeGuideImage = (ImageView) view.findViewById(2131231110);
        karaokeGuideTitle = (TextView) view.findViewById(2131231956);
        karaokeGuideSubtitle = (TextView) view.findViewById(2131231954);
        ViewBatchUtils.setClickListener(this, karaokeToggle = (LinearLayout) view.findViewById(2131231372));
        karaokeGuideBackground = (RelativeLayout) view.findViewById(2131231881);
        karaokeGuideArrow = (IconFontTextView) view.findViewById(2131231842);
        qualityBadgeView = (ImageView) view.findViewById(2131231102);
        dolbyIcon = (ImageView) view.findViewById(2131231120);
        ViewBatchUtils.setClickListener(this, backButton = (TextView) view.findViewById(2131231503));
        backgroundImage = (ImageView) view.findViewById(2131231177);
        gestureAreaView = view.findViewById(2131230982);
        holidayBgView = (ImageView) view.findViewById(2131231210);
        blurCoverView = (ImageView) view.findViewById(2131232090);
        playlistBackground = view.findViewById(2131231522);
        lottieView = (KwLottieAnimationView) view.findViewById(2131231291);
        // Shared by the gesture area, the cover area and the lyric view. A double tap likes the
        // song, and a single tap inside the ad cover's screen bounds counts as a cover click.
        GestureDetector gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
            // Reused buffer for getLocationOnScreen, so a tap does not allocate a new array.
            private int[] location = new int[2];

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                LogManager.error(TAG, "onDoubleTap");
                onLikeClick();
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                View coverArea = adCoverView;
                if (coverArea != null) {
                    coverArea.getLocationOnScreen(this.location);
                    int width = coverArea.getWidth();
                    int height = coverArea.getHeight();
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    int[] position = this.location;
                    // Compares raw screen coordinates against the cover's on-screen rectangle.
                    // Edges are excluded because the comparisons are strict.
                    if (rawX > position[0] && rawX < position[0] + width && rawY > position[1]
                            && rawY < position[1] + height) {
                        onCoverClick();
                        LogManager.info(TAG, "onSingleTapConfirmed ad cover");
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                // Returning true on down makes the detector report the touch as handled, so the
                // view keeps receiving the rest of the gesture that taps and double taps need.
                return true;
            }
        });
        // Long press is turned off so holding a finger on the cover does not fire a long-press
        // event in the middle of a swipe.
        gestureDetector.setIsLongpressEnabled(false);
        ViewBatchUtils.setTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        }, gestureAreaView);
        tagIcon = (ImageView) view.findViewById(2131231132);
        tagContainer = view.findViewById(2131231437);
        spectrumButton = (TextView) view.findViewById(2131231262);
        spectrumView = view.findViewById(2131231325);
        (normalCoverView = (ImageView) view.findViewById(2131231187)).setOnClickListener(this);
        coverMarginView = view.findViewById(2131231033);
        vipCoverContainer = view.findViewById(2131231281);
        ViewBatchUtils.setClickListener(this, vipCoverView = (ImageView) view.findViewById(2131231279));
        normalCoverContainer = view.findViewById(2131231189);
        View coverArea = adCoverView = view.findViewById(2131231674);
        // Portrait only: a quarter of the screen width becomes the cover size when it is below the
        // layout limit. For example, 1080 gives 270, and the container, spectrum, cover and ad
        // area are all set to 270×270.
        if (isPortrait && normalCoverContainer != null && coverArea != null
                && (coverSize = ScreenInfo.getScreenWidth() / 4) < view.getResources().getDimensionPixelOffset(2131100890)) {
            ViewGroup.LayoutParams containerParams = normalCoverContainer.getLayoutParams();
            containerParams.height = containerParams.width = coverSize;
            ViewBatchUtils.setLayoutParams(containerParams, normalCoverContainer);
            ViewGroup.LayoutParams spectrumParams = spectrumView.getLayoutParams();
            spectrumParams.height = spectrumParams.width = coverSize;
            ViewBatchUtils.setLayoutParams(spectrumParams, spectrumView);
            ViewGroup.LayoutParams coverParams = normalCoverView.getLayoutParams();
            coverParams.height = coverParams.width = coverSize;
            ViewBatchUtils.setLayoutParams(coverParams, normalCoverView);
            ViewGroup.LayoutParams areaParams = adCoverView.getLayoutParams();
            areaParams.height = areaParams.width = coverSize;
            ViewBatchUtils.setLayoutParams(areaParams, adCoverView);
        }
        (songNameView = (TextView) view.findViewById(2131232025)).setSelected(true);
        artistNameView = (TextView) view.findViewById(2131231889);
        detailArrow = (TextView) view.findViewById(2131231888);
        detailEntry = view.findViewById(2131231352);
        tryExtraTitle = (TextView) view.findViewById(2131231845);
        tryExtraSubtitle = (TextView) view.findViewById(2131231846);
        View entry = detailEntry;
        if (entry != null) {
            entry.setOnClickListener(this);
        }
        qualityLayout = (LinearLayout) view.findViewById(2131231387);
        qualityHintText = (TextView) view.findViewById(2131231524);
        qualityExtraText = (TextView) view.findViewById(2131231525);
        qualityLayout.setOnClickListener(this);
        qualityText = (TextView) view.findViewById(2131231997);
        View effectView = view.findViewById(2131231365);
        effectButton = effectView;
        if (effectView != null) {
            effectView.setOnClickListener(this);
        }
        effectNameView = (TextView) view.findViewById(2131231925);
        lyricView = (DrawLyricView) view.findViewById(2131231427);
        playlistView = view.findViewById(2131231533);
        playlistButton = (TextView) view.findViewById(2131231537);
        TextView closeView = playlistCloseButton = (TextView) view.findViewById(2131231536);
        ViewBatchUtils.setClickListener(this, playlistButton, closeView);
        radioMaskView = view.findViewById(2131230811);
        tryQualityLayout = (RelativeLayout) view.findViewById(2131231606);
        tryQualityIcon = (ImageView) view.findViewById(2131231130);
        tryQualityText = (TextView) view.findViewById(2131231843);
        tryQualityDescText = (TextView) view.findViewById(2131231841);
        RelativeLayout extraLayout = tryExtraLayout = (RelativeLayout) view.findViewById(2131231883);
        ViewBatchUtils.setClickListener(this, tryQualityLayout, extraLayout);
        doubleClickGuideLayout = (RelativeLayout) view.findViewById(2131230981);
        RelativeLayout swipeLayout = swipeGuideLayout = (RelativeLayout) view.findViewById(2131231758);
        ViewBatchUtils.setClickListener(this, doubleClickGuideLayout, swipeLayout);
        countdownText = (TextView) view.findViewById(2131231186);
        freeModeLayout = view.findViewById(2131231300);
        ViewBatchUtils.setImageResource(2131492879, freeModeIcon = (ImageView) view.findViewById(2131231592));
        freeModeCountdownLayout = view.findViewById(2131231593);
        lyricsAreaView = view.findViewById(2131231374);
        ViewBatchUtils.setClickListener(this, karaokeSettingButton);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? 2131034659 : 2131034189),
                countdownText);
        initPlaylist(view);
        initControlViews(view);
        ViewBatchUtils.setTouchListener((touchedView, event) -> onCoverTouch(gestureDetector, touchedView, event),
                adCoverView);
        ViewBatchUtils.setTouchListener((touchedView, event) -> onLyricTouch(gestureDetector, touchedView, event),
                lyricView);
        applyThemeMode(isDeepMode);
        updateKaraokeIcons(isDeepMode);
        updateSpectrumVisibility();
        updateCoverViewTarget(music);
        updateSongInfo(music);
        updatePlayState();
        updateQualityLabel(music);
        updateControlsState(music);
        updateControlVisibility(music);
        updateEffectButton();
        updateLyricVisibility(music);
        onPlayerStateChanged(PlayerStateManager.getInstance().getPlayerState());
        updateTryListenState(music, "onCreate");
        updateProgress();
        onFreeModeChanged(AdManager.freeModeType, AdManager.remainingSeconds);
        MessageManager.getInstance().attachMessage(MessageId.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().attachMessage(SlotHolder.OBSERVER_COVER, coverObserver);
        MessageManager.getInstance().attachMessage(MessageId.PLAY_CONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageId.PLAYER, playerObserver);
        MessageManager.getInstance().attachMessage(SlotHolder.soundEffectSlot, soundEffectObserver);
        MessageManager.getInstance().attachMessage(SlotHolder.slotH, skinObserver);
        MessageManager.getInstance().attachMessage(SlotHolder.OBSERVER_KARAOKE_CONFIG, karaokeConfigObserver);
        PlayerStateManager.getInstance().addProgressListener(progressListener);
        PlayerStateManager.getInstance().addPlayerStateChangeListener(stateListener);
        updateTryQualityTip();
        updateTryExtraTip();
        refreshExtras();
        // Every one-time quality intro hides the Lottie view when it ends, so it never stays on
        // its last frame.
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                lottieView.setVisibility(View.GONE);
            }
        });
        Bundle arguments = getArguments();
        // An argument can ask for the playlist to open. It is posted 100 ms later so the panel has
        // its size before the slide animation starts.
        if (arguments != null && arguments.getBoolean("key_open_playing_list")) {
            TextView button = playlistButton;
            if (button != null) {
                button.postDelayed(() -> showPlaylist(), 100L);
            }
        }
        setPageId("PLAYER_PAGE");
        setDefaultBackground();
        UiBridge.impl.getCoverHandler().applyDeepMode(this, isDeepMode);
        AccessibilityUtil.setContentDescriptionRes(backButton, 2131755072);
        AccessibilityUtil.setContentDescriptionRes(spectrumButton, 2131755162);
        AccessibilityUtil.setContentDescriptionRes(playlistButton, 2131755380);
        // Runs the landscape width layout once with the current screen size, before any
        // window-change callback arrives.
        ShowSize size = new ShowSize();
        size.setShowWidth(ScreenInfo.getWidth());
        size.setShowHeight(ScreenInfo.getHeight());
        notifyWindowChanged(size);
        SupportRegistry.register(this);
        // The dot progress exists only when the layout has the ring; karaoke callbacks check it
        // for null.
        if (progressRing != null) {
            (dotProgress = new DotProgressUtil()).attach(progressRing);
            dotProgress.setDeepMode(SkinManager.getInstance().isDeepMode());
        }
        updateKaraokeState("init");
        playKaraokeLottie("init");
        if (music != null) {
            LogManager.info(TAG, "bitSwitch:" + music.bitSwitch + "," + music.getChargeType() + ","
                    + music.extraChargeType);
        } else {
            LogManager.info(TAG, "music is null");
        }
    }

    /**
     * Portrait slides the panel vertically and landscape slides it horizontally, with the playlist
     * button hidden while the panel is open. Showing makes the panel VISIBLE at animation start
     * and scrolls to the playing song. Hiding sets it INVISIBLE at the end.
     */
    public void setPlaylistVisible(boolean visible) {
        View view = playlistView;
        if (view == null) {
            return;
        }
        ViewPropertyAnimator animator = view.animate();
        if (visible) {
            if (isPortrait) {
                animator.translationY(0.0F);
            } else {
                ViewStyler.hide(playlistButton);
                animator.translationX(0.0F);
            }
            animator.setDuration(500L).setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LogManager.info(TAG, " showOrHidePlayList onAnimationStart ");
                    ViewBatchUtils.setVisibility(View.VISIBLE, playlistView);
                    playlistView.post(scrollToPlayingRunnable);
                }
            }).start();
        } else {
            if (isPortrait) {
                animator.translationY(playlistView.getHeight());
            } else {
                ViewStyler.show(playlistButton);
                animator.translationX(playlistView.getWidth());
            }
            animator.setDuration(500L).setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewBatchUtils.setVisibility(View.INVISIBLE, playlistView);
                }
            }).start();
        }
    }

    @Override
    public void onVisibilityChanged(boolean value) {
        // Visibility changes reach the superclass only while the playlist panel is open.
        if (!isPlaylistOpen()) {
            return;
        }
        super.onVisibilityChanged(value);
    }

    @Override
    protected String getPageName() {
        // The page name is resolved from resources on first request and then cached.
        if (pageName == null) {
            pageName = getString(2131755267);
        }
        return pageName;
    }

    private KwPopupWindow getSpectrumPopup() {
        return spectrumPopup;
    }

    private void refreshExtras() {
        // playerExtras is created in onViewCreated, so this must not run before that.
        playerExtras.bind();
    }

    private void updateLyricVisibility(Music music) {
        // The lyric view is shown only when MusicListUtils allows lyrics for the song; a null song
        // is passed through unchanged.
        ViewBatchUtils.setVisibility(MusicListUtils.canShowLyric(music) ? View.VISIBLE : View.GONE, lyricView);
    }

    private void onProgressStateChanged(PlayerState state) {
        updateProgress();
    }

    private void onPlayerStateUpdate(PlayerState state) {
        onPlayerStateChanged(state);
    }

    /**
     * Static entry point that lets other code push a player state into a given instance.
     */
    public static void dispatchPlayerState(NowPlayingFragment fragment, PlayerState state) {
        fragment.onPlayerStateChanged(state);
    }

    /**
     * Lyric touches feed only the shared gesture detector; there is no swipe handling here, unlike
     * onCoverTouch.
     */
    private static boolean onLyricTouch(GestureDetector detector, View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    private void showPlaylist() {
        setPlaylistVisible(true);
    }

    /**
     * Runs in the gradient job and reads currentBitmap when it runs, which setBlurBackground has
     * just updated.
     */
    private PagingState getVisionBackgroundBean() throws Exception {
        return VisionUtil.createVisionStateFromBitmap(isDeepMode, currentBitmap);
    }

    /**
     * Posted, and acts only if both the current song and the play list are null when it runs. It
     * then stops playback, resets the cover, texts, controls and progress, and pauses or resets
     * the spectrum.
     */
    private void onPlaylistEmpty() {
        MessageManager.getInstance().post(new MessageManager.Subscriber() {
            @Override
            public void call() {
                if (ServiceHub.getPlayControl().getCurrentMusic() == null
                        && ServiceHub.getPlayControl().getCurPlayList() == null) {
                    ServiceHub.getPlayControl().stop();
                    if (coverView != null) {
                        ViewBatchUtils.setImageDrawable(getResources().getDrawable(2131165845), coverView);
                    }
                    pauseCoverRotation();
                    updateSongInfo(null);
                    updatePlayState();
                    qualityText.setText("未知");
                    updateControlsState(null);
                    updateMvButton(null);
                    updateProgress();
                    CircleImageUtils.setAnimating(false);
                    if (spectrumHelper != null && MusicListUtils.isSpectrumEnabled()) {
                        spectrumHelper.resetColor();
                        updateSpectrumColor();
                        spectrumHelper.pause();
                    }
                }
            }
        });
    }

    private void navigateBack(View view) {
        // Uses the NavController found from the given view, so the view must still be attached.
        Navigation.findNavController(view).navigateUp();
    }

    public boolean isPlaylistOpen() {
        return isPlaylistShowing();
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public String getPageType() {
        return "MusicPlaying";
    }
}
