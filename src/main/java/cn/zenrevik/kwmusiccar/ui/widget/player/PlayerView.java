package cn.zenrevik.kwmusiccar.ui.widget.player;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.constraint.Guideline;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.broadcast.check.BroadcastPlayChecker;
import cn.zenrevik.kwmusiccar.image.ImageLoader;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseMediaBean;
import cn.zenrevik.kwmusiccar.net.network.bean.broadcast.BroadcastMediaBean;
import cn.zenrevik.kwmusiccar.net.network.bean.vip.MusicVipResponseBean;
import cn.zenrevik.kwmusiccar.perf.trace.LoadingIndicator;
import cn.zenrevik.kwmusiccar.play.PlayerController2;
import cn.zenrevik.kwmusiccar.play.SoundEffectBridge;
import cn.zenrevik.kwmusiccar.playlist.PlayListManager2;
import cn.zenrevik.kwmusiccar.quality.QualityManager;
import cn.zenrevik.kwmusiccar.remote.bean.SoundEffectItemBean;
import cn.zenrevik.kwmusiccar.stat.StatisticsReporter;
import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.ui.activity.QualityActivity;
import cn.zenrevik.kwmusiccar.ui.activity.QualityHelper;
import cn.zenrevik.kwmusiccar.ui.adapter.CoverFlowAdapter;
import cn.zenrevik.kwmusiccar.ui.fragment.FragmentNavigator;
import cn.zenrevik.kwmusiccar.ui.fragment.player.LyricFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.player.PlayListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.player.PlayerFragment;
import cn.zenrevik.kwmusiccar.ui.widget.pager.PageIndexStore;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.BindLauncher;
import cn.zenrevik.kwmusiccar.utils.ClickThrottle;
import cn.zenrevik.kwmusiccar.utils.DurationFormatter;
import cn.zenrevik.kwmusiccar.utils.KeyboardUtil;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import app.playback3.ToastUtil;
import cn.zenrevik.kwmusiccar.vip.QualityPanelController;
import cn.zenrevik.kwmusiccar.vip.VipDataManager;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecar.utils.ScreenUtils2;
import com.tencent.wecar.skin.loader.SkinManager;
import com.tencent.wecar.skin.res.SkinResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the skin listener so that a skin change reruns showMediaInfo, which reloads every
 * skinned source logo and label for the current item.
 */
public class PlayerView extends android.support.constraint.ConstraintLayout implements SkinManager.SkinChangeListener {
    /**
     * Set by onScrolled while the player page is current and cleared at the next idle state, so at
     * most one selection report is sent per scroll and only if the centred cover changed.
     */
    private boolean scrolledSinceIdle;
    /**
     * Portrait tab state: 1 means the playlist tab, 2 the lyric tab, 0 until init or a tab switch
     * runs; the drawer animations read it on start and end to decide which open flag and title to
     * update.
     */
    private int displayMode;
    private RecyclerView mediaRecycler;
    private CoverFlowLayoutManager layoutManager;
    private ImageView portLyricIcon;
    private ImageView portPlaylistIcon;
    /**
     * Becomes true once sound-effect resources report success; while true, initSoundEffect only
     * refreshes the label, and a failure resets it so the next showMediaInfo prepares the
     * resources again.
     */
    private boolean soundEffectReady;

    /**
     * Needs controlBarListener already built (it is a field initializer) and seeds the play/pause
     * icon from the controller: a paused player shows the play icon.
     */
    private void initControlBar() {
        controlBar = (PlayControlBarLayout) findViewById(R.id.player_control_bar_layout);
        controlBar.setControlBarListener(controlBarListener);
        setPauseShow(PlayerController2.getInstance().isPaused());
    }

    /**
     * Runs from the constructor and again each time the quality button opens the panel, so each
     * call builds a new QualityHelper and QualityPanelController and registers
     * qualityChangeListener with QualityManager again.
     */
    private void initQualityView() {
        qualityHelper = new QualityHelper();
        qualityTextButton = (TextView) findViewById(R.id.lyric_quality_text_button);
        soundEffectText = (TextView) findViewById(R.id.tv_sound_effect);
        qualitySelectView = findViewById(R.id.lyric_quality_select_view);
        qualityGuideline = (Guideline) findViewById(R.id.lyric_quality_select_view_top);
        View fluent = findViewById(R.id.fluent);// 流畅
        View standard = findViewById(R.id.standard);// 标准
        View hq = findViewById(R.id.hq);// 高清
        View sq = findViewById(R.id.sq);// 无损
        // Fake-bold on the Paint thickens the two labels without needing a bold typeface.
        qualityTextButton.getPaint().setFakeBoldText(true);
        soundEffectText.getPaint().setFakeBoldText(true);

        // May be null when the player fragment is not yet in the activity's manager; then the
        // activity-level registration below is skipped but the panel still works locally.
        Fragment fragment = getPlayerFragment();
        QualityPanelController.QualitySelectListener listener = new QualityPanelController.QualitySelectListener() {
            @Override
            public void onQualitySelected(int quality) {
                selectQuality(quality);
            }
        };
        // The four option views are passed in the order fluent, standard, hq, sq; a pick comes
        // back through the listener into selectQuality.
        qualitySelector = new QualityPanelController(fluent, standard, hq, sq, listener);

        if (fragment != null) {
            FragmentActivity activity = fragment.getActivity();
            // Only a host activity implementing QualityActivity gets the controller, so it can
            // report selections made outside this view.
            if (activity instanceof QualityActivity) {
                ((QualityActivity) activity).listenQualitySelected(qualitySelector);
            }
        }

        // Syncs the option highlight with the quality currently in use before the panel is shown.
        qualitySelector.refresh();
        QualityManager.getInstance().addQualityChangeListener(qualityChangeListener);
    }

