/*
 * Plays music videos from a playlist on a full-screen page, with its own controls, quality choice,
 * audio focus handling and media-button handling. The playlist is filled from the page arguments
 * or from scheme parameters. onViewCreated then wires the views and calls loadMv, which fetches a
 * video list when needed and then the quality list, after which VideoCallback.onVideoResolved
 * gives the video to the player once the page is in front. Player callbacks and user actions
 * report through updatePlayState, which sets status, starts or stops the progress timer and
 * informs KwCarPlay and the media session. A static weak reference lets isMvPlaying query the live
 * page, and audio focus, the media-button receiver and pending requests are released in
 * onDestroyView and onDestroy.
 */
package cn.zenrevik.kwmusiccar.ui.mv;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.layout.SupportRegistry;
import app.layout.ViewLifecycleListener;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.util.ClickGuard;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.view.KwVideoPlayer;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.mod.playcontrol.MVSylalia;

import app.adapter.TextItemAdapter;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.adapter2.BaseRecyclerAdapter;
import app.ixravio.VideoFacade;
import app.ixravio.VideoListener;
import app.util.UnitValue;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.bus.MessageManager;
import app.bus.MessageId;
import app.task.CallbackRequest;
import app.phone.CancelableRequest;
import app.event.EmptyKaraokeListener;
import app.bitmap.ViewStyler;
import app.skin.SkinManager;
import app.player.queue.PlayQueueAdapter;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.ui.decoration2.ItemSpacingDecoration2;
import app.ui.facade.UiBridge.AppThemeSettings;
import app.log.LogManager;
import app.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.fenlato.IMediaPlayer;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MvFragment extends BaseKuwoFragment implements KwVideoPlayer.VideoListener , ViewStateCallback, ViewLifecycleListener {

    private static final String LOGTAG_MV = "MvFragment";
    /**
     * Filled before the view exists, by parseArguments or onSchemeParamsParsed, and handed as is
     * to the playlist adapter in onViewCreated, so items added later share the same list.
     */
    public final List<KwMusic> playlist = new ArrayList<>(); // 播放列表
    /**
     * Kept inside 0 to playlist.size() - 1 by the modulo steps in playNext and playPre, and by the
     * range check in the item click listener.
     */
    private int currentIndex; //当前播放的资源在资源列表中的索引
    private KwVideoPlayer videoPlayer = null;
    private TextView titleText;
    private TextView subtitleText;
    private View toggleView;
    private KwMusic currentMusic = null;

    /**
     * The MV page while it exists, for the media session.
     */
    private static WeakReference<MvFragment> current;
    private MVSylalia.Quality currentQuality;
    private MVSylalia.Quality lastQuality = MVSylalia.Quality.HIGH;
    /**
     * The chained assignment starts both selectedQuality and currentQuality at LOW; field
     * initializers run in text order, so the field above takes its value here. lastQuality keeps
     * HIGH until the first finishPlayRecord call overwrites it.
     */
    private MVSylalia.Quality selectedQuality = currentQuality = MVSylalia.Quality.LOW;
    private TickTimer progressTimer = null; // 进度条专用定时器
    private boolean timerRunning = false; // timer是否启动的标记
    private RecyclerView playlistView;
    private ImageView playPauseButton;
    private SeekBar seekBar;
    private PlayQueueAdapter playlistAdapter = null; // 播放列表适配器
    private TextView currentTimeText;
    private TextView totalTimeText;
    private View controlsPanel;
    private View errorView;
    private ProgressBar errorProgress;
    private TextView errorText;
    private View previousButton;
    private View nextButton;
    private View bottomControls;
    // 1 加载中（转圈），2 失败（可点击重试）
    private int loadingState = 1;
    private CallbackRequest<String> cancelableTask;
    private View bufferingView;
    private CancelableRequest videoRequest;
    private CancelableRequest qualityRequest;
    /**
     * Set in videoPause only when a playing video is paused, and cleared in videoStart;
     * showPlaylistPanel reads it to tell the adapter whether the list shows paused or playing.
     */
    private boolean playbackPaused = false;
    private TextView qualityLabel;
    private View topBar;
    private TextView highQualityButton;
    private TextView standardQualityButton;
    private TextView bdQualityButton;
    private View qualityListPanel;
    private AudioManager audioManager = null;

    private Video pendingVideo;//待播放的Video
    private Video curVideo;
    /**
     * Starts true and becomes false only after a granted focus request or a focus gain; a focus
     * loss or a request that throws sets it back to true.
     */
    private boolean audioFocusLost = true;
    private String videoId;

    /**
     * One of the three conditions of isMVCanPlay, so resolved videos, media buttons and focus-loss
     * resumes are held back while the fragment is paused.
     */
    private boolean resumed = false;
    /**
     * Set before onDestroyView reports the exit state, because sendMVPlayState then drops every
     * state except exit.
     */
    private boolean viewDestroyed = false;

    private PlayerState.Status status = PlayerState.Status.INIT;
    private boolean hasLoaded = false;

    /**
     * Read once when the fragment is constructed; later changes to the setting do not affect this
     * page.
     */
    private final boolean mediaSessionSupported = AppThemeSettings.getSettings().isMediaSessionSupported();

    private EmptyKaraokeListener musicEventListener;
    // onPause时是否正在播放，用于onResume恢复
    private boolean playingBeforePause;
    /**
     * Set only when the play button pauses a playing video, so onResume does not restart what the
     * user stopped; loadMv and videoStart clear it.
     */
    private boolean pausedByUser;
    /**
     * While true, updateProgress leaves the seek bar and time texts alone so the thumb does not
     * jump under the user's finger; onSeekComplete and loadMv clear it.
     */
    private boolean userSeeking;
    /**
     * Quality names from the last successful quality request, split on '|'; null until then, which
     * makes showQualitySelector do nothing.
     */
    private List<String> availableQualities;

    @SuppressWarnings({"rawtypes", "unchecked", "WeakerAccess"})
    private final BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(final BaseRecyclerAdapter adapter, int position) {
            if (adapter instanceof PlayQueueAdapter) {
                final PlayQueueAdapter queueAdapter = (PlayQueueAdapter) adapter;
                boolean validIndex = position >= 0 && position < adapter.getItemCount();
                if (validIndex) {
                    final KwMusic item2 = queueAdapter.getItem(position);
                    if (item2 == null) {
                        return;
                    }
                    if (currentMusic != null && !currentMusic.matches(item2)) {
                        currentIndex = position;
                        // State 2 is set by onError, and this keeps it so the failed play is not
                        // marked as a plain user switch; any other value becomes 1.
                        if (playState.playState != 2) {
                            playState.playState = 1;
                        }
                        // The record of the outgoing MV is finished before loadMv replaces
                        // currentMusic, so it still refers to the old item.
                        finishPlayRecord(null, true);
                        loadMv(item2, selectedQuality, true);
                    }
                    lastTouchTime.set(System.currentTimeMillis());
                    hidePlaylistPanel();
                }
            }
        }
    };

    /**
     * Holds a copy of the music being played and a small state code: -1 at start, 1 for a user
     * switch, 2 after an error, 0 on natural completion.
     */
    PlayRecord playState = new PlayRecord();
    /**
     * Time of the last interaction; updateProgress hides the controls when more than 5000 ms have
     * passed in landscape. An AtomicLong keeps the value consistent between callers.
     */
    private AtomicLong lastTouchTime = new AtomicLong(0L);
    private long savedPosition = -1;
    private int bufferPercent = 0;
    /**
     * True after one automatic reload for an error; onStartPlaying clears it, so each new play
     * gets one retry before the error tip appears.
     */
    private boolean hastryLoad = false;

    private VideoCallback videoCallback = new VideoCallback() {
        // Starts the video only when the page is shown, resumed and on top; otherwise it just
        // hides the loading overlay and leaves pendingVideo for onResume to play.
        private UnitValue playIfCanPlay(final Video video) {
            if (isMVCanPlay()) {
                startPlay(video);
            } else {
                hideLoadingView();
            }
            return null;
        }

        @Override
        public void onVideoResolved(final Video video) {
            // pendingVideo is stored at once so onResume or videoStart can still use it if the
            // delayed start below finds the page in the background.
            pendingVideo = video;
            AppThemeSettings.getTaskRunner().postDelayed(() -> playIfCanPlay(video), 1);
        }

        @Override
        public void onLoadFailed(KwMusic kwMusic) {
            // State 2 in showLoadingTip shows the message text instead of the spinner and arms the
            // retry click on the error view.
            showLoadingTip(KwApp.getInstance().getString(R.string.mv_play_failed), 2);
            if(currentMusic != null){
                currentMusic.setPosition(2);
            }
            updatePlayState(5);
        }

        @Override
        public void onRetryRequired(final KwMusic kwMusic) {
            showLoadingTip(KwApp.getInstance().getString(R.string.loading_mv), 1);
        }
    };

    private final View.OnClickListener controlClickListener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            lastTouchTime.set(System.currentTimeMillis());
            // Every click first refreshes lastTouchTime, so any control use restarts the auto-hide
            // countdown.
            switch (view.getId()) {
                case R.id.mv_close_panel:
                case R.id.mv_close_panel1:
                    goBack();
                    break;
                case R.id.mv_current_list:
                    showPlaylistPanel();
                    break;
                case R.id.controls_next:
                    if (playState.playState != 2) {
                        playState.playState = 1;
                    }
                    playNext(true);
                    break;
                case R.id.controls_play:
                    if (videoPlayer.isPlaying()) {
                        // Marking a user pause stops onResume from restarting playback by itself.
                        pausedByUser = true;
                        videoPause();
                    } else {
                        videoPlay();
                    }
                    break;
                case R.id.controls_previous:
                    if (playState.playState != 2) {
                        playState.playState = 1;
                    }
                    playPre();
                    break;
                case R.id.mv_title_bar:
                case R.id.mv_side_bar:
                    if (qualityListVisible) {
                        hideQualityPanel();
                    }
                    break;
                case R.id.mv_panel:
                    hidePlaylistPanel();
                    break;
                case R.id.mv_retry_view:
                    // Retry only works in the failed state; a tap while loading (state 1) is
                    // ignored, so a running load is not restarted.
                    if (loadingState == 2) {
                        finishPlayRecord(null, true);
                        loadMv(currentMusic, selectedQuality, true);
                    }
                    break;
                case R.id.mv_quality:
                case R.id.mv_quality_text:
                    showQualitySelector();
                    break;
                case R.id.mv_switch_controls:
                case R.id.mv_video_player:
                    // With the quality panel open, a tap on the video only closes that panel and
                    // leaves the controls as they are.
                    if (qualityListVisible) {
                        hideQualityPanel();
                        break;
                    }
                    setControlsVisible(!controlsVisible);
                    break;
                case R.id.mv_quality_bd:
                    postChangeQuality(MVSylalia.Quality.BD);
                    hideQualityPanel();
                    break;
                case R.id.mv_quality_high:
                    postChangeQuality(MVSylalia.Quality.HIGH);
                    hideQualityPanel();
                    break;
                case R.id.mv_quality_standard:
                    postChangeQuality(MVSylalia.Quality.LOW);
                    hideQualityPanel();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The change runs on the task runner after a delay of 5 rather than inside the click, so the
     * panel or dialog is closed first.
     */
    private void postChangeQuality(final MVSylalia.Quality quality) {
        AppThemeSettings.getTaskRunner().postDelayed(() -> changeQuality(quality), 5);
    }
    private boolean qualityListVisible = false;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        // Both kinds of loss pause playback; pauseForPlayback marks a later resume only if the
        // page was in front. Each kind of gain may resume and reports focus back to KwCarPlay.
        private UnitValue handleFocusChange(final int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    pauseForPlayback();
                    KwCarPlay.syncAudioFocusState(App.getInstance(), 1, true);
                    audioFocusLost = true;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    resumeOnFocusGainIfNeeded();
                    KwCarPlay.syncAudioFocusState(App.getInstance(), 2, true);
                    audioFocusLost = false;
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        public void onAudioFocusChange(final int focusChange) {
            LogManager.info(LOGTAG_MV, "focusChange:" + focusChange);
            // Focus callbacks can arrive off the main thread, and the handler touches views and
            // the player, so it is moved to the main thread.
            MainThreadUtils.runOnMainThread(() -> handleFocusChange(focusChange));
        }
    };
    /**
     * 焦点恢复后是否恢复播放
     */
    private boolean resumeOnFocusGain = false;

    private boolean controlsVisible = true;
    private MediaButtonReceiver mediaButtonReceiver = new MediaButtonReceiver();

    private boolean readyToPlay = true;

    /**
     * Handles the app's own media-button broadcast while the MV page is active. Software senders
     * must pass a key accepted by KwApp.hasRightKey, while hardware presses skip that check.
     */
    private class MediaButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogManager.info(LOGTAG_MV, "action:" + action);
            if (!isMVCanPlay()) {
                LogManager.info(LOGTAG_MV, "KwMediaReceiver-onReceive-return");
                return;
            }
            if (action != null && action.equals("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON")) {
                boolean isHard = intent.getBooleanExtra("Hardware_MediaButton", false);
                LogManager.info(LOGTAG_MV, "onReceive" + "-isHardButton:" + isHard);
                if (!isHard) {
                    String strKey = intent.getStringExtra("kuwo_key");
                    if (!KwApp.hasRightKey(strKey)) {
                        return;
                    }
                }

                // Buttons are ignored when the main activity is not showing, even if this fragment
                // is still resumed.
                if ( !KwApp.isMainActivityShowing()) {
                    LogManager.info(LOGTAG_MV, "onReceive" + "-" + "!KwApp.isMainActivityShowing()" + "-return");
                    return;
                }

                String type = intent.getStringExtra("EXTRA");
                LogManager.info(LOGTAG_MV, "onReceive" + "-key:" + type);

                if ("MEDIA_PRE".equals(type)) {
                    // Previous and next are only honoured when the playlist has more than one
                    // item.
                    if (canPlayPre()) {
                        playPre();
                    }
                } else if ("MEDIA_NEXT".equals(type)) {
                    if (canPlayNext()) {
                        playNext(true);
                    }
                } else if ("MEDIA_PLAY".equals(type)) {
                    videoPlay();
                } else if ("MEDIA_PAUSE".equals(type)) {
                    videoPause();
                } else if ("MEDIA_MUTE".equals(type)) {
                    // 静音键不处理
                } else if ("MEDIA_PLAY_PAUSE".equals(type)) {
                    if (videoPlayer.isPlaying()) {
                        videoPause();
                    } else {
                        videoPlay();
                    }
                }
            }
        }
    }

    public MvFragment() {
        // The layout is chosen once, at construction, from the orientation. The progress timer's
        // tick refreshes both the on-screen progress and the media session position.
        if (ScreenUtils.isPortraitMode()) {//竖屏
            setGroupLayoutRes(R.layout.mv_fragment_port);
        } else {
            setGroupLayoutRes(R.layout.mv_fragment);
        }
        progressTimer = new TickTimer(new TickTimer.OnTimerListener() {
            @Override
            public void onTick(final TickTimer timer) {
                updateProgress();//改变进度条文字
                updateMediaSessionPlaybackState();
            }
        });
    }

    /**
     * 隐藏/显示影响交互的控件（进度条、按钮等)
     */
    private void setControlsVisible(final boolean show) {
        // Showing records the time so the controls stay up for another full interval; hiding also
        // closes both sub-panels, so no panel stays open without its controls.
        if (show) {
            lastTouchTime.set(System.currentTimeMillis());
        } else {
            hidePlaylistPanel();
            hideQualityPanel();
        }
        controlsVisible = show;
        int visibility = show ? View.VISIBLE : View.GONE;
        ViewBatchUtils.setVisibility(visibility, bottomControls);

        if (this.topBar != null) {
            topBar.setVisibility(visibility);
        }
        if (this.sideBar != null) {
            sideBar.setVisibility(visibility);
        }
        if (this.seekBar != null) {
            seekBar.setVisibility(visibility);
        }
    }

    private void showPlaylistPanel() {
        // Scrolls the list to the current item before it becomes visible, so the panel opens on
        // what is playing.
        playlistView.scrollToPosition(currentIndex);
        controlsPanel.setVisibility(View.VISIBLE);
        if (playlistAdapter != null) {
            playlistAdapter.setPlayStatus(playbackPaused ? PlayProxy.Status.PAUSE : PlayProxy.Status.PLAYING);
        }
    }


    private View sideBar;
    /**
     * 修改画质
     */
    private void showQualitySelector() {
        // Nothing is shown until a quality request has succeeded.
        if (availableQualities == null || availableQualities.isEmpty()) {
            return;
        }
        int selectedIndex = 0;
        List<TextItemAdapter.TextItem> qualityList = new ArrayList<>();
        // Each pass makes the same checks, showing a button per available name and adding its item
        // to qualityList only if an equal item is not already there. The current quality's button
        // is then tinted default_blue and the others c20.
        for (int i = 0; i < availableQualities.size(); i++) {
            if (availableQualities.contains("MP4")) {
                ViewStyler.showView(standardQualityButton);
                TextItemAdapter.TextItem qualityItem = new TextItemAdapter.TextItem();
                qualityItem.setText(getString(R.string.quality_standard_definition));
                qualityItem.setItemId(MVSylalia.Quality.LOW.ordinal());
                if (!qualityList.contains(qualityItem)) {
                    qualityList.add(qualityItem);
                }
            } else {
                ViewStyler.hideView(standardQualityButton);
            }
            if (availableQualities.contains("MP4UL")) {
                ViewStyler.showView(highQualityButton);
                TextItemAdapter.TextItem qualityItem = new TextItemAdapter.TextItem();
                qualityItem.setText(getString(R.string.quality_high_definition));
                qualityItem.setItemId(MVSylalia.Quality.HIGH.ordinal());
                if (!qualityList.contains(qualityItem)) {
                    qualityList.add(qualityItem);
                }
            } else {
                ViewStyler.hideView(highQualityButton);
            }
            if (availableQualities.contains("MP4BD")) {
                ViewStyler.showView(bdQualityButton);
                TextItemAdapter.TextItem qualityItem = new TextItemAdapter.TextItem();
                qualityItem.setText(getString(R.string.quality_blueray_definition));
                qualityItem.setItemId(MVSylalia.Quality.BD.ordinal());
                if (!qualityList.contains(qualityItem)) {
                    qualityList.add(qualityItem);
                }
            } else {
                ViewStyler.hideView(bdQualityButton);
            }

            if (currentQuality.getName().equals("MP4")) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.default_blue), standardQualityButton);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.c20), highQualityButton, bdQualityButton);
            } else if (currentQuality.getName().equals("MP4UL")) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.default_blue), highQualityButton);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.c20), bdQualityButton, standardQualityButton);
            } else if (currentQuality.getName().equals("MP4BD")) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.default_blue), bdQualityButton);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.c20), highQualityButton, standardQualityButton);
            }
        }

        qualityListVisible = true;
        // With a quality panel in the layout its buttons are used; without one, a list dialog is
        // built from qualityList.
        if (this.qualityListPanel != null) {
            qualityListPanel.setVisibility(View.VISIBLE);
        } else {
            // 无画质面板时用弹窗选择
            for (int i = 0; i < qualityList.size(); i++) {
                // Item ids are quality ordinals, so the entry whose id equals
                // currentQuality.ordinal() is preselected; if none matches, index 0 stays
                // selected.
                if (qualityList.get(i) != null && qualityList.get(i).getItemId() == currentQuality.ordinal()) {
                    selectedIndex = i;
                }
            }
            DialogUtils.showSelectListDialog(getContext(), qualityList, selectedIndex, new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                    TextItemAdapter.TextItem item = (TextItemAdapter.TextItem) adapter.getItem(position);
                    if (item != null) {
                        // The stored ordinal is mapped back through Quality.values(), so this
                        // depends on setItemId having used ordinal().
                        postChangeQuality(MVSylalia.Quality.values()[item.getItemId()]);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void unregisterMediaButtonReceiver(final Context context) {
        // The field is set to null after unregistering, so a second call does nothing instead of
        // unregistering twice.
        if (mediaButtonReceiver != null) {
            context.unregisterReceiver(mediaButtonReceiver);
            mediaButtonReceiver = null;
            LogManager.info(LOGTAG_MV, "【取消】注册媒体按键");
        }
    }

    private void registerMediaButtonReceiver(final Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON");
        // From API 34 on, a context-registered receiver for a non-system action must state whether
        // it is exported; RECEIVER_EXPORTED lets the broadcast reach it from outside the app.
        if (Build.VERSION.SDK_INT >= 34) {
            context.registerReceiver(mediaButtonReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mediaButtonReceiver, filter);
        }
        LogManager.info(LOGTAG_MV, "注册媒体按键");
    }

    /**
     * 设置MediaSession为激活状态
     */
    private void activateMediaSession() {
        if (mediaSessionSupported) {
            AppThemeSettings.getSettings().setMediaSessionActive(true);
        }
    }

    /**
     * Sends the current status and the position from getCurrentPos, cast to int, to the media
     * session service. This only happens when that support was enabled at construction, and only
     * logs when the service has no instance.
     */
    private void updateMediaSessionPlaybackState() {
        if (mediaSessionSupported) {
            final KwMediaSessionService service = KwMediaSessionService.getInstance();
            if (service != null) {
                service.onMvPlaybackStateChange(status, (int) getCurrentPos());
            } else {
                LogManager.warn(LOGTAG_MV, "[updateMediaSessionPlaybackState]: mediaSessionService is null");
            }
        }
    }

    private void updateSwitchButtons() {
        if (nextButton != null && previousButton != null) {
            // With one item the previous and next buttons are disabled and drawn at half opacity,
            // matching canPlayPre and canPlayNext.
            if (playlist != null && playlist.size() > 1) {
                previousButton.setEnabled(true);
                nextButton.setEnabled(true);
                previousButton.setAlpha(1.0f);
                nextButton.setAlpha(1.0f);
            } else {
                previousButton.setEnabled(false);
                nextButton.setEnabled(false);
                previousButton.setAlpha(0.5f);
                nextButton.setAlpha(0.5f);
            }
        }
    }

    /**
     * 设置播放状态图标
     *
     * @param playing 是否播放中
     */
    private void updatePlayButton(boolean playing) {
        final int id;
        if (ScreenUtils.isPortraitMode()) {
            id = playing ? R.drawable.mv_play_small : R.drawable.mv_play_small_pause;
        } else {
            id = playing ? R.drawable.mv_play : R.drawable.mv_play_pause;
        }
        playPauseButton.setImageDrawable(SkinManager.getInstance().getDrawable(id));
    }

    /**
     * 更新缓冲图标的显示状态
     */
    private void updateBufferingView() {
        if (bufferingView == null) {
            return;
        }
        // An error or loading overlay takes priority, so the buffering indicator is hidden while
        // it is visible.
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {  //显示错误提示时不显示缓冲图标
            bufferingView.setVisibility(View.INVISIBLE);
            return;
        }
        if (status == PlayerState.Status.BUFFERING) {
            bufferingView.setVisibility(View.VISIBLE);
        } else {
            bufferingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true when it actually paused something: either a playing video, or a buffering one
     * that is paused without updating the button. The exception from pausing while buffering is
     * ignored. It reports state 3 in both cases and returns false otherwise.
     */
    private boolean videoPause() {
        if (videoPlayer != null) {
            LogManager.info(LOGTAG_MV, "videoPause" + " isPlaying:" + videoPlayer.isPlaying());
            if (videoPlayer.isPlaying()) {
                playbackPaused = true;
                videoPlayer.pause();
                updatePlayButton(false);
                playlistAdapter.notifyDataSetChanged();
                updatePlayState(3);
                return true;
            } else if (status == PlayerState.Status.BUFFERING) {
                try {
                    videoPlayer.pause();
                } catch (Exception e) {
                }
                updatePlayState(3);
                return true;
            }
        }
        return false;
    }
    private void videoStart() {
        pausedByUser = false;
        LogManager.info(LOGTAG_MV, "videoStart" + " isPlaying:" + videoPlayer.isPlaying());
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        // Another player that is playing or buffering is paused and muted first, so the default
        // player and the MV do not sound together.
        boolean needPauseDefault = playerState.getStatus() == PlayerState.Status.PLAYING || playerState.getStatus() == PlayerState.Status.BUFFERING;

        if (needPauseDefault) {
            PlayController.getInstance().pauseByUserAndMute();
        }

        boolean play = false;

        playbackPaused = false;

        // Equal references mean the pending video is already in the player, so it is continued
        // rather than restarted. If both are null, continuePlay still runs but the button is not
        // switched. After loadMv clears pendingVideo and before a new one resolves, neither branch
        // plays.
        if (pendingVideo == curVideo) {
            if (curVideo != null) {
                play = true;
            }
            continuePlay();
        } else if(pendingVideo != null){
            startPlay(pendingVideo);
            play = true;
        }

        if (play) {
            playlistAdapter.notifyDataSetChanged();
            updatePlayButton(true);
        }
    }

    /**
     * On granted focus the start is posted with a delay of 3 through videoStartTask. On refusal a
     * playing or buffering video is paused; if nothing was paused, the failed state and a retry
     * tip are shown.
     */
    public void videoPlay() {
        if (requestAudioFocus()) {
            AppThemeSettings.getTaskRunner().postDelayed(() -> videoStartTask(), 3);
        } else {
            boolean ret = videoPause();
            ToastUtil.postDefaultShow(getString(R.string.play_mv_req_audio_focus_tips));
            if (!ret) {
                if (currentMusic != null) {
                    currentMusic.setPosition(1);
                }
                showLoadingTip("获取音频焦点失败，请点击重试", 2);

                updatePlayState(5);
            }
        }
    }



    /**
     * Resumes the current media in the player and then runs onStartPlaying, which hides the
     * overlay and reports state 2.
     */
    private void continuePlay() {
        LogManager.info(LOGTAG_MV, "continuePlay()-videoView:" + videoPlayer);
        if (videoPlayer != null) {
            videoPlayer.continuePlay();
            onStartPlaying();
        }

    }

    public void goBack() {
        // The play record is finished before navigating up so it still refers to the current MV.
        finishPlayRecord(null, true);
        NavControllerProxy.navigateUp();
    }
    private void hideQualityPanel() {
        qualityListVisible = false;
        if (this.qualityListPanel != null) {
            this.qualityListPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 是否可前一首
     */
    private boolean canPlayPre() {
        // Previous and next wrap around, so any list of two or more items allows both directions.
        return playlist.size() > 1;
    }

    /**
     * 是否可下一首
     */
    private boolean canPlayNext() {
        return playlist.size() > 1;
    }

    private boolean isSameMvLoaded(KwMusic kwMusic, MVSylalia.Quality quality) {
        // A duration above zero is taken as proof that media is loaded; matching music and quality
        // then let a non-forced loadMv return early.
        final long duration = videoPlayer.getDuration();
        return currentMusic != null && currentQuality != null && duration > 0 && currentMusic.matches(kwMusic) && currentQuality.equals(quality);
    }

    // 页面处于前台
    private boolean isMVCanPlay() {
        LogManager.info(LOGTAG_MV, "isMVCanPlay()" + "-isMainActivityShowing:" + KwApp.isMainActivityShowing() +" isResume:" + resumed + " isTop:" + NavControllerProxy.isTopFragment(MvFragment.class));
        // All three must hold: main activity showing, fragment resumed, and this fragment on top
        // of navigation.
        return (KwApp.isMainActivityShowing() && resumed && NavControllerProxy.isTopFragment(MvFragment.class));
    }

    public static boolean isMvFragmentOnTop() {
        // Static check on the navigation top only; it does not need an existing instance.
        return NavControllerProxy.getTopFragment() instanceof MvFragment;
    }

    /**
     * 加载MV
     */
    public void loadMv(KwMusic kwMusic, final MVSylalia.Quality quality, boolean isForce) {

        // Unless forced, a request for the MV and quality already loaded returns here. Otherwise
        // it stops the player and shows the spinner. Types 1 and 4 first fetch a video list by id,
        // keep the first entry and then call requestQuality; other types call requestQuality at
        // once.
        pausedByUser = false;
        if (isSameMvLoaded(kwMusic, quality) && !isForce) {
            LogManager.info(LOGTAG_MV, "loadMv" + "-return");
            return;
        }

        if (videoPlayer != null) {
            // pendingVideo is cleared before stopping so a delayed start posted for the old video
            // cannot pick up a stale value through videoStart.
            pendingVideo = null;
            try {
                videoPlayer.stop();
            } catch (Exception e) {
                LogManager.info(LOGTAG_MV, "loadMv-stop-e:" + e.getMessage());
            }
        }

        this.currentMusic = kwMusic;
        videoCallback.onRetryRequired(kwMusic);

        userSeeking = false;

        activateMediaSession();

        LogManager.info(LOGTAG_MV, "loadMv currentKwMusic:" + currentMusic.getType() + "quality" + quality.getName());
        if (kwMusic.getType() == 1 || kwMusic.getType() == 4) {
            updatePlayState(6);
            long musicRid = 0;
            // Type 1 uses the music's rid and type 4 its video's id; a type 4 item without a video
            // sends id 0.
            if (kwMusic.getType() == 1) {
                musicRid = kwMusic.getMusic().rid;
            } else if (kwMusic.getType() == 4) {
                Video video = kwMusic.getVideo();
                if (video != null) {
                    musicRid = video.getId();
                }
            }
            final VideoListener<List<Video>> videoListener = new VideoListener<List<Video>>() {
                @Override
                public void onResult(int err, String msg, List<Video> videos) {
                    // Results that arrive after the fragment is detached are dropped, so no views
                    // are touched without a context.
                    if (!isContextAttached()) {
                        return;
                    }
                    // Success needs error code 0 and at least one video; only the first is used.
                    boolean success = err == 0 && videos != null && videos.size() > 0;
                    if (success) {
                        currentMusic.setVideo(videos.get(0));
                        requestQuality();
                    } else {
                        ToastUtil.postDefaultShow("请求歌曲视频失败");
                        videoCallback.onLoadFailed(currentMusic);
                    }
                }
            };
            videoRequest = VideoFacade.fetchVideoList(musicRid, videoListener);
        } else {
            requestQuality();
        }

    }

    public void showLoadingTip(String message, final int state) {
        // The state is stored even when the overlay views are missing, so the retry click still
        // sees a failure. State 1 shows the progress spinner; any other value shows the message
        // text.
        loadingState = state;
        if (errorView == null || errorText == null || errorProgress == null) {
            return;
        }

        errorView.setVisibility(View.VISIBLE);
        errorText.setText(message);
        if (state == 1) {
            errorText.setVisibility(View.GONE);
            errorProgress.setVisibility(View.VISIBLE);
        } else {
            errorProgress.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }
        updateBufferingView();
    }

    private void playNext(boolean byUser) {
        LogManager.info(LOGTAG_MV, " playNext");
        if (qualityListVisible) {
            hideQualityPanel();
        }

        // Pre-increment then modulo wraps past the end: with 3 items and index 2, ++ gives 3 and 3
        // % 3 is 0. An empty playlist makes the modulo throw, so callers need at least one item.
        // With one item the same MV is reloaded.
        currentIndex = ++currentIndex % playlist.size();
        KwMusic nextKwMusic = playlist.get(currentIndex);
        finishPlayRecord(null, byUser);
        loadMv(nextKwMusic, selectedQuality, true);
    }

    public void playPre() {
        LogManager.info(LOGTAG_MV, " playPre");
        if (qualityListVisible) {
            hideQualityPanel();
        }
        // Adding size - 1 and taking the modulo steps back with wrap: with 3 items, index 0 gives
        // 2 % 3 = 2 and index 2 gives 4 % 3 = 1.
        currentIndex = (currentIndex += playlist.size() - 1) % playlist.size();
        KwMusic preKwMusic = playlist.get(currentIndex);
        finishPlayRecord(null, true);
        loadMv(preKwMusic, selectedQuality, true);
    }

    private void parseArguments(Bundle args) {
        // Missing arguments or a missing "kwmusic" value close the page. When parseSchemeParams
        // returns true, the "kwmusic" value is not read.
        Bundle arguments = getArguments();
        if (arguments == null) {
            goBack();
            return;
        }

        if (parseSchemeParams(args, arguments)) return;

        final KwMusic kwMusic = (KwMusic) PageBundles.getBundleValue(getArguments(), "kwmusic");
        if (kwMusic == null) {
            goBack();
            return;
        }
        // Type 3 carries a list of videos; each becomes its own type 2 item, videoId ends up as
        // the last video's source, and the start index comes from the incoming item.
        if (kwMusic.getType() == 3){
            final List<Video> videos = kwMusic.getVideos();
            if (!videos.isEmpty()) {
                KwMusic playMusic;
                for (Video item : videos) {
                    playMusic = new KwMusic();
                    playMusic.setType(2);
                    playMusic.setVideo(item);
                    videoId = item.getSource();
                    playlist.add(playMusic);
                }
            }
            currentIndex = kwMusic.getIndex();
        } else {
            playlist.add(kwMusic);
        }

    }

    private void finishPlayRecord(String s, boolean byUser) {
        // Copies the current music into playState by clone, so later changes to currentMusic do
        // not alter the record, and remembers the quality being left in lastQuality.
        if (currentMusic != null && currentMusic.getMusic() != null) {
            playState.music = currentMusic.getMusic().clone();
        }

        lastQuality = currentQuality;

        try {
            // Nothing more is done when no music has been recorded, for example for items that
            // only carry a video.
            if (playState == null || playState.music == null) {
                return;
            }
            if (playState.playState != 2) {
                PlayLog.Result playResult = PlayLog.Result.End;
                if (byUser) {
                    playResult = PlayLog.Result.User;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新获得焦点后，若之前因失去焦点暂停则恢复播放
     */
    private void resumeOnFocusGainIfNeeded() {
        // The resume flag is cleared before posting, so several gain callbacks cannot queue more
        // than one start; the posted task starts only if the main activity is still showing.
        if (videoPlayer != null && !videoPlayer.isPlaying() && resumeOnFocusGain) {
            clearResumeOnFocusGain();
            AppThemeSettings.getTaskRunner().postDelayed(() -> startIfMainActivityShowing(), 4);
        }
    }

    public void pauseForPlayback() {
        // Only a playing video is paused. resumeOnFocusGain is set only when the page was in
        // front, so a pause caused by leaving the page is not undone by a later focus gain.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPause();
            hideLoadingView();
            if (isMVCanPlay()) {
                resumeOnFocusGain = true;
            }
        }
    }

    public void clearResumeOnFocusGain() {
        resumeOnFocusGain = false;
    }

    private void requestQuality() {
        if (currentMusic == null) {
            LogManager.info(LOGTAG_MV, "requestQuality-currentKwMusic==null");
            return;
        }
        LogManager.info(LOGTAG_MV, "loadMv" + " requestQuality:" + currentMusic.getType() + "quality" + selectedQuality.getName());
        // Only items that already carry a video can be resolved; without one the item is marked
        // failed and state 5 is reported.
        Video video = currentMusic.getVideo();
        if (video != null) {
            updatePlayState(6);

            // 获取视频可用码率
            final VideoListener<String> videoListener = new VideoListener<String>() {
                @Override
                public void onResult(int err, String msg, final String qualityList) {
                    if (!isContextAttached()) {
                        return;
                    }
                    boolean success = err == 0;
                    if (success) {
                        // The player returns the names joined by '|', for example "A|B" gives two
                        // entries. The quality actually used is then chosen from them, written
                        // into the video and announced via onVideoResolved.
                        availableQualities = Arrays.asList(qualityList.split("\\|"));
                        currentQuality = selectAvailableQuality(availableQualities, selectedQuality);
                        LogManager.info(LOGTAG_MV, "qualityList is " + qualityList
                                + ", user selected quality is " + selectedQuality.getName()
                                + ", real quality is " + currentQuality.getName());
                        updateProgress();
                        video.setQuality(currentQuality.getName());
                        videoCallback.onVideoResolved(video);
                    } else {
                        ToastUtil.postDefaultShow("请求视频码率失败");
                        videoCallback.onLoadFailed(currentMusic);
                    }
                }
            };
            qualityRequest = VideoFacade.fetchVideoUrl(video.getId(), videoListener);
        } else {
            LogManager.info(LOGTAG_MV, "requestQuality-currentKwMusic.getVideo()==null");
            if(currentMusic != null){
                currentMusic.setPosition(2);
            }
            updatePlayState(5);
        }
    }
    /**
     * 选择可用的画质：优先所选画质，其次更低画质，再次更高画质
     * @param availableQualities 可用画质列表
     * @param selectedQuality 点击选择的画质
     * @return 真实使用的画质
     */
    private static MVSylalia.Quality selectAvailableQuality(List<String> availableQualities,
                                                                 MVSylalia.Quality selectedQuality) {
        // Falls back by ordinal: first downward from the selected quality, then upward. For
        // example, a selected ordinal of 1 that is absent tries ordinal 0, then 2 and beyond. When
        // no name matches at all, the selection is returned unchanged.
        if (availableQualities.contains(selectedQuality.getName())) {
            return selectedQuality;
        }
        int position = selectedQuality.ordinal();
        for (int i = position - 1; i >= 0; i--) {
            final MVSylalia.Quality quality = MVSylalia.Quality.values()[i];
            if (availableQualities.contains(quality.getName())) {
                return quality;
            }
        }
        for (int i = position + 1; i < MVSylalia.Quality.values().length; i++) {
            final MVSylalia.Quality quality = MVSylalia.Quality.values()[i];
            if (availableQualities.contains(quality.getName())) {
                return quality;
            }
        }
        return selectedQuality;
    }

    private void startPlay(final Video video) {
        // curVideo is set only after the player has been given the video, which is what lets
        // videoStart later recognise pendingVideo as already loaded.
        if (requestAudioFocus()) {
            if (videoPlayer != null) {
                videoPlayer.playVideo(video);
                curVideo = video;
            }
        } else {
            ToastUtil.postDefaultShow("获取音频焦点失败");
            if(currentMusic != null){
                currentMusic.setPosition(1);
            }
            showLoadingTip("获取音频焦点失败，请点击重试", 2);
            updatePlayState(5);
        }
    }

    private boolean requestAudioFocus() {
        LogManager.info(LOGTAG_MV, "requestAudioFocus");
        try {//防止权限失败时闪退
            // The older requestAudioFocus form on STREAM_MUSIC with full gain. A grant is reported
            // to KwCarPlay and to the app settings; any throwable counts as a refusal, so the
            // caller falls back to its failure path.
            if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                KwCarPlay.syncAudioFocusState(App.getInstance(), 2, true);
                AppThemeSettings.getSettings().setAudioFocusActive(true);
                audioFocusLost = false;
                return true;
            }
            return false;
        } catch (Throwable e) {
            audioFocusLost = true;
            ToastUtil.postDefaultShow("获取音频焦点失败");
            return false;
        }
    }


    /**
     * 释放音频焦点
     */
    private void abandonAudioFocus() {
        // The listener is set to null after use, so later calls do nothing.
        if (audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioFocusListener = null;
            AppThemeSettings.getSettings().setAudioFocusActive(false);
        }
    }

    private void hideLoadingView() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public boolean handleKeyEvent(final int keyCode, final KeyEvent event) {
        // Back first closes the quality panel, then the playlist panel, and consumes the key; only
        // with both closed does it finish the record and pass the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (qualityListVisible){
                hideQualityPanel();
                return true;
            }
            if (isPlaylistPanelShowing()) {
                hidePlaylistPanel();
                return true;
            }
            finishPlayRecord(null, true);
        }
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published so the static isMvPlaying can reach this page without holding it alive.
        current = new WeakReference<>(this);
        LogManager.info(LOGTAG_MV, "[onCreate]" + " isSupportMediaSession: " + mediaSessionSupported);
        currentIndex = 0;
        parseArguments(savedInstanceState);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        registerMediaButtonReceiver(getContext());

        // 音乐开始播放时暂停MV
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, musicEventListener = new EmptyKaraokeListener() {
            @Override
            public void onMusicAdded(Music music) {
                pauseForPlayback();
                LogUtil.logInfoMessage(LOGTAG_MV, "音乐开始播放");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only cleared when it still points here, so a newer MV page that has already replaced it
        // stays reachable.
        if (current != null && current.get() == this) {
            current = null;
        }
        unregisterMediaButtonReceiver(getContext());
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, musicEventListener);

        // Outstanding requests are cancelled so their callbacks do not run for a destroyed page;
        // the callbacks also check isContextAttached.
        if (cancelableTask != null) {
            cancelableTask.cancel();
        }
        if (videoRequest != null) {
            videoRequest.cancel();
        }
        if (qualityRequest != null) {
            qualityRequest.cancel();
        }
    }

    /**
     * Whether an MV page exists and its video is playing.
     */
    public static boolean isMvPlaying() {
        // Returns false when no page exists, the page has been collected, or its player is not
        // set.
        MvFragment fragment = current == null ? null : current.get();
        return fragment != null && fragment.videoPlayer != null && fragment.videoPlayer.isPlaying();
    }

    @Nullable
    public KwMusic getPlayingMusic() {
        return currentMusic;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set before the exit state is reported below, so sendMVPlayState accepts only that exit
        // state from now on.
        viewDestroyed = true;

        postStopTimer();

        if (videoPlayer != null) {
            videoPlayer.release();
        }

        // Focus is given up before reporting exit, and the media session is marked active again
        // afterwards.
        abandonAudioFocus();
        updatePlayState(1);

        activateMediaSession();
        SupportRegistry.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        LogManager.info(LOGTAG_MV, "onPause");

        // The flag is only set here, never cleared, so it survives several pause and resume cycles
        // until startAfterResume uses it.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            playingBeforePause = true;
        }

        videoPause();
    }





    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        LogManager.info(LOGTAG_MV, " onResume" + " isPausedByUser:" + pausedByUser);
        // A pause made by the user wins over any automatic resume.
        if(pausedByUser){
            return;
        }
        if (requestAudioFocus()) {
            // A resolved video that was held back while the page was away is continued; otherwise
            // playback restarts only if it was playing before onPause.
            if (pendingVideo != null) {
                AppThemeSettings.getTaskRunner().postDelayed(() -> continuePlayTask(), 2);
            } else if(videoPlayer != null  &&! videoPlayer.isPlaying() && playingBeforePause) {
                AppThemeSettings.getTaskRunner().postDelayed(() -> startAfterResume(), 2);
            }
        } else {
            ToastUtil.postDefaultShow("获取音频焦点失败");
            showLoadingTip("获取音频焦点失败，请点击重试", 2);
            updatePlayState(5);
        }
    }


    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
        KwMusic kwMusic = null;
        try {
            // An empty playlist or an index past its end throws here, and the page closes instead
            // of creating its views.
            kwMusic = playlist.get(currentIndex);
        } catch (Exception e) {
            goBack();
            return;
        }

        toggleView = view.findViewById(R.id.mv_switch_controls);
        ViewBatchUtils.setClickListener(controlClickListener, toggleView);
        // 时间
        currentTimeText = view.findViewById(R.id.mv_current_time);
        totalTimeText = view.findViewById(R.id.mv_total_time);
        bottomControls = view.findViewById(R.id.mv_bottom_controls);
        topBar = view.findViewById(R.id.mv_title_bar);
        this.controlsPanel = view.findViewById(R.id.mv_panel);
        this.controlsPanel.setOnClickListener(this.controlClickListener);
        bufferingView = view.findViewById(R.id.mv_buffering_indicator);

        this.playlistView = view.findViewById(R.id.mv_playlist_view);
        this.playlistView.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The spacing decoration is added in landscape only.
        if (!ScreenUtils.isPortraitMode()) {//竖屏时不需要
            playlistView.addItemDecoration(new ItemSpacingDecoration2(0, 2));
        }
        this.playlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling the playlist counts as activity and delays the auto-hide of the
                // controls.
                lastTouchTime.set(System.currentTimeMillis());
            }
        });
        this.playlistAdapter = new PlayQueueAdapter(getContext());
        playlistAdapter.setItemClickListener(this.itemClickListener);
        this.playlistAdapter.setItems(playlist);
        this.playlistView.setAdapter(this.playlistAdapter);
        onRecyclerReady(this.playlistView);
        // 媒体信息
        this.titleText = view.findViewById(R.id.mv_video_name);
        this.subtitleText = view.findViewById(R.id.mv_artist_name);
        // 播放器
        this.videoPlayer = view.findViewById(R.id.mv_video_player);
        if (ScreenUtils.isPortraitMode()) {
            // The portrait and landscape styles differ in the second flag. In landscape a tap on
            // the video also toggles the controls through the shared click listener.
            this.videoPlayer.setStyle(false, true, DeviceUtils2.screenLongSide, DeviceUtils2.screenShortSide);
        } else {
            this.videoPlayer.setStyle(false, false, DeviceUtils2.screenLongSide, DeviceUtils2.screenShortSide);
            this.videoPlayer.setOnClickListener(this.controlClickListener);
        }
        this.videoPlayer.setVideoListener(this);

        // 控制按钮
        this.errorView = view.findViewById(R.id.mv_retry_view);
        errorProgress = view.findViewById(R.id.mv_loading_progress);
        this.errorText = view.findViewById(R.id.mv_loading_text);

        this.playPauseButton = view.findViewById(R.id.controls_play);
        this.playPauseButton.setOnClickListener(this.controlClickListener);
        qualityListPanel = view.findViewById(R.id.mv_quality_select_panel);
        this.previousButton = view.findViewById(R.id.controls_previous);
        this.nextButton = view.findViewById(R.id.controls_next);
        view.findViewById(R.id.mv_close_panel).setOnClickListener(this.controlClickListener);
        view.findViewById(R.id.mv_close_panel1).setOnClickListener(this.controlClickListener);
        previousButton.setOnClickListener(this.controlClickListener);
        nextButton.setOnClickListener(this.controlClickListener);
        view.findViewById(R.id.mv_current_list).setOnClickListener(this.controlClickListener);
        view.findViewById(R.id.mv_title_bar).setOnClickListener(this.controlClickListener);
        sideBar = view.findViewById(R.id.mv_side_bar);
        sideBar.setOnClickListener(this.controlClickListener);
        this.highQualityButton = view.findViewById(R.id.mv_quality_high);
        this.standardQualityButton = view.findViewById(R.id.mv_quality_standard);
        bdQualityButton = view.findViewById(R.id.mv_quality_bd);
        ViewBatchUtils.setClickListener(controlClickListener, standardQualityButton, highQualityButton, bdQualityButton);
        this.seekBar = view.findViewById(R.id.controls_seek_bar);

        errorView.setOnClickListener(this.controlClickListener);

        View qualityIcon = view.findViewById(R.id.mv_quality);
        qualityLabel = view.findViewById(R.id.mv_quality_text);
        ViewBatchUtils.setVisibility("8".equals(videoId) ? View.GONE : View.VISIBLE, qualityLabel, qualityIcon);
        qualityLabel.setOnClickListener(this.controlClickListener);

        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The seek happens only on release; onSeekComplete clears the flag so progress
                // updates resume.
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoPlayer != null) {
                    videoPlayer.seekTo(seekBar.getProgress());
                }
            }
        });

        // The default player is paused before the first load, and state 0 resets status and stops
        // the timer.
        PlayController.getInstance().pauseCurrentDefault(false);
        sendMVPlayState(0, kwMusic);
        // The first load is not forced and asks for LOW; requestQuality still applies the user's
        // selectedQuality, which also starts as LOW.
        loadMv(kwMusic, MVSylalia.Quality.LOW, false);
        updateProgress();

        SupportRegistry.register(this);

    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onPrepared() {
        LogManager.info(LOGTAG_MV, StringUtils.format(" onPrepared" + " isPlaying:%s", videoPlayer == null ? "" : videoPlayer.isPlaying()));
        // updatePlayState(6) sets readyToPlay to false, so it is set to true again afterwards.
        updatePlayState(6);
        readyToPlay = true;

        // 延时检查：若主界面不在前台则暂停
        MessageManager.getInstance().subscribeById(500, new MessageManager.Subscriber() {

            @Override
            public void call() {
                if (!KwApp.isMainActivityShowing()) {
                    if(!videoPause()) {
                        updatePlayState(3);
                    }
                }
            }
        });

    }

    @Override
    public void onStartPlaying() {
        // Returns early when ClickGuard does not allow the "onStartPlaying" key to proceed, so the
        // start is not handled again.
        if (!ClickGuard.shouldProceedDefault("onStartPlaying")) {
            return;
        }
        LogManager.info(LOGTAG_MV, "onStartPlaying");

        // A successful start resets the error retry, so a later failure gets one automatic reload
        // again.
        hastryLoad = false;
        hideLoadingView();
        updatePlayState(2);
    }

    @Override
    public void onSeekComplete() {
        LogManager.info(LOGTAG_MV, "onSeekComplete");
        userSeeking = false;
    }

    /**
     * 上报MV播放状态
     * 0: 初始 1: 退出 2: 播放 3: 暂停 4: 播放完毕 5: 失败 6/7: 缓冲
     * @param mvPlayState MV 播放状态
     */
    private void sendMVPlayState(int mvPlayState, KwMusic kwMusic) {
        LogManager.error(LOGTAG_MV, "sendMVPlayState" + " playState:" + mvPlayState + " isDestroyView:" + viewDestroyed);
        boolean lastPlayComplete = false;
        // Cleared first and set back to true only for states 2, 3 and 7 below.
        readyToPlay = false;
        // Once the view is gone only exit (state 1) is processed; other states from late callbacks
        // are dropped.
        if (viewDestroyed) { // 页面已销毁时只处理退出状态
            if (mvPlayState != 1) {
                return;
            }
        }
        switch (mvPlayState) {
            case 0:
                status = PlayerState.Status.INIT;
                postStopTimer();
                break;
            case 1:
                status = PlayerState.Status.STOP;
                postStopTimer();
                lastPlayComplete = true;
                break;
            case 2:
                // Playing and both buffering states run the progress timer; every other state
                // stops it.
                readyToPlay = true;
                status = PlayerState.Status.PLAYING;
                postStartTimer();
                break;
            case 3:
                readyToPlay = true;
                status = PlayerState.Status.PAUSE;
                postStopTimer();
                break;
            case 4:
                status = PlayerState.Status.STOP;
                postStopTimer();
                break;
            case 5:
                status = PlayerState.Status.FAILED;
                postStopTimer();
                break;
            case 6:
                status = PlayerState.Status.BUFFERING;
                postStartTimer();
                break;
            case 7:
                readyToPlay = true;
                status = PlayerState.Status.BUFFERING;
                postStartTimer();
                break;
            default:
                status = PlayerState.Status.INIT;
                postStopTimer();
                break;
        }
        KwCarPlay.sendKwMVPlayState(getContext(), mvPlayState, kwMusic);
        updateBufferingView();

        // Only the exit state also pushes the global player state to KwCarPlay.
        if (lastPlayComplete) {
            KwCarPlay.syncPlayerState(PlayerStateManager.getInstance().getPlayerState());
        }
        updateMediaSessionPlaybackState();
    }

    @Override
    public void onBufferStart() {
        LogManager.info(LOGTAG_MV, "onBufferStart");
        updatePlayState(7);
    }

    @Override
    public void onBufferingUpdate(final int percent) {
        bufferPercent = percent;
    }

    @Override
    public void onBufferEnd() {
        LogManager.info(LOGTAG_MV, "onBufferEnd");
        // Status is set directly as well as through state 2, which sets the same value.
        status = PlayerState.Status.PLAYING;
        updatePlayState(2);


    }

    @Override
    public void onCompletion() {
        LogManager.info(LOGTAG_MV, "onCompletion");
        // Completion is not counted as a user action and moves on to the next item, so a
        // single-item list replays its only MV.
        playState.playState = 0;
        updatePlayState(4);
        playNext(false);
    }

    private void updatePlayState(final int playstate) {
        sendMVPlayState(playstate, currentMusic);
    }

    private void postStartTimer() {
        // Timer changes are moved to the main thread, since states are reported from network and
        // player callbacks too.
        MainThreadUtils.runOnMainThread(() -> startTimer());
    }

    private void postStopTimer() {
        MainThreadUtils.runOnMainThread(() -> stopTimer());
    }

    private UnitValue startTimer() {
        // The running flag makes repeated starts harmless; the timer is started with 500 and ticks
        // into updateProgress.
        if (timerRunning) {
            return null;
        }
        LogManager.info(LOGTAG_MV, "[start]Timer");
        timerRunning = true;
        progressTimer.start(500);
        return null;
    }

    private UnitValue stopTimer() {
        if (timerRunning) {
            LogManager.info(LOGTAG_MV, "[stop]Timer");
            timerRunning = false;
            progressTimer.stop();
        }
        return null;
    }

    private UnitValue startIfMainActivityShowing() {
        // Checked again at run time because the activity may have left the screen during the
        // delay.
        if (KwApp.isMainActivityShowing()) {
            videoStart();
        }
        return null;
    }

    private UnitValue continuePlayTask() {
        continuePlay();
        return null;
    }

    private UnitValue startAfterResume() {
        // The flag is cleared before starting so a later onResume does not restart a video that
        // was paused afterwards.
        playingBeforePause = false;
        videoStart();
        return null;
    }

    private UnitValue videoStartTask() {
        videoStart();
        return null;
    }

    @Override
    public void onFetchResUrlError(@Nullable String url, int errorCode, @Nullable String msg) {
        // Failures to fetch the resource URL go through the same error path, with no player and an
        // extra of -1.
        onError(null, errorCode, -1);
    }

    @Override
    public void onError(@Nullable IMediaPlayer mp, int what, int extra) {
        LogManager.info(LOGTAG_MV, "onError-what:" + what + " extra:" + extra + " hastryLoad:" + hastryLoad);
        // State 2 in the play record keeps the next user switch from overwriting the error mark.
        playState.playState = 2;
        if (currentMusic != null) {
            currentMusic.setPosition(3);
        }
        updatePlayState(5);
        // The first error reloads the same MV with force; a second error before any successful
        // start shows the error tip instead.
        if (hastryLoad) {
            showLoadingTip("播放错误", 2);
        } else {
            hastryLoad = true;
            loadMv(currentMusic, selectedQuality, true);
        }
    }

    @Override
    public void onInfo(IMediaPlayer mp, int what, int extra) {
    }

    private UnitValue changeQuality(final MVSylalia.Quality quality) {
        // Choosing the quality already in use does nothing. Otherwise the choice becomes both the
        // user's selection and the current quality, buffering is reported and the player switches
        // in place.
        if (quality != currentQuality) {
            selectedQuality = quality;
            currentQuality = quality;
            finishPlayRecord(null,true);
            LogManager.info(LOGTAG_MV, "changeQuality" + " " + quality.getName());
            updatePlayState(6);

            videoPlayer.changeQuality(currentQuality, -1L);
        }
        return null;
    }

    private void updateProgress() {
        if (videoPlayer != null) {
            // The position is read once and kept in savedPosition, so the seek bar and time text
            // show the same value.
            savedPosition = videoPlayer.getCurrentPosition();
            updatePlayButton(videoPlayer.isPlaying());
            final long duration = videoPlayer.getDuration();
            final long position = savedPosition;
            // Buffered percent scaled to the duration: 40% of a 200000 ms video gives a secondary
            // progress of 80000.
            final int secondaryProgress = (int) (bufferPercent * duration / 100L);
            if (subtitleText != null) {
                // currentMusic must be set before the first tick, as the title is rewritten on
                // each update; the portrait layout without a subtitle view shows name and artist
                // in one text.
                titleText.setText(currentMusic.getName());
                subtitleText.setText(currentMusic.getArtist());
            } else {
                titleText.setText(currentMusic.getName() + "-" + currentMusic.getArtist());
            }
            playlistAdapter.setPlayingIndex(currentIndex);
            if (!userSeeking) {
                seekBar.setMax((int) duration);
                seekBar.setProgress((int) position);
                seekBar.setSecondaryProgress(secondaryProgress);

                // Milliseconds split into minutes and seconds: a position of 125000 ms is 125 s,
                // shown as 02:05; minutes are not capped at 59.
                final long currentSeconds = position / 1000 % 60;
                final long currentMinutes = position / 1000 / 60;

                final long totalSeconds = duration / 1000 % 60;
                final long totalMinutes = duration / 1000 / 60;

                final String currentTimeFormat = StringUtils.format("%02d:%02d", currentMinutes, currentSeconds);
                final String totalTimeFormat = StringUtils.format("%02d:%02d", totalMinutes, totalSeconds);

                currentTimeText.setText(currentTimeFormat);
                totalTimeText.setText(totalTimeFormat);
            }
        }
        if (currentQuality == MVSylalia.Quality.LOW){
            qualityLabel.setText("标清");
        }else if (currentQuality == MVSylalia.Quality.HIGH){
            qualityLabel.setText("超清");
        } else if (currentQuality == MVSylalia.Quality.BD){
            qualityLabel.setText("蓝光");
        }

        // 5秒无操作自动隐藏控件（竖屏除外）
        if (System.currentTimeMillis() - lastTouchTime.get() > 5000 && ! ScreenUtils.isPortraitMode()) {
            setControlsVisible(false);
        }
        qualityLabel.setEnabled(true);
        updateSwitchButtons();
        return;
    }

    /**
     * Per-page record filled by finishPlayRecord: a cloned Music and a state code that starts at
     * -1.
     */
    static class PlayRecord {

        Music music;
        int playState = -1;


    }

    /**
     * 当前播放位置
     * @return 播放位置，播放器不存在或获取失败时返回0
     */
    public long getCurrentPos() {
        // Returns 0 when there is no player or reading the position throws, so media session
        // updates still get a number.
        if (videoPlayer == null) {
            return 0;
        }
        try {
            return videoPlayer.getCurrentPosition();
        } catch (Exception e){
            LogManager.info(LOGTAG_MV, "getCurrentPos-e:" + e.getMessage());
            return 0;
        }

    }

    /**
     * 播放列表面板是否显示
     */
    private boolean isPlaylistPanelShowing() {
        // A missing panel counts as closed, so the back key is not consumed for it.
        return (controlsPanel != null) && (controlsPanel.getVisibility() == View.VISIBLE);
    }

    /**
     * 返回 当前mv的KwMusic
     */
    @Nullable
    public KwMusic getCurrentKwMusic() {
        return currentMusic;
    }


    @Nullable
    public RecyclerView getPlaylistView() {
        return playlistView;
    }

    /**
     * Visibility of the panel is the only state of the playlist panel; isPlaylistPanelShowing
     * reads it back.
     */
    private void hidePlaylistPanel() {
        controlsPanel.setVisibility(View.GONE);
    }

    /**
     * Used by loadMv and requestQuality to announce progress: a resolved video, a failed load, or
     * the start of a load, which shows the spinner.
     */
    public interface VideoCallback {

        void onVideoResolved(final Video video);

        void onLoadFailed(KwMusic music);

        void onRetryRequired(KwMusic music);
    }

    @Override
    public void onPlayProgress(final int position) {
        super.onPlayProgress(position);
        if (playlistAdapter != null && getPlaylistView() != null) {
            // Choosing an item by index is handled exactly like a tap on it, so it switches the MV
            // when the item differs from the current one.
            itemClickListener.onItemClick(this.playlistAdapter, position);
        }
    }

    @Override
    protected void onSchemeParamsParsed(final Bundle savedState, final JSONObject json) {
        super.onSchemeParamsParsed(savedState, json);

        // Builds a single type 4 item holding only a video id; loadMv later fetches its video list
        // by that id before requesting qualities.
        final int videoId = StringUtils.parseIntOrZero(json.optString("key_video_id"));
        KwMusic kwMusic = new KwMusic();
        kwMusic.setType(4);
        Video video = new Video();
        video.setId(videoId);
        kwMusic.setVideo(video);
        playlist.add(kwMusic);
    }

    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    @Override
    public String getPageType() {
        return "Any";
    }
}