    /**
     * The trial-listen banner: a click asks a QualityActivity host to show the VIP QR code
     * fragment with type 1, and the click statistic is reported even when no such host exists.
     */
    private void initTasteListenView() {
        tasteListenBg = findViewById(R.id.play_taste_listen_bg);
        tasteGroup = (Group) findViewById(R.id.play_taste_listen_bg_group);
        tasteListenBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getPlayerFragment();
                if (fragment != null) {
                    FragmentActivity activity = fragment.getActivity();
                    if (activity instanceof QualityActivity) {
                        ((QualityActivity) activity).showQQMusicVipQRCodeFragment(1);
                    }
                }

                StatisticsReporter.reportClick("player_taste_click", "100706", "0");
            }
        });
    }

    /**
     * Used by the single-tap gesture to choose between closing and opening; in portrait only one
     * of the two flags is normally set, depending on displayMode.
     */
    private boolean isDrawerOpen() {
        return playListOpen || lyricOpen;
    }

    /**
     * The seek controller is reset and the bar zeroed before skipping, so the old position is not
     * shown until the first progress update of the next item arrives.
     */
    private void playNext() {
        Logger2.d("PlayerView", "next");
        resetSeekBar();
        seekBar.setProgress(0);
        playbackController.next();
    }

    /**
     * Animates only when both flags are clear, so an upward fling on an already open drawer does
     * nothing.
     */
    private void openDrawerLayer() {
        Logger2.d("PlayerView", "openDrawerLayer mPlayListOpen: " + playListOpen + ", mLyricOpen: " + lyricOpen);
        if (!playListOpen && !lyricOpen) {
            doBottomHalfOpenAnim();
        }
    }

    private void playPrev() {
        Logger2.d("PlayerView", "prev");
        resetSeekBar();
        seekBar.setProgress(0);
        playbackController.prev();
    }

    /**
     * Called by init in both orientations; it removes any PlayListFragment left in the container
     * and detaches the back-stack listener, so the fresh fragments added next do not stack on
     * older ones.
     */
    private void removeOldPlayListFragment() {
        FragmentManager fragmentManager = playerFragment.getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.player_playlist_fragment);
        if (fragment instanceof PlayListFragment) {
            Logger2.d("PlayerView", "remove old play list fragment");
            FragmentNavigator.removeFragment(fragmentManager, R.id.player_playlist_fragment);
        }
        if (backStackListener != null) {
            fragmentManager.removeOnBackStackChangedListener(backStackListener);
        }
    }

    /**
     * Landscape lyric view: the flag is set before the fragment is added, the fragment goes on the
     * back stack under "lyric" so hideLyricFragmentHorizontal can pop it by name, and the covers
     * and title texts are hidden because lyrics take their place.
     */
    private void showLyricFragmentHorizontal() {
        Logger2.d("PlayerView", "showLyricFragmentHorizontal mLyricOpen: " + lyricOpen);
        showQualityAndSoundEffectButtons();
        lyricOpen = true;
        lyricFragmentView.setVisibility(VISIBLE);
        addLyricFragment(true);
        FragmentManager fragmentManager = playerFragment.getChildFragmentManager();
        // Replaces any earlier listener; it removes itself once a LyricFragment is reported on
        // top.
        backStackListener = new PlayListBackStackListener(LyricFragment.class);
        fragmentManager.addOnBackStackChangedListener(backStackListener);
        if (controlBar != null) {
            controlBar.setLyricImageBackground(true);
        }
        mediaRecycler.setVisibility(INVISIBLE);
        songText.setVisibility(INVISIBLE);
        singerText.setVisibility(INVISIBLE);
    }

    private void showLyricFragmentVertical() {
        // Ignored while the playlist inside the drawer is being scrolled, so the drawer does not
        // start moving during a list fling; the caller must already have switched displayMode to
        // 2, because the animation end reads it.
        if (playListScrolling) {
            Logger2.d("PlayerView", "showLyricFragmentVertical mPlayListScroll: ");
            return;
        }
        doBottomHalfOpenAnim();
    }

    /**
     * Shared state for an empty list and for no current media: default card image, message
     * strings, controls disabled, progress zeroed with -1 lyric times, seeking off, and both the
     * trial banner and source row hidden.
     */
    private void showNoNetworkState() {
        radioImage.setImageDrawable(SkinResources.getDrawable(R.drawable.bg_deafultcard));// 无网络默认图
        radioImage.setVisibility(VISIBLE);
        songText.setText(R.string.m_player_nonet_content);
        singerText.setText(R.string.m_player_nonet_msg);
        controlBar.setVisibility(VISIBLE);
        controlBar.setMedia(null);
        controlBar.setLyricVisible(false);
        controlBar.setControlsEnabled(false);
        tasteGroup.setVisibility(GONE);
        updateProgress(0L, 0L);
        seekBar.setUserSeekable(false);
        seekBar.setProgress(0);
        sourceGroup.setVisibility(GONE);
    }

    /**
     * Landscape playlist: the fragment is added under the "playlist" back-stack entry, and
     * hidePlayListFragmentHorizontal later pops the top entry to close it.
     */
    private void showPlayListFragmentHorizontal() {
        Logger2.d("PlayerView", "showPlayListFragmentHorizontal mPlayListOpen: " + playListOpen);
        playListOpen = true;
        playListFragmentView.setVisibility(VISIBLE);
        addPlayListFragment(true);
        FragmentManager fragmentManager = playerFragment.getChildFragmentManager();
        backStackListener = new PlayListBackStackListener(PlayListFragment.class);
        fragmentManager.addOnBackStackChangedListener(backStackListener);
    }

    /**
     * Same scroll guard as the lyric variant; showPlayList switches to the playlist tab before
     * calling this so the animation end sets playListOpen.
     */
    private void showPlayListFragmentVertical() {
        Logger2.d("PlayerView", "showPlayListFragmentVertical mPlayListOpen: " + playListOpen);
        if (playListScrolling) {
            Logger2.d("PlayerView", "showPlayListFragmentVertical mPlayListScroll: ");
            return;
        }
        doBottomHalfOpenAnim();
    }

    /**
     * In landscape the source row is hidden because the quality and sound-effect buttons appear in
     * that area; the click listeners are set again on every call, replacing the previous ones.
     */
    private void showQualityAndSoundEffectButtons() {
        if (ScreenUtils2.isLandscape(getContext())) {
            sourceGroup.setVisibility(GONE);
        }
        if (qualityTextButton != null) {
            int quality = QualityManager.getInstance().getCurrentQuality();
            String qua = qualityHelper.getQualityName(quality);
            qualityTextButton.setText(qua);
            qualityTextButton.setVisibility(View.VISIBLE);
            soundEffectText.setVisibility(View.VISIBLE);
            soundEffectText.setOnClickListener(view -> {
                // Rapid repeat taps are dropped by ClickThrottle with a window argument of 1500
                // before the sound-effect screen is launched.
                if (!ClickThrottle.canClick(1500)) {
                    return;
                }
                BindLauncher.openSoundEffect(AppContext.get());
            });

            // Opening rebuilds the quality view first so the panel reflects the current quality;
            // closing just hides it.
            qualityTextButton.setOnClickListener(v -> {
                if (qualitySelectView.isShown()) {
                    qualitySelectView.setVisibility(GONE);
                } else {
                    initQualityView();
                    qualitySelectView.setVisibility(VISIBLE);
                }
            });

            // A tap on the panel's own area dismisses it.
            qualitySelectView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    qualitySelectView.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Portrait switch to lyrics: if the drawer was open on the playlist, the open state moves to
     * lyrics and the lyric title is shown; otherwise lyricOpen stays false. The fragment's
     * tab-selected flag then follows lyricOpen, so it is true only when the drawer is open.
     */
    private void switchToLyricTab() {
        showQualityAndSoundEffectButtons();
        portPlaylistIcon.setSelected(false);
        portLyricIcon.setSelected(true);

        displayMode = 2;
        lyricFragmentView.setVisibility(View.VISIBLE);
        playListFragmentView.setVisibility(View.GONE);

        if (playListOpen) {
            lyricOpen = true;
            playListOpen = false;
            showLyricFragmentTitle(true);
        } else {
            lyricOpen = false;
        }

        updateLyricFragmentOpenState(lyricOpen);
    }

    /**
     * Portrait mirror of switchToLyricTab with null checks, because it can also run from landscape
     * paths; quality views and the source row are hidden first and the source row is shown again
     * only in landscape.
     */
    private void switchToPlayListTab() {
        if (portPlaylistIcon != null) {
            portPlaylistIcon.setSelected(true);
        }

        if (portLyricIcon != null) {
            portLyricIcon.setSelected(false);
        }

        hideQualityViews(true);

        if (ScreenUtils2.isLandscape(getContext()) && sourceGroup != null) {
            sourceGroup.setVisibility(VISIBLE);
        }

        displayMode = 1;
        if (lyricFragmentView != null) {
            lyricFragmentView.setVisibility(View.GONE);
        }

        if (playListFragmentView != null) {
            playListFragmentView.setVisibility(View.VISIBLE);
        }

        // Open state moves from lyric to playlist; when lyrics were closed playListOpen is left as
        // it was, so the title visibility below follows the drawer's real state.
        if (lyricOpen) {
            playListOpen = true;
            lyricOpen = false;
        } else {
            lyricOpen = false;
        }

        showPlayListFragmentTitle(playListOpen);
    }

    /**
     * Asks whichever LyricFragment sits in the lyric container to reload; does nothing when none
     * is there.
     */
    private void updateLyric() {
        Logger2.d("PlayerView", "updateLyric");
        LyricFragment lyricFragment = findLyricFragment();
        if (lyricFragment != null) {
            lyricFragment.updateLyric();
        }
    }

    private void refreshLyricLikeIcon() {
        LyricFragment lyricFragment = findLyricFragment();
        if (lyricFragment != null) {
            lyricFragment.refreshLikeIcon();
        }
    }

    private void updateLyricLikeIcon() {
        refreshLyricLikeIcon();
    }

    private void refreshLyricPlayMode() {
        LyricFragment lyricFragment = findLyricFragment();
        if (lyricFragment != null) {
            lyricFragment.refreshPlayMode();
        }
    }

    /**
     * Refreshes when the lyric tab is selected, the lyric is open, or the device is in portrait,
     * where init always adds a lyric fragment; in landscape with lyrics closed the refresh is
     * skipped.
     */
    private void refreshLyricPlayModeIfShown() {
        if (displayMode == 2 || isLyricOpen() || !ScreenUtils2.isLandscape(AppContext.get())) {
            refreshLyricPlayMode();
        }
    }

    /**
     * Looks the player fragment up by container id in the activity's manager; the cast fails if
     * the context is not a FragmentActivity, and the result is null before that fragment is added.
     */
    private PlayerFragment getPlayerFragment() {
        return (PlayerFragment) ((FragmentActivity) getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.main_activity_fragment_player);
    }

    /**
     * The floating seek text is attached to this whole view in landscape and to the inner player
     * container in portrait; AppContext is initialised before its context is read for the
     * orientation check.
     */
    private ConstraintLayout getSeekBarRoot() {
        AppContext.ensureInit();
        ConstraintLayout root;
        if (ScreenUtils2.isLandscape(AppContext.get())) {
            root = this;
        } else {
            root = (ConstraintLayout) findViewById(R.id.player_container);
        }

        return root;
    }

    /**
     * Written by setLyricFragment and addLyricFragment but read only by getLyricShowAndHide; every
     * other lyric call finds the fragment by container id instead.
     */
    LyricFragment lyricFragment;
    /**
     * True when the landscape lyric overlay is shown, or when the portrait drawer is fully open on
     * the lyric tab.
     */
    private boolean lyricOpen;
    /**
     * True when the landscape playlist overlay is shown, or when the portrait drawer is fully open
     * on the playlist tab; the back-stack listener also clears it.
     */
    private boolean playListOpen;
    /**
     * Fed by the PlayListFragment scroll callback; while true, vertical show and hide requests are
     * ignored.
     */
    private boolean playListScrolling;
    /**
     * True for the length of a drawer animation; onInterceptTouchEvent swallows touches meanwhile.
     */
    private boolean animating;
    /**
     * The drawer's collapsed height fraction; 0.5 until initPlayListDrawer reads the value set in
     * the layout, and both animations start or end there.
     */
    private float playListPercent = 0.5f;
    /**
     * attached and pendingShow together let showPlayList run before attachment: the request is
     * remembered and replayed in onAttachedToWindow.
     */
    private boolean attached;
    private boolean pendingShow;
    private GestureDetector gestureDetector;
    /**
     * Index of the cover last centred by the user or by scrollToIndex; compared at scroll idle so
     * unchanged positions are not reported, and reset to 0 when showMediaImages builds a new
     * adapter.
     */
    private int selectedIndex;

    private View lyricFragmentView;
    private View playListFragmentView;

    private View playListContainer;
    private View playListTopShadow;
    private View playListTopDrawerBg;

    private TextView currentTimeText;
    private TextView durationText;
    private TextView seekText;
    private TextView songText;
    private TextView singerText;
    private ImageView bookImage;
    private ImageView radioImage;
    private TextView sourceText;
    private ImageView sourceLogo;
    private Group sourceGroup;
    private TextView qualityTextButton;
    private TextView soundEffectText;
    private Guideline qualityGuideline;
    private PlayControlBarLayout controlBar;
    private View qualitySelectView;

    /**
     * The single active back-stack watcher; a new show replaces the reference, and
     * removeOldPlayListFragment unregisters whichever one is held.
     */
    private PlayListBackStackListener backStackListener;

    /**
     * Snapshot taken in showMediaImages; hideLyricFragmentHorizontal shows the source row again
     * only when it is non-empty.
     */
    private List<BaseMediaBean> mediaList;

    private CoverFlowAdapter imageAdapter;

    private QualityPanelController qualitySelector;

    private QualityHelper qualityHelper;

    private SeekBarController seekBarController;

    /**
     * Latest observer built by selectQuality and handed to QualityHelper; removeVipObserver(1)
     * detaches it from the VIP live data.
     */
    private VipQualityObserver vipObserver;

    private Group tasteGroup;

    private View tasteListenBg;
    private PlayerSeekBarView seekBar;

    private PlayerFragment playerFragment;
    private PlayPageStats playbackController;

    /**
     * Cover-flow scroll handling, active only while PageIndexStore reports index 1. Example:
     * selectedIndex is 4 and the user swipes to 5; onScrolled sets the flag, the idle state reads
     * 5, highlights the visible covers, stores 5 and reports item 5 with source "3". A swipe that
     * settles back on 4 highlights but reports nothing.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                CoverFlowLayoutManager layoutManager = (CoverFlowLayoutManager) recyclerView.getLayoutManager();
                int selectIndex = layoutManager.getSelectedPosition();

                Logger2.d("PlayerView", "onScrollStateChanged IDLE selectIndex: " + selectIndex);
                // The layout manager is read before this check, but highlighting and reporting
                // need an adapter, so nothing more happens before covers are shown.
                if (imageAdapter == null) {
                    return;
                }
                if (PageIndexStore.getInstance().getIndex() == 1) {
                    //检测用户当前页
                    changeAdapterImageLight(selectIndex);
                    if (scrolledSinceIdle) {
                        scrolledSinceIdle = false;
                        if (selectedIndex != selectIndex) {
                            selectedIndex = selectIndex;
                            //上报
                            PlayListManager2.getInstance().reportMediaSelected(imageAdapter.getItem(selectedIndex), "3");
                        }
                    }
                }
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (PageIndexStore.getInstance().getIndex() == 1) {
                scrolledSinceIdle = true;
            }
        }
    };

    /**
     * Routes control-bar buttons to the playback controller and seek controller; prev and next go
     * through playNext and playPrev so the seek bar is cleared first.
     */
    private ControlBarListener controlBarListener = new SimpleControlBarListener() {
        @Override
        public void onPlayPauseButtonClick(View v) {
            playbackController.togglePlayPause(v);
        }

        @Override
        public void onModeButtonClick(View v) {
            playbackController.switchPlayMode();
        }

        @Override
        public void onLyricButtonClick(View v) {
            // Rapid lyric taps are dropped by ClickThrottle; otherwise the button toggles on
            // lyricOpen using the orientation-specific show and hide paths.
            if (ClickThrottle.canClick()) {
                if (lyricOpen) {
                    hideLyric(true);
                } else {
                    showLyric();
                }
            } else {
                Logger2.d("PlayerView", "onLyricButtonClick ignore");
            }
        }

        @Override
        public void onPlayListButtonClick(View v) {
            // Always takes the landscape fragment path; the portrait playlist is opened from the
            // drawer or the tab icon instead.
            showPlayListFragmentHorizontal();
        }

        @Override
        public void onNextButtonClick(View v) {
            Logger2.d("PlayerView", "onNextButtonClick");
            playNext();
        }

        @Override
        public void onPrevButtonClick(View v) {
            Logger2.d("PlayerView", "onPrevButtonClick");
            playPrev();
        }

        @Override
        public void onLikeButtonClick(View v) {
            playbackController.toggleLike(v);
        }

        // A final position set by the user goes to setProgress and an in-drag position to
        // updateProgress on the seek controller.
        @Override
        public void onProgressSet(View v, long position) {
            seekBarController.setProgress(position);
        }

        @Override
        public void onProgressChanged(View v, long position) {
            seekBarController.updateProgress(position);
        }
    };

    /**
     * Keeps the button label in step with quality changes made from anywhere; removed in
     * onDetachedFromWindow.
     */
    private QualityManager.QualityChangeListener qualityChangeListener = new QualityManager.QualityChangeListener() {
        @Override
        public void onQualityChanged(int oldQuality, int newQuality) {
            if (qualityTextButton != null) {
                qualityTextButton.setText(qualityHelper.getQualityName(newQuality));
            }
        }
    };

    /**
     * Registered in showMediaInfo and removed on detach; any change in sound-effect settings
     * refreshes the label.
     */
    private SoundEffectBridge.SettingsListener soundEffectListener = new SoundEffectBridge.SettingsListener() {
        @Override
        public void onSettingsChanged() {
            updateSoundEffectText();
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyle to the three-argument constructor.
        this(context, attrs, -1);
    }

    /**
     * The context is cast to Activity for the long-screen check, so it must be an Activity; the
     * long layout and the standard layout must both provide the ids looked up below.
     */
    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new ArrayList<>();
        LoadingIndicator.begin();
        if (ScreenUtils2.isLongScreen((Activity) getContext())) {
            LayoutInflater.from(context).inflate(R.layout.long_fragment_player_main, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.m_fragment_player_main, this);
        }

        sourceLogo = (ImageView) findViewById(R.id.media_source_logo);
        sourceText = (TextView) findViewById(R.id.media_source_text);
        sourceGroup = (Group) findViewById(R.id.media_source_group);
        View backImage = findViewById(R.id.fragment_common_back_image);
        // When the UI config reports a hardware back key, the on-screen back arrow is hidden.
        if (MusicConfigManager.getInstance().getUiConfigBean().isHadBackKey()) {
            backImage.setVisibility(GONE);
        }

        if (backImage != null) {
            // playerFragment is assigned further down, but it is read only when the arrow is
            // clicked.
            backImage.setOnClickListener(v -> {
                playerFragment.goBack();
            });
        }

        // playerFragment and playbackController are set before the init calls because
        // showMediaInfo, reached from initMediaViews, uses both; the control bar, trial banner and
        // source views must also exist by then.
        playerFragment = getPlayerFragment();
        playbackController = new PlayPageStats(playerFragment);
        SkinManager.getInstance().addListener(this);
        initControlBar();
        initTasteListenView();
        initMediaViews();
        initPlayListDrawer();
        initLyricView();
        initQualityView();

        // Starts with the playlist tab highlighted; the lyric icon is explicitly deselected only
        // in layouts without a playlist icon.
        if (portPlaylistIcon != null) {
            portPlaylistIcon.setSelected(true);
        } else {
            if (portLyricIcon != null) {
                portLyricIcon.setSelected(false);
            }
        }

        LoadingIndicator.end();
    }

    /**
     * The drawer views exist only in portrait layouts, hence the null checks; the collapsed height
     * fraction is read from the container's constraint percent so the animations return to the
     * layout value.
     */
    private void initPlayListDrawer() {
        LoadingIndicator.begin();
        playListFragmentView = findViewById(R.id.player_playlist_fragment);
        playListTopShadow = findViewById(R.id.play_list_top_shadow_layer);
        playListTopDrawerBg = findViewById(R.id.play_list_top_drawer_bg);
        playListContainer = findViewById(R.id.player_playlist_container);
        if (playListContainer != null) {
            ConstraintLayout.LayoutParams layoutParams = (LayoutParams) playListContainer.getLayoutParams();
            playListPercent = layoutParams.matchConstraintPercentHeight;
        }

        portPlaylistIcon = (ImageView) findViewById(R.id.player_port_playlist_icon);
        // The drag bar feeds a GestureDetector that opens on upward fling or tap and closes on
        // downward fling or tap; the shadow above an open drawer closes it on click.
        if (playListTopDrawerBg != null) {
            gestureDetector = new GestureDetector(getContext(), new PanelGestureListener());
            playListTopDrawerBg.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });

            playListTopShadow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDrawerLayer();
                }
            });
        }

        if (portPlaylistIcon != null) {
            portPlaylistIcon.setOnClickListener(v -> {
                switchToPlayListTab();
            });
        }
        LoadingIndicator.end();
    }

    /**
     * Shows or hides the lyric button and both portrait tab icons; hiding also closes lyrics: in
     * landscape by removing the overlay, in portrait by switching back to the playlist tab when
     * the lyric tab is active.
     */
    private void setLyricTabsVisible(boolean isLyricVisible) {
        controlBar.setLyricVisible(isLyricVisible);

        if (isLyricVisible) {
            if (portLyricIcon != null) {
                portLyricIcon.setVisibility(View.VISIBLE);
            }

            if (portPlaylistIcon != null) {
                portPlaylistIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (portLyricIcon != null) {
                portLyricIcon.setVisibility(View.GONE);
            }

            if (portPlaylistIcon != null) {
                portPlaylistIcon.setVisibility(View.GONE);
            }
        }


        if (isLyricVisible == false) {
            if (ScreenUtils2.isLandscape(getContext())) {
                if (lyricOpen) {
                    // allVisible is false here, so the cover recycler stays hidden; item types
                    // that reach this path show a book or radio image instead.
                    hideLyricFragmentHorizontal(isLyricVisible);
                }

            } else {
                if (displayMode == 2) {//歌词已显示
                    //竖屏下，无歌词，只有歌单
                    switchToPlayListTab();
                }
            }
        }
    }

    /**
     * Pops the "lyric" entry inclusively and prints any exception the pop throws, then restores
     * the title texts; the covers come back only when allVisible is true and the source row only
     * in landscape with a non-empty list.
     */
    private void hideLyricFragmentHorizontal(boolean allVisible) {
        Logger2.d("PlayerView", "hideLyricFragmentHorizontal mLyricShow: " + lyricOpen);
        hideQualityViews(true);
        if (lyricOpen) {
            try {
                playerFragment.getChildFragmentManager().popBackStack("lyric", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lyricFragmentView.setVisibility(View.GONE);
            lyricOpen = false;

            if (controlBar != null) {
                controlBar.setLyricImageBackground(false);
            }

            BaseMediaBean media = PlayListManager2.getInstance().getCurrentMedia();
            // For a mixed-flow item that is not a song, the current control bar is reset after
            // lyrics close.
            if (media != null && "mixed_flow_item_type".equals(media.getMixedFlowType())) {
                if (!"song".equals(media.getItemType())) {
                    PlayControlBar barLayout = controlBar.getCurrentBar();
                    if (barLayout != null) {
                        barLayout.reset();
                    }
                }
            }
        }

        if (allVisible) {
            mediaRecycler.setVisibility(VISIBLE);
        }
        songText.setVisibility(VISIBLE);
        singerText.setVisibility(VISIBLE);
        if (ScreenUtils2.isLandscape(getContext()) && sourceGroup != null && mediaList != null && !mediaList.isEmpty()) {
            sourceGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With all false only the option panel closes, as after a successful quality pick; with true
     * the quality and sound-effect buttons and the source row are hidden too.
     */
    private void hideQualityViews(boolean all) {
        qualitySelectView.setVisibility(GONE);
        if (all) {
            qualityTextButton.setVisibility(View.GONE);
            soundEffectText.setVisibility(View.GONE);
            sourceGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Tells the lyric fragment whether the drawer is open; does nothing if the container holds no
     * LyricFragment.
     */
    private void showLyricFragmentTitle(boolean visibleHint) {
        Fragment lyricFragment = playerFragment.getChildFragmentManager().findFragmentById(R.id.player_lyric_fragment);
        if (lyricFragment instanceof LyricFragment) {
            ((LyricFragment) lyricFragment).setDrawerOpen(visibleHint);
        }
    }

    /**
     * Marks the lyric fragment's tab as selected or not; switchToLyricTab passes lyricOpen here.
     */
    private void updateLyricFragmentOpenState(boolean visibleHint) {
        Fragment lyricFragment = playerFragment.getChildFragmentManager().findFragmentById(R.id.player_lyric_fragment);
        if (lyricFragment instanceof LyricFragment) {
            ((LyricFragment) lyricFragment).setTabSelected(visibleHint);
        }
    }

    /**
     * Guarded because getChildFragmentManager throws when the player fragment is not attached; in
     * that case the title update is skipped.
     */
    private void showPlayListFragmentTitle(boolean visibleHint) {
        FragmentManager childFragmentManager;
        try {
            childFragmentManager = playerFragment.getChildFragmentManager();
        } catch (Exception e) {
            Logger2.d("PlayerView", "showPlayListFragmentTitle cannot get fragment manager");
            return;
        }
        Fragment playListFragment = childFragmentManager.findFragmentById(R.id.player_playlist_fragment);
        if (playListFragment instanceof PlayListFragment) {
            ((PlayListFragment) playListFragment).showTitle(visibleHint);
            ((PlayListFragment) playListFragment).setDrawerOpen(visibleHint);
        }
    }

    /**
     * Collapses the portrait drawer over 550 ms with deceleration. The height is computed from the
     * animated fraction: with playListPercent 0.5 and fraction 0.4, percent is 0.999 - 0.499 * 0.4
     * = 0.7994, and the shadow shrinks from 0.1 to 0.06.
     */
    private void doBottomHalfCloseAnim() {
        if (playListContainer == null) {
            Logger2.d("PlayerView", "hide doBottomHalfCloseAnim mPlayListContainer is null");
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0.999f, playListPercent);
        animator.setDuration(550);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float percent = 0.999f - (0.999f - playListPercent) * fraction;
                Logger2.d("PlayerViewANIM", "hide getAnimatedFraction percent: " + percent);

                ConstraintLayout.LayoutParams layoutParams = (LayoutParams) playListContainer.getLayoutParams();
                layoutParams.matchConstraintPercentHeight = percent;
                playListContainer.setLayoutParams(layoutParams);

                ConstraintLayout.LayoutParams layoutParams2 = (LayoutParams) playListTopShadow.getLayoutParams();
                layoutParams2.matchConstraintPercentHeight = 0.1f - 0.1f * fraction;
                playListTopShadow.setLayoutParams(layoutParams2);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The title is hidden and the shadow made invisible at the start, while the open
                // flag is cleared only at the end, so isDrawerOpen stays true for the whole
                // animation.
                Logger2.d("PlayerViewANIM", "hide onAnimationStart");
                animating = true;
                if (displayMode == 1) {
                    showPlayListFragmentTitle(false);
                } else if (displayMode == 2) {
                    showLyricFragmentTitle(false);
                }
                playListTopShadow.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger2.d("PlayerViewANIM", "hide onAnimationEnd");
                // Only the flag of the tab in displayMode is cleared; the quality panel guideline
                // then moves up to 0.3 to match the collapsed drawer.
                animating = false;
                if (displayMode == 1) {
                    playListOpen = false;
                } else if (displayMode == 2) {
                    lyricOpen = false;
                }
                playListTopShadow.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) qualityGuideline.getLayoutParams();
                layoutParams.guidePercent = 0.3f;
                qualityGuideline.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Expands the portrait drawer over 550 ms to 0.999 of the height. With playListPercent 0.5 and
     * fraction 0.4, percent is 0.5 + 0.499 * 0.4 = 0.6996 and the shadow grows from 0 to 0.04,
     * reaching 0.1 at the end.
     */
    private void doBottomHalfOpenAnim() {
        if (playListContainer == null) {
            Logger2.d("PlayerView", "show doBottomHalfOpenAnim mPlayListContainer is null");
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(playListPercent, 0.999f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(550);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float percent = playListPercent + (0.999f - playListPercent) * fraction;
                Logger2.d("PlayerViewANIM", "show getAnimatedFraction percent: " + percent);

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) playListContainer.getLayoutParams();
                layoutParams.matchConstraintPercentHeight = percent;

                playListContainer.setLayoutParams(layoutParams);

                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) playListTopShadow.getLayoutParams();
                layoutParams2.matchConstraintPercentHeight = 0 + 0.1f * fraction;
                playListTopShadow.setLayoutParams(layoutParams2);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger2.d("PlayerViewANIM", "show onAnimationStart");
                animating = true;
                playListTopShadow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The open flag and title of the displayMode tab are set only when the animation
                // ends; with displayMode 0 neither flag is set, and the quality panel guideline
                // moves to 0.65.
                Logger2.d("PlayerViewANIM", "show onAnimationEnd");
                animating = false;
                if (displayMode == 1) {
                    playListOpen = true;
                    showPlayListFragmentTitle(true);
                } else if (displayMode == 2) {
                    lyricOpen = true;
                    showLyricFragmentTitle(true);
                }

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) qualityGuideline.getLayoutParams();
                layoutParams.guidePercent = 0.65f;
                qualityGuideline.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Finds the lyric fragment by container id; returns null when the container is empty or holds
     * another fragment type.
     */
    private LyricFragment findLyricFragment() {
        Fragment lyricFragment = playerFragment.getChildFragmentManager().findFragmentById(R.id.player_lyric_fragment);
        if (lyricFragment instanceof LyricFragment) {
            return (LyricFragment) lyricFragment;
        }
        return null;
    }

    /**
     * Shows the current effect's name only when an effect item exists and effects are on;
     * otherwise the default sound-effect string.
     */
    private void updateSoundEffectText() {
        if (soundEffectText != null) {
            SoundEffectItemBean itemBean = SoundEffectBridge.getInstance().getCurrentEffect();
            if (itemBean != null && SoundEffectBridge.getInstance().isEffectOn()) {
                soundEffectText.setText(itemBean.name);
            } else {
                soundEffectText.setText(getResources().getString(R.string.galaxy_sound_effect));
            }
        }
    }


    /**
     * Hides quality and source views first, then animates closed only if lyrics are open; the
     * close animation clears the flag of whichever tab displayMode names.
     */
    private void hideLyricFragmentVertical() {
        hideQualityViews(true);
        if (lyricOpen) {
            doBottomHalfCloseAnim();
        }
    }

    /**
     * popBackStack() removes the top entry, which closes the playlist when its "playlist" entry is
     * on top.
     */
    private void hidePlayListFragmentHorizontal() {
        Logger2.d("PlayerView", "hidePlayListFragment mPlayListOpen: " + playListOpen);
        if (playListOpen) {
            FragmentManager fragmentManager = playerFragment.getChildFragmentManager();
            fragmentManager.popBackStack();
            playListFragmentView.setVisibility(View.GONE);
            playListOpen = false;
        }
    }

    /**
     * Same scroll guard as the show path; the drawer animates closed only while playListOpen is
     * set.
     */
    private void hidePlayListFragmentVertical() {
        Logger2.d("PlayerView", "hidePlayListFragmentVertical mPlayListOpen: " + playListOpen);
        if (playListScrolling) {
            Logger2.d("PlayerView", "hidePlayListFragmentVertical mPlayListScroll: ");
            return;
        }
        if (playListOpen) {
            doBottomHalfCloseAnim();
        }
    }

    /**
     * Tapping the lyric tab icon switches tabs and reloads the lyrics; a tap while already on the
     * lyric tab is only logged.
     */
    private void initLyricView() {
        lyricFragmentView = findViewById(R.id.player_lyric_fragment);
        portLyricIcon = (ImageView) findViewById(R.id.player_port_lyric_icon);
        if (portLyricIcon != null) {
            portLyricIcon.setOnClickListener(v -> {
                if (displayMode != 2) {
                    switchToLyricTab();
                    updateLyric();
                } else {
                    Logger2.d("PlayerView", "Already lyric");
                }
            });
        }
    }

    /**
     * Builds the seek controller, whose seek-stop callback asks a QualityActivity host for the VIP
     * QR code with type 10, and attaches its floating seek text to the orientation-specific root.
     */
    private void initMediaViews() {
        songText = (TextView) findViewById(R.id.player_song_text);
        singerText = (TextView) findViewById(R.id.player_singer_text);
        mediaRecycler = (RecyclerView) findViewById(R.id.player_media_image_recycler);
        bookImage = (ImageView) findViewById(R.id.player_media_image_book);
        radioImage = (ImageView) findViewById(R.id.player_media_image_radio);

        currentTimeText = (TextView) findViewById(R.id.play_progress_time_current);
        durationText = (TextView) findViewById(R.id.play_progress_time_duration);
        seekText = (TextView) findViewById(R.id.play_progress_seek_text);
        seekBar = (PlayerSeekBarView) findViewById(R.id.player_progress_seek_bar);

        seekBarController = new SeekBarController(seekBar, currentTimeText, durationText, seekText,
                new SeekBarController.SeekBarStopListener() {
                    @Override
                    public void onSeekStopped() {
                        showVipQRCode();
                    }
                });
        SeekBarController.SeekBarBinder binder = seekBarController.getBinder();
        binder.attachSeekText(getSeekBarRoot(), R.id.play_progress_seek_text);
        seekBar.setSeekBarListener(binder);

        // When something is loaded, the bar starts at the player's position scaled by KeyboardUtil
        // against the duration and the bar's maximum progress.
        if (PlayListManager2.getInstance().getCurrentMedia() != null) {
            seekBarController.setProgress(KeyboardUtil.calculateProgress(PlayerController2.getInstance().getPosition(),
                    PlayerController2.getInstance().getDuration(), seekBar.getMaxProgress()));
        }

        // Cover flow: a horizontal CoverFlowLayoutManager with arguments -0.02, 0.75 and 0, no
        // item animator so payload updates redraw without change animations, drawing order
        // supplied by the layout manager, and a snap helper that settles on one cover.
        layoutManager = new CoverFlowLayoutManager(RecyclerView.HORIZONTAL, -0.02f, 0.75f, 0);
        mediaRecycler.setItemAnimator(null);
        mediaRecycler.setLayoutManager(layoutManager);

        mediaRecycler.setChildDrawingOrderCallback(layoutManager.getDrawingOrderCallback());
        mediaRecycler.addOnScrollListener(scrollListener);

        CoverFlowSnapHelper snapHelper = new CoverFlowSnapHelper(layoutManager);
        snapHelper.attachToRecyclerView(mediaRecycler);

        showMediaInfo();
    }

    protected void showVipQRCode() {
        FragmentActivity activity = playerFragment.getActivity();
        if (activity instanceof QualityActivity) {
            ((QualityActivity) activity).showQQMusicVipQRCodeFragment(10);
        }
    }

    /**
     * Reads only the field set through setLyricFragment or addLyricFragment, not the fragment
     * currently in the container; false when none was set.
     */
    public boolean getLyricShowAndHide() {
        if (lyricFragment != null) {
            return lyricFragment.isLyricShown();
        }
        return false;
    }

    public CoverFlowAdapter getmImageAdapter() {
        return imageAdapter;
    }

    /**
     * Replays a showPlayList request made before attachment, then scrolls the covers to the
     * current index.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (pendingShow) {
            showPlayList();
        }
        scrollToIndex(PlayListManager2.getInstance().getCurrentIndex());

    }

    /**
     * Releases the quality panel and removes the three singleton listeners; the cover scroll
     * listener is removed separately through removeScrollListener.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        qualitySelector.release();
        SoundEffectBridge.getInstance().removeSettingsListener(soundEffectListener);
        QualityManager.getInstance().removeQualityChangeListener(qualityChangeListener);
        SkinManager.getInstance().removeListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true while a drawer animation runs routes touches to this view, so children
        // cannot start another open or close halfway.
        if (animating) {
            Logger2.d("PlayerView", "onInterceptTouchEvent PlayList Anim return");
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setLyricFragment(LyricFragment fragment) {
        lyricFragment = fragment;
    }

    /**
     * show true means playback is paused, so the play icon is shown; the lyric copy is updated
     * only while lyrics are open.
     */
    public void setPauseShow(boolean show) {
        Logger2.d("PlayerView", "setPauseShow show: " + show);
        if (show) {
            controlBar.setPlayPauseImage(R.drawable.ic_play_bar_play);
            setLyricPlayPauseImageIfOpen(R.drawable.ic_play_bar_play);
        } else {
            controlBar.setPlayPauseImage(R.drawable.ic_play_bar_pause);
            setLyricPlayPauseImageIfOpen(R.drawable.ic_play_bar_pause);
        }
    }


    /**
     * Deferred through pendingShow when not attached. In landscape it adds the playlist overlay;
     * in portrait it selects the playlist tab first so the drawer's end callback sets
     * playListOpen.
     */
    public void showPlayList() {
        if (!attached) {
            pendingShow = true;
            return;
        }
        pendingShow = false;

        if (ScreenUtils2.isLandscape(getContext())) {
            showPlayListFragmentHorizontal();
        } else {
            switchToPlayListTab();
            showPlayListFragmentVertical();
        }
    }

    public boolean isLyricOpen() {
        return lyricOpen;
    }

    public boolean isPlayListOpen() {
        return playListOpen;
    }

    /**
     * Picks the cover display from the first list item's type. homePageToNPEffect false resets
     * selectedIndex and creates a new adapter; true updates the existing adapter's data in place.
     */
    public void showMediaImages(boolean homePageToNPEffect) {
        LoadingIndicator.begin();
        Logger2.d("PlayerView", "showMediaImages add: " + homePageToNPEffect);

        if (!homePageToNPEffect) {
            selectedIndex = 0;
        }

        controlBar.setControlsEnabled(true);
        mediaList = PlayListManager2.getInstance().getMediaList();
        Logger2.d("showMediaImages --", "" + mediaList);

        //播放列表为空
        if (mediaList != null && mediaList.isEmpty()) {
            Logger2.d("PlayerView", "empty play list");
            showNoNetworkState();
            if (imageAdapter != null) {
                imageAdapter.clear();
                imageAdapter.notifyDataSetChanged();
                hideLyric(false);

            }
            return;
        }

        BaseMediaBean mediaBean = mediaList.get(0);
        if (mediaBean == null) {
            return;
        }
        // Mixed-flow lists, songs and news all use the cover flow; news first closes the landscape
        // lyric overlay, and showCoverFlowImages then shows the covers because lyricOpen is false.
        if (!TextUtils.isEmpty(mediaBean.getMixedFlowType()) && "mixed_flow_item_type".equals(mediaBean.getMixedFlowType())) {
            //混合流
            showCoverFlowImages(mediaList, homePageToNPEffect, mediaBean.getItemType());
            bookImage.setVisibility(GONE);
            radioImage.setVisibility(GONE);
        } else if ("song".equals(mediaBean.getItemType())
                || "news".equals(mediaBean.getItemType())) {
            if ("news".equals(mediaBean.getItemType())) {
                hideLyricFragmentHorizontal(false);
            }
            showCoverFlowImages(mediaList, homePageToNPEffect, mediaBean.getItemType());
            bookImage.setVisibility(GONE);
            radioImage.setVisibility(GONE);
        } else if ("radio".equals(mediaBean.getItemType())) {
            radioImage.setVisibility(View.VISIBLE);
            //加载图片
            ImageLoader.getInstance().load(AppContext.get(), radioImage, mediaBean.getItemImageUrl(), R.drawable.bg_deafultcard);
            mediaRecycler.setVisibility(GONE);
            bookImage.setVisibility(GONE);
            bookImage.setImageBitmap(null);
        } else if ("book".equals(mediaBean.getItemType())) {
            bookImage.setVisibility(View.VISIBLE);
            //加载图片
            ImageLoader.getInstance().load(AppContext.get(), bookImage, mediaBean.getItemImageUrl(), R.drawable.bg_deafultcard);
            radioImage.setVisibility(GONE);
            radioImage.setImageBitmap(null);
            mediaRecycler.setVisibility(GONE);
        } else if ("broadcast".equals(mediaBean.getItemType())) {
            radioImage.setVisibility(View.VISIBLE);
            //加载图片
            ImageLoader.getInstance().load(AppContext.get(), radioImage, mediaBean.getItemImageUrl(), R.drawable.bg_deafultcard);
            mediaRecycler.setVisibility(GONE);
            bookImage.setVisibility(GONE);
            bookImage.setImageBitmap(null);
        }
        LoadingIndicator.end();
    }

    public void resetSeekBar() {
        seekBarController.reset();
    }

    /**
     * Opens lyrics the orientation-specific way (portrait selects the lyric tab first) and reports
     * an "open" click statistic.
     */
    public void showLyric() {
        if (ScreenUtils2.isLandscape(getContext())) {
            showLyricFragmentHorizontal();
        } else {
            switchToLyricTab();
            showLyricFragmentVertical();
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("click_type", "open");
        StatisticsReporter.report("click_playpage_lyrics", map);
    }

    /**
     * Portrait: clears any old playlist fragment, adds playlist and lyric fragments without
     * back-stack entries, refreshes media info and selects the playlist tab. Landscape: only
     * clears, since overlays are added when opened.
     */
    public void init() {
        LoadingIndicator.begin();
        //播放列表信息初始化
        if (!PlayListManager2.getInstance().getMediaList().isEmpty()) {
            showMediaImages(false);
        }
        if (!ScreenUtils2.isLandscape(getContext())) {
            Logger2.d("PlayerView", "init addPlayListFragment");
            removeOldPlayListFragment();
            addPlayListFragment(false);
            addLyricFragment(false);
            showMediaInfo();
            displayMode = 1;
        } else {
            Logger2.d("PlayerView", "init isLandscape");
            removeOldPlayListFragment();
        }
        LoadingIndicator.end();
    }

    /**
     * In landscape anim becomes allVisible, deciding whether the covers come back; portrait
     * ignores it and animates the drawer. A "close" statistic is reported either way.
     */
    public void hideLyric(boolean anim) {
        if (ScreenUtils2.isLandscape(getContext())) {
            hideLyricFragmentHorizontal(anim);
        } else {
            hideLyricFragmentVertical();
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("click_type", "close");
        StatisticsReporter.report("click_playpage_lyrics", map);
    }

    /**
     * Shows or hides the whole trial-listen group, banner included.
     */
    public void setTasteListenVisible(boolean show) {
        if (show) {
            tasteGroup.setVisibility(VISIBLE);
        } else {
            tasteGroup.setVisibility(GONE);
        }
    }

    private void setLyricPlayingIfOpen(boolean visibleHint) {
        if (isLyricOpen()) {
            setLyricPlaying(visibleHint);
        }
    }

    /**
     * Landscape pops the overlay; portrait animates the drawer closed unless the list is
     * scrolling.
     */
    public void hidePlayList() {
        if (ScreenUtils2.isLandscape(getContext())) {
            hidePlayListFragmentHorizontal();
        } else {
            hidePlayListFragmentVertical();
        }
    }

    private void setLyricPlayPauseImageIfOpen(int imageRes) {
        if (lyricOpen) {
            setLyricPlayPauseImage(imageRes);
        }
    }

    /**
     * Updates the mode icon on the music control bar and, when shown, in the lyric fragment.
     */
    public void refreshPlayMode() {
        playbackController.updatePlayMode(controlBar.getMusicControlBar());
        refreshLyricPlayModeIfShown();
    }

    /**
     * The first call prepares sound-effect resources asynchronously; on success for handle codes
     * 101 and 103 an enabled effect is applied again, and success or failure both refresh the
     * label.
     */
    private void initSoundEffect() {
        if (soundEffectReady) {
            updateSoundEffectText();
        } else {
            SoundEffectBridge.getInstance().prepareResource(new SoundEffectBridge.ResourceCallback() {
                @Override
                public void onResourceHandleStart(int what, String packageName) {
                    Logger2.d("PlayerView", "init onResourceHandleStart what: " + what);

                }

                @Override
                public void onResourceHandleSuccess(int what, String packageName) {
                    Logger2.d("PlayerView", "init onResourceHandleSuccess what: " + what);
                    soundEffectReady = true;
                    if (what == 101 || what == 103) {
                        if (SoundEffectBridge.getInstance().isEffectOn()) {
                            SoundEffectBridge.getInstance().applyEffect();
                        }
                    }
                    updateSoundEffectText();
                }

                @Override
                public void onResourceHandleFailed(int what, int errorCode, String packageName, String failedMsg) {
                    Logger2.d("PlayerView", "init onResourceHandleFailed what: " + what + ", code: " + errorCode);
                    soundEffectReady = false;
                    updateSoundEffectText();
                }
            });
        }
    }

    private void updateLyricProgress(long position, long duration, long brightStartTime, long brightEndTime, long totalTime) {
        LyricFragment lyricFragment = findLyricFragment();
        if (lyricFragment != null) {
            lyricFragment.updateProgress(position, duration, brightStartTime, brightEndTime, totalTime);
            lyricFragment.updateLyricProgress(position, duration, brightStartTime, brightEndTime, totalTime);
        }
    }

    /**
     * Plain progress with no lyric highlight range: the three time values are passed as -1.
     */
    public void updateProgress(long position, long duration) {
        updateProgress(position, duration, -1, -1, -1);
    }

    /**
     * Integer progress goes to the bar and the seek controller, and to the lyric fragment as a
     * seek index when lyrics are shown.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        seekBarController.updateProgress(progress);
        updateLyricSeekProgressIfShown(progress);
    }

    private void setLyricCopyrightIfOpen(boolean visibleHint) {
        if (isLyricOpen()) {
            setLyricCopyright(visibleHint);
        }
    }

    /**
     * Starts the close animation when either flag is set; the animation's end clears only the flag
     * of the current tab.
     */
    private void closeDrawerLayer() {
        Logger2.d("PlayerView", "closeDrawerLayer mPlayListOpen: " + playListOpen + ", mLyricOpen: " + lyricOpen);
        if (playListOpen || lyricOpen) {
            doBottomHalfCloseAnim();
        }
    }

    /**
     * A new SeekBarProgressUpdater is created for each update; the time labels and, when shown,
     * the lyric fragment get the same five values.
     */
    public void updateProgress(long position, long duration, long brightStartTime, long brightEndTime, long totalTime) {
        new SeekBarProgressUpdater().update(seekBar, position, duration, brightStartTime, brightEndTime, totalTime);
        seekBarController.updateTime(position, duration, brightStartTime, brightEndTime, totalTime);
        updateLyricProgressIfShown(position, duration, brightStartTime, brightEndTime, totalTime);
    }

    /**
     * Any existing LyricFragment is removed first so only one occupies the container; the "lyric"
     * back-stack name matches the inclusive pop in hideLyricFragmentHorizontal, and the shared
     * seek listener routes lyric seeks through seekBarController.
     */
    private void addLyricFragment(boolean toBackStack) {
        Logger2.d("PlayerView", "addPlayListFragment toBackStack: " + toBackStack);

        FragmentManager fragmentManager = playerFragment.getChildFragmentManager();
        if (fragmentManager.findFragmentById(R.id.player_lyric_fragment) instanceof LyricFragment) {
            Logger2.d("PlayerView", "already added LyricFragment");
            FragmentNavigator.removeFragment(fragmentManager, R.id.player_lyric_fragment);
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        LyricFragment fragment = LyricFragment.newInstance();
        fragmentTransaction.add(R.id.player_lyric_fragment, fragment);
        if (toBackStack) {
            fragmentTransaction.addToBackStack("lyric");
        }
        fragment.setSeekListener(seekBarController.getSeekListener());
        setLyricFragment(fragment);
        fragmentTransaction.commit();
    }

    /**
     * The parameter only decides whether a "playlist" back-stack entry is added; the fragment's
     * scroll callback keeps playListScrolling current so drawer moves are blocked during list
     * scrolls.
     */
    private void addPlayListFragment(boolean homePageToNPEffect) {
        Logger2.d("PlayerView", "addPlayListFragment toBackStack: " + homePageToNPEffect);

        FragmentManager fragmentManager = playerFragment.getChildFragmentManager();
        Fragment playListFragment = fragmentManager.findFragmentById(R.id.player_playlist_fragment);
        if (playListFragment instanceof PlayListFragment) {
            Logger2.d("PlayerView", "already added PlayListFragment");
            FragmentNavigator.removeFragment(fragmentManager, R.id.player_playlist_fragment);
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PlayListFragment fragment = PlayListFragment.newInstance();
        fragment.setScrollListener(new PlayListFragment.PlayListScrollListener() {
            @Override
            public void onScrollingChanged(boolean scrolling) {
                playListScrolling = scrolling;
            }
        });
        fragmentTransaction.add(R.id.player_playlist_fragment, fragment);

        if (homePageToNPEffect) {
            fragmentTransaction.addToBackStack("playlist");
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setLyricPlaying(boolean homePageToNPEffect) {
        LyricFragment lyricFragment = findLyricFragment();
        if (lyricFragment != null) {
            lyricFragment.setPlaying(homePageToNPEffect);
        }
    }

    /**
     * The play state goes to the current control bar and, only while lyrics are open, to the lyric
     * fragment.
     */
    public void setPlaying(boolean isRunning) {
        playbackController.updatePlayState(isRunning, controlBar.getCurrentBar());
        setLyricPlayingIfOpen(isRunning);
    }

    /**
     * Sends a highlight payload carrying the selected index and the item's own position to each
     * visible item, so the adapter can adjust brightness without a full rebind; exceptions are
     * logged and dropped.
     */
    private void changeAdapterImageLight(int selectIndex) {
        Logger2.d("PlayerView", "changeAdapterImageLight index: " + selectIndex + ", mSelectedIndex: " + selectedIndex);
        if (imageAdapter != null) {
            try {
                int start = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();

                Logger2.d("PlayerView", "changeAdapterImageLight start: " + start + ", last: " + last);
                for (int i = start; i <= last; i++) {
                    CoverFlowAdapter.ImageHighlightPayload payload = new CoverFlowAdapter.ImageHighlightPayload(selectIndex, i);
                    imageAdapter.notifyItemChanged(i, payload);
                }
            } catch (Exception e) {
                Logger2.d("PlayerView", "changeAdapterImageLight " + e.getMessage());
            }
        }
    }


    /**
     * Shows the recycler unless lyrics cover it. With no adapter, or forceReload false, a new
     * adapter is set, which starts the list over; forceReload true keeps the adapter and swaps its
     * data.
     */
    private void showCoverFlowImages(List<BaseMediaBean> mediaBeanList, boolean forceReload, String mixType) {
        Logger2.d("PlayerView", "showCoverFlowImages add: " + forceReload + ", mLyricOpen: " + lyricOpen);
        LoadingIndicator.begin();
        if (!lyricOpen) {
            mediaRecycler.setVisibility(VISIBLE);
        }

        if (imageAdapter == null) {
            Logger2.d("PlayerView", "mImageAdapter == null");
            imageAdapter = createImageAdapter(mediaBeanList, mixType);
            mediaRecycler.setAdapter(imageAdapter);
        } else {
            if (forceReload == true) {
                imageAdapter.updateData(mediaBeanList);
            } else {
                imageAdapter = createImageAdapter(mediaBeanList, mixType);
                mediaRecycler.setAdapter(imageAdapter);
            }
        }
        LoadingIndicator.end();
    }

    /**
     * A new helper and VIP observer are built on each call; when QualityHelper accepts the quality
     * at once, the label and toast use its name and only the option panel closes, leaving the
     * buttons visible.
     */
    public void selectQuality(int quality) {
        Logger2.d("PlayerView", "qualitySelected quality: " + quality);

        QualityHelper helper = new QualityHelper();
        vipObserver = new VipQualityObserver(quality);
        boolean ret = helper.selectQuality(quality, qualitySelector, getPlayerFragment(), vipObserver);
        Logger2.d("PlayerView", "qualitySelected onQualitySelected success: " + ret);

        if (ret) {
            qualityTextButton.setText(helper.getQualityName(quality));
            ToastUtil.show(String.format(getContext().getString(R.string.quality_selected), helper.getQualityName(quality)));
            hideQualityViews(false);
        }

    }

    public void showBlur() {
        Logger2.d("PlayerView", "showBlur");
        applyBlur();
    }

    /**
     * Refreshes labels, control bar, seekability and source row for the current item's type; with
     * no current item it falls back to the no-network state. The sound-effect listener is added
     * again on every call.
     */
    public void showMediaInfo() {
        BaseMediaBean mediaBean = PlayListManager2.getInstance().getCurrentMedia();
        if (mediaBean == null) {//播放列表为空
            Logger2.e("PlayerView", "showMediaInfo no current media");
            showNoNetworkState();
            seekBar.setUserSeekable(false);
            return;
        }

        initSoundEffect();
        SoundEffectBridge.getInstance().addSettingsListener(soundEffectListener);

        controlBar.setControlsEnabled(true);
        Logger2.d("PlayerView", "showMediaInfo " + mediaBean.getItemTitle());
        tasteGroup.setVisibility(GONE);

        controlBar.setMedia(mediaBean);
        if (TextUtils.equals(mediaBean.getItemType(), "song")) {
            controlBar.getMusicControlBar().setModeEnabled(true);
            controlBar.getMusicControlBar().setLyricEnabled(true);
            songText.setText(mediaBean.getItemTitle());
            singerText.setText(mediaBean.getItemAuthor());

            setLyricTabsVisible(true);
            //试听
            if (mediaBean.isUseTryUrl()) {
                seekBar.setUserSeekable(true);
                tasteGroup.setVisibility(VISIBLE);
            } else {
                seekBar.setUserSeekable(true);
            }

            playbackController.updateLikeIcon(controlBar.getMusicControlBar());
            playbackController.updatePlayMode(controlBar.getMusicControlBar());

            sourceLogo.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_cp_logo_qq_music));
            Logger2.d("PlayerView", "showMediaInfo isLyricOpen: " + isLyricOpen());
            // The source row is shown only while lyrics are closed, since lyrics use that area for
            // the quality buttons.
            if (!isLyricOpen()) {
                sourceText.setText(R.string.media_source_qqmusic);
                sourceGroup.setVisibility(VISIBLE);
            }

            if (isLyricOpen() || displayMode == 2) {
                updateLyric();
            }

            updateLikeIcon();
            refreshLyricPlayModeIfShown();
        } else if (TextUtils.equals(mediaBean.getItemType(), "book")) {
            setLyricTabsVisible(false);
            seekBar.setUserSeekable(false);
            songText.setText(mediaBean.getItemTitle());
            // The subtitle wraps the container title in brackets before the author: container "A"
            // and author "B" give "《A》 B".
            singerText.setText("《" + mediaBean.getItemContainerTitle() + "》 " + mediaBean.getItemAuthor());
            sourceLogo.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_logo_wx_book));
            sourceText.setText(R.string.media_source_wx_book);
            sourceGroup.setVisibility(VISIBLE);
        } else if (TextUtils.equals(mediaBean.getItemType(), "news")) {
            setLyricTabsVisible(false);
            seekBar.setUserSeekable(true);
            songText.setText(mediaBean.getItemTitle());
            // The subtitle is the author, a space, and the "publishTime" extra passed through
            // DurationFormatter.
            String newsPublishTime = mediaBean.getExtras().getString("publishTime");
            String publishTime = formatPublishTime(newsPublishTime);
            singerText.setText(mediaBean.getItemAuthor() + " " + publishTime);

            if (!TextUtils.isEmpty(mediaBean.getMixedFlowType()) && "mixed_flow_item_type".equals(mediaBean.getMixedFlowType())) {
                songText.setText(mediaBean.getItemTitle());
            }
            sourceGroup.setVisibility(GONE);
        } else if (TextUtils.equals(mediaBean.getItemType(), "radio")) {
            setLyricTabsVisible(false);
            seekBar.setUserSeekable(true);
            singerText.setText(mediaBean.getItemAuthor());
            songText.setText(mediaBean.getItemTitle());

            // The source row depends on the "from" extra: two known values choose their own logo
            // and text, and any other value hides the row.
            if ("ximalaya".equals(mediaBean.getExtras().getString("from"))) {
                sourceGroup.setVisibility(VISIBLE);
                sourceLogo.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_cp_logo_ximalaya));
                sourceText.setText(R.string.media_source_ximalaya);
            } else if ("koudai".equals(mediaBean.getExtras().getString("from"))) {
                sourceGroup.setVisibility(VISIBLE);
                sourceLogo.setImageResource(R.drawable.ic_cp_logo_koudai);
                sourceText.setText(R.string.media_source_koudai);
            } else {
                sourceGroup.setVisibility(GONE);
            }
        } else if ("broadcast".equals(mediaBean.getItemType()) && mediaBean instanceof BroadcastMediaBean) {

            setLyricTabsVisible(false);
            // When BroadcastPlayChecker accepts the item, seeking is turned off; otherwise the bar
            // stays seekable.
            if (new BroadcastPlayChecker().check((BroadcastMediaBean) mediaBean)) {
                seekBar.setUserSeekable(false);
            } else {
                seekBar.setUserSeekable(true);
            }
            singerText.setText(mediaBean.getItemAuthor());
            songText.setText(mediaBean.getItemTitle());

            sourceGroup.setVisibility(VISIBLE);
            sourceLogo.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_cp_logo_ximalaya));
            sourceText.setText(R.string.media_source_ximalaya);
        }


        // Mixed-flow items override the type-specific text and source row with the push title and
        // icon, and the music control bar switches to its mixed-flow mode only for songs.
        if ("mixed_flow_item_type".equals(mediaBean.getMixedFlowType())) {
            songText.setText(mediaBean.getItemTitle());
            if ("news".equals(mediaBean.getItemType())) {
                String newsPublishTime = mediaBean.getExtras().getString("publishTime");
                String publishTime = formatPublishTime(newsPublishTime);
                singerText.setText(mediaBean.getItemAuthor() + " " + publishTime);
            } else {
                singerText.setText(mediaBean.getItemAuthor());
            }
            if (!isLyricOpen()) {
                sourceGroup.setVisibility(VISIBLE);
            }
            sourceLogo.setImageDrawable(SkinResources.getDrawable(R.drawable.icon_enjoy));
            sourceText.setText(getResources().getString(R.string.push_title));

            if (controlBar == null) {
                return;
            }
            if (controlBar.getMusicControlBar() == null) {
                return;
            }
            if ("song".equals(mediaBean.getItemType())) {
                controlBar.getMusicControlBar().setMixedFlowBar(true);
            } else {
                controlBar.getMusicControlBar().setMixedFlowBar(false);
            }
        }

    }

    private void updateLyricProgressIfShown(long position, long duration, long brightStartTime, long brightEndTime, long totalTime) {
        if (displayMode == 2 || isLyricOpen()) {
            updateLyricProgress(position, duration, brightStartTime, brightEndTime, totalTime);
        }
    }

    private void updateLyricSeekProgress(int index) {
        LyricFragment lyricFragment = findLyricFragment();
        if (lyricFragment != null) {
            lyricFragment.seekTo(index);
            lyricFragment.refreshSeek();
        }
    }

    /**
     * Aligns the cover flow with a playlist index, returning early with no current item, for
     * non-mixed book or radio items that have no covers, or for index -1.
     */
    public void scrollToIndex(int index) {
        LoadingIndicator.begin();
        Logger2.d("PlayerView", "scrollToIndex index: " + index);
        BaseMediaBean mediaBean = PlayListManager2.getInstance().getCurrentMedia();
        if (mediaBean == null) {
            return;
        }
        if (!"mixed_flow_item_type".equals(mediaBean.getMixedFlowType())) {
            //非混合流
            if ("book".equals(mediaBean.getItemType())
                    || "radio".equals(mediaBean.getItemType())) {
                Logger2.d("PlayerView", "current media has no cover flow: ");
                return;
            }
        }
        if (index == -1) {
            return;
        }
        // With the playlist open the recycler jumps without animation and highlights at once,
        // because no idle scroll state will follow to do it.
        if (playListOpen) {
            mediaRecycler.scrollToPosition(index);
            selectedIndex = index;
            changeAdapterImageLight(index);
        } else {
            // findViewByPosition returns null when the target is not among the laid-out children;
            // then the list jumps and the highlight is posted until after layout, while a visible
            // target is smooth-scrolled and highlighted by the scroll listener at idle.
            View view = ((CoverFlowLayoutManager) mediaRecycler.getLayoutManager()).findViewByPosition(index);
            Logger2.d("PlayerView", "scrollToIndex target: " + view);
            if (view == null) {
                mediaRecycler.scrollToPosition(index);
                selectedIndex = index;
                post(new Runnable() {
                    @Override
                    public void run() {
                        changeAdapterImageLight(index);
                    }
                });
            } else {
                mediaRecycler.smoothScrollToPosition(index);
            }
        }
        LoadingIndicator.end();
    }

    private void updateLyricSeekProgressIfShown(int brightColorIndex) {
        if (displayMode == 2 || isLyricOpen()) {
            updateLyricSeekProgress(brightColorIndex);
        }
    }

    public void updateLikeIcon() {
        Logger2.d("PlayerView", "updateLikeIcon");
        playbackController.updateLikeIcon(controlBar.getMusicControlBar());
        updateLyricLikeIcon();
    }

    /**
     * A cover tap only smooth-scrolls that cover to the centre; the selection report then comes
     * from the scroll listener when the scroll settles.
     */
    private CoverFlowAdapter createImageAdapter(List<BaseMediaBean> mediaBeanList, String type) {
        return new CoverFlowAdapter(playerFragment, mediaBeanList, type, new CoverFlowAdapter.ImageClickListener() {
            @Override
            public void onItemClick(int index) {
                Logger2.d("PlayerView", "onListItemClick: " + index);
                mediaRecycler.smoothScrollToPosition(index);
            }
        });

    }

    private String formatPublishTime(String timeStamp) {
        return DurationFormatter.format(timeStamp);
    }

    /**
     * Rebinds the control bar to the current item; does nothing when the list has no current item.
     */
    public void refreshControlBar() {
        BaseMediaBean currentSong = PlayListManager2.getInstance().getCurrentMedia();
        if (currentSong == null) {
            return;
        }
        controlBar.setMedia(currentSong);
    }

    public void setLyricCopyright(boolean isCopyright) {
        LyricFragment lyricFragment = findLyricFragment();
        if (lyricFragment != null) {
            lyricFragment.setCopyright(isCopyright);
        }
    }

    @Override
    public void onSkinChanged(Resources resources) {
        showMediaInfo();
    }

    /**
     * Only type 1 detaches the stored VIP observer; other types leave it registered.
     */
    public void removeVipObserver(int type) {
        if (type == 1 && vipObserver != null) {
            VipDataManager.getInstance().getVipLiveData().removeObserver(vipObserver);
        }
    }

    public void setCopyright(boolean isCopyright) {
        playbackController.updateCopyright(isCopyright, controlBar.getCurrentBar());
        setLyricCopyrightIfOpen(isCopyright);
    }

    /**
     * Separate from onDetachedFromWindow, so the owner decides when cover scroll events stop.
     */
    public void removeScrollListener() {
        mediaRecycler.removeOnScrollListener(scrollListener);
    }

    private void setLyricPlayPauseImage(int imageRes) {
        LyricFragment lyricFragment = findLyricFragment();
        if (lyricFragment != null) {
            lyricFragment.setPlayPauseImage(imageRes);
        }
    }

    /**
     * Watches for a fragment of the given class to become the top fragment reported by
     * FragmentNavigator; it then clears playListOpen and unregisters itself. The lyric and
     * playlist overlays both use it, and in both cases it clears playListOpen.
     */
    class PlayListBackStackListener implements FragmentManager.OnBackStackChangedListener {
        private Class fragmentClass;

        public PlayListBackStackListener(Class clazz) {
            fragmentClass = clazz;

        }

        @Override
        public void onBackStackChanged() {
            Logger2.d("PlayerView", "onBackStackChanged");
            Fragment fragment = FragmentNavigator.getTopFragment(playerFragment.getActivity());
            if (fragmentClass.isInstance(fragment)) {
                Logger2.d("PlayerView", "onBackStackChanged top is PlayListFragment");
                playListOpen = false;
                playerFragment.getChildFragmentManager().removeOnBackStackChangedListener(this);
                Logger2.d("PlayerView", "onBackStackChanged remove listener");
            }
        }

    }

    /**
     * Gestures on the drawer's drag bar. onDown returns true so the touch listener claims the
     * gesture and later events still arrive.
     */
    private class PanelGestureListener extends GestureDetector.SimpleOnGestureListener {
        //滑动监听
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Logger2.d("PlayerView", "onFling mPlayListOpen: " + playListOpen);

            // A downward fling closes and an upward fling opens. With equal Y both run: close
            // starts the animation if open, and open then finds a flag still set and does nothing.
            if (e2.getY() >= e1.getY()) {
                closeDrawerLayer();
            }
            if (e2.getY() <= e1.getY()) {
                openDrawerLayer();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger2.d("PlayerView", "onSingleTapConfirmed mPlayListOpen: " + playListOpen);
            // A tap toggles on the current flags; flags change only when an animation ends.
            if (isDrawerOpen()) {
                closeDrawerLayer();
            } else {
                openDrawerLayer();
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }
    }

    /**
     * Remembers the requested quality; when the VIP live data reports a value whose isGreenDiamond
     * is true, it applies that quality through the panel controller with 1 as the first argument,
     * closes the option panel and shows the confirmation toast. Null or other values are only
     * logged.
     */
    private class VipQualityObserver implements Observer<MusicVipResponseBean> {
        private int quality;

        public VipQualityObserver(int quality) {
            this.quality = quality;
        }

        @Override
        public void onChanged(@Nullable MusicVipResponseBean valueBean) {
            Logger2.d("PlayerView", "MusicVipData onChanged " + valueBean);
            if (valueBean != null && valueBean.isGreenDiamond()) {
                qualitySelector.updateQuality(1, quality);
                hideQualityViews(false);
                ToastUtil.show(String.format(getContext().getString(R.string.quality_selected), qualityHelper.getQualityName(quality)));
            }
        }
    }

    private void applyBlur() {
    }
}
