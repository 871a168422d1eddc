/*
 * Plays one sound scene as a looping video with a separate audio track, and can resume the app's
 * main music afterwards. onViewCreated reads the scene argument and prefers cached video and audio
 * paths from the SoundSceneDownloader presenter. When a path is missing it falls back to a remote
 * source and asks the presenter to download the file. Audio focus is requested before each audio
 * start and abandoned in releasePlayer, and focus changes pause or resume audio and video
 * together. Whether main music was playing is recorded on first creation or restored from saved
 * state, and decides what releasePlayer continues.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bus.MessageManager;
import app.callback2.LoadCallback;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.uilib.MyVideoViewTexture;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.ResUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import app.ui.facade.UiBridge;
import app.log.LogManager;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.player8.PlayerEngine;
import app.player8.PlayerEventListener;
import app.player8.PlayerFactory;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.player7.PlayInfo;
import app.player5.ServiceHub;
import app.presenter.SoundSceneDownloader;
import app.skin.SkinManager;
import app.bitmap.ViewStyler;

public class RelaxSubFragment extends BaseMvpFragment<LoadCallback, SoundSceneDownloader> implements LoadCallback, View.OnClickListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Static and therefore shared by all instances: it is true between onStart and onStop of
     * whichever instance changed it last.
     */
    public static boolean isForeground;

    /**
     * Read from the arguments under "soundSceneInfo", the key RelaxFragment uses. It stays null
     * when there are no arguments, and several methods check for that.
     */
    private SoundSceneInfo sceneInfo;
    private ImageView playButton;

    /**
     * Starts true, is set to false in onSaveInstanceState and back to true in onStart. When false,
     * onDestroyView releases the players without resuming main music.
     */
    private boolean releaseByUser = true;
    /**
     * Records whether main music was playing or buffering when the page opened. It is saved as
     * MUSIC_PLAYING, and in releasePlayer it decides whether main playback is continued.
     */
    private boolean musicPlaying;
    /**
     * Replaced on each startAudioPlayer call. It stays null when the url is empty or focus is
     * refused, and is set back to null by releasePlayer.
     */
    private PlayerEngine audioPlayer;
    /**
     * The main player's play type, captured on first creation and handed back to continuePlay2
     * when main music resumes.
     */
    private int playType;

    private AudioManager audioManager;

    private MyVideoViewTexture videoView;
    private TextView titleView;
    private TextView descView;
    private View indicatorView;
    private StateView stateView;

    /**
     * True while audio plays from a cached file. The first error on a cached file clears it and
     * retries once from the remote source, so a second error reaches showPlayError.
     */
    private boolean hasAudioCache;
    /**
     * Works like hasAudioCache for video. Once it has been cleared, a later video error raises a
     * message only when its code is -110.
     */
    private boolean hasVideoCache;
    /**
     * The last audio source handed to startAudioPlayer; the listener's onStop restarts playback
     * from it.
     */
    private String audioUrl;

    /**
     * Set from isPortraitMode and passed to every presenter call to pick the scene file variant.
     */
    private boolean isTablet;


    /**
     * Counts buffering as playing. The engine's int state is compared against the ordinals of
     * PlayProxy.Status.
     */
    private boolean isPlaying(PlayerEngine player) {
        return player.getState() == PlayProxy.Status.PLAYING.ordinal() || player.getState() == PlayProxy.Status.BUFFERING.ordinal();
    }

    public RelaxSubFragment() {
        setRootLayoutRes(R.layout.old_relax_sub_layout);
    }

    @Override
    public String getPageType() {
        return "Any";
    }


    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    /**
     * Creates the presenter lazily and returns that one instance on every later call;
     * onViewCreated calls it before any path lookup.
     */
    @Override
    protected SoundSceneDownloader createPresenter() {
        if (presenter == null) {
            presenter = new SoundSceneDownloader();
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relax_play: {
                togglePlayback();
                break;
            }
            case R.id.relax_sub_back: {
                NavControllerProxy.navigateUp();
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs after super.onDestroyView; this is the normal path that stops both players and
        // drops the video view reference.
        releasePlayer(releaseByUser);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Together with the two saved values, this lets a recreated instance still know whether to
        // resume main music when the user finally leaves.
        releaseByUser = false;
        outState.putBoolean("MUSIC_PLAYING", musicPlaying);
        outState.putInt("PLAY_TYPE", playType);
        LogManager.info("soundSceneInfo", "relax onSaveInstanceState");
    }

    @Override
    public void onStart() {
        // Set before super.onStart, so isForeground is already true during the base class's start
        // handling.
        isForeground = true;
        releaseByUser = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        isForeground = false;
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isTablet = ScreenUtils.isPortraitMode();

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // Without arguments, sceneInfo stays null, and the later presenter calls receive null.
        if (getArguments() != null) {
            sceneInfo = (SoundSceneInfo) PageBundles.getBundleValue(getArguments(), "soundSceneInfo");
        }
        TextView backTitleView = view.findViewById(R.id.relax_sub_back);
        backTitleView.setOnClickListener(this);
        indicatorView = view.findViewById(R.id.relax_indicator);
        playButton = view.findViewById(R.id.relax_play);

        // The whole block, including the play button listener, title and description, runs only
        // when the layout has an indicator view.
        if (indicatorView != null) {
            // When isTablet is true, the indicator is moved using the dimension resources.
            if (isTablet) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) indicatorView.getLayoutParams();

                layoutParams.leftMargin = ResUtil.getDimenPx(getContext(), R.dimen.relax_sub_indicator_left_90dp);
                layoutParams.bottomMargin = ResUtil.getDimenPx(getContext(), R.dimen.relax_sub_indicator_bottom_30dp);
                indicatorView.setLayoutParams(layoutParams);
            }

            if (playButton != null) {
                playButton.setOnClickListener(this);
                // Posted so the button has been laid out and has a height. The radius is half the
                // height, so a height of 80 px gives 40 px and fully rounded ends.
                playButton.post(this::makeNightButtonRound);
            }
            if (sceneInfo != null) {
                // The tint is computed now and applied after layout, once the indicator's height
                // is known.
                final int iniTintColor = getIndicatorTint();
                indicatorView.post(() -> makeIndicatorRound(iniTintColor));
            }

            titleView = view.findViewById(R.id.relax_sub_title);

            if (titleView != null && sceneInfo != null) {
                titleView.setText(sceneInfo.getActionText());
            }

            descView = view.findViewById(R.id.content_text);
            if (descView != null && sceneInfo != null) {
                descView.setText(sceneInfo.getTipText());
            }
        }

        // A null retry listener means this state view offers no retry; it shows loading until the
        // first video frame.
        stateView = new StateView(view, null);
        stateView.showLoading();
        // The button starts with the play icon until the audio engine reports progress.
        updatePlayIcon(false);

        videoView = view.findViewById(R.id.relax_video);
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int type, int action) {
                // Loading stays visible until the first video frame renders; then it is hidden and
                // the indicator is shown.
                if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == type) {
                    if (stateView != null) {
                        stateView.hideContent();
                    }
                    ViewStyler.showView(indicatorView);
                }
                return false;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int errorCode, int extra) {
                LogManager.debug("soundSceneInfo", "[onError] video error: " + errorCode + ", " + extra + ", hasVideoCache: " + hasVideoCache);
                // A failure on a cached file switches once to the remote video URL and downloads
                // the file again.
                if (hasVideoCache) {
                    hasVideoCache = false;
                    videoView.setVideoPath(getVideoUrl());
                    videoView.start();
                    // re-download.
                    createPresenter().downloadScene(sceneInfo, false, isTablet);
                } else if (errorCode == -110) {
                    // The error code is passed on as the positive 110 that showPlayError maps to
                    // the timeout message.
                    showPlayError(110);
                }
                // Returning true tells MediaPlayer the error was handled, so its completion
                // listener is not called for it.
                return true;
            }
        });

        // The boolean argument picks the medium: false here and in downloadScene means video, and
        // true further down means audio.
        String videoPath = createPresenter().getCachedScenePath(sceneInfo, false, isTablet);
        if (TextUtils.isEmpty(videoPath)) {
            hasVideoCache = false;
            videoPath = getVideoUrl();
            createPresenter().downloadScene(sceneInfo, false, isTablet);
            LogManager.debug("soundSceneInfo", "relax no v cache");
        } else {
            hasVideoCache = true;
        }

        LogManager.debug("soundSceneInfo", "relax video:" + videoPath);
        // The video loops on its own; the audio loops through AudioPlayerListener.onStop instead.
        videoView.setLooping(true);
        videoView.setLayoutMode(2);
        videoView.setAudioFocusType(0);
        videoView.setVideoPath(videoPath);

        // Exceptions from starting audio or from reading the main player status are only printed.
        // The video set up above stays as it is.
        try {
            // startAudioPlayer
            String audioPath = createPresenter().getCachedScenePath(sceneInfo, true, isTablet);
            if (TextUtils.isEmpty(audioPath)) {
                hasAudioCache = false;
                audioPath = getAudioUrl();
                // download audio
                createPresenter().downloadScene(sceneInfo, true, isTablet);
                LogManager.debug("soundSceneInfo", "relax no a cache");
            } else {
                hasAudioCache = true;
            }
            // audioUrl is also set inside startAudioPlayer, but assigning it here keeps it set
            // even when playback is blocked and no player starts.
            audioUrl = audioPath;
            LogManager.debug("soundSceneInfo", "relax audio:" + audioPath);

            // When UiBridge reports playback blocked, neither video nor audio starts here.
            if (!UiBridge.impl.isPlaybackBlocked(this)) {
                videoView.start();
                startAudioPlayer(audioPath);
            }

            // On first creation, either status source reporting PLAYING or BUFFERING sets
            // musicPlaying; neither source ever sets it back to false.
            if (savedInstanceState == null) {
                playType = PlayerStateManager.getInstance().getPlayerState().getPlayType();

                PlayProxy.Status playStatus = ServiceHub.getNetworkInfo().getStatus();
                PlayDelegate.Status playStatus2 = ServiceHub.getNetworkState().getStatus();
                if (playStatus != null) {
                    if (playStatus == PlayProxy.Status.PLAYING || playStatus == PlayProxy.Status.BUFFERING) {
                        musicPlaying = true;
                    }
                }
                if (playStatus2 != null) {
                    if (playStatus2 == PlayDelegate.Status.PLAYING || playStatus2 == PlayDelegate.Status.BUFFERING) {
                        musicPlaying = true;
                    }
                }
            } else {
                // Restores the values saved in onSaveInstanceState, keeping the current field
                // values when a key is absent.
                musicPlaying = savedInstanceState.getBoolean("MUSIC_PLAYING", musicPlaying);
                playType = savedInstanceState.getInt("PLAY_TYPE", playType);
                LogManager.info("soundSceneInfo", "relax savedInstance isMusicPlaying:" + musicPlaying + ",playType:" + playType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Applies the deep or normal background colour to match the current skin mode.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Gives the play button a white background with corners of half its height, producing rounded
     * ends.
     */
    private void makeNightButtonRound() {
        int buttonHeight = playButton.getHeight();
        int radius = buttonHeight / 2;

        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(Color.WHITE);

        backgroundDrawable.setCornerRadius(radius);
        playButton.setBackground(backgroundDrawable);
    }

    /**
     * 给指示器设置圆角
     */
    private void makeIndicatorRound(int color) {

        int indicatorHeight = indicatorView.getHeight();
        int radius = indicatorHeight / 2;

        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(color);

        backgroundDrawable.setCornerRadius(radius);
        indicatorView.setBackground(backgroundDrawable);
    }


    /**
     * A first error on cached audio restarts playback from getAudioUrl and downloads again. An
     * error once the cache flag is clear goes to showPlayError with the same code.
     */
    private void onPlayAudioError(int errorCode, String errorMsg) {
        LogManager.warn("soundSceneInfo", "[onPlayAudioError] relax error: " + errorCode + ", " + errorMsg + ",  hasAudioCache: " + hasAudioCache);
        if (hasAudioCache) {
            hasAudioCache = false;
            try {
                startAudioPlayer(getAudioUrl());
            } catch (Exception e) {
                LogManager.errorWithThrowable("soundSceneInfo", "[onPlayAudioError] startAudioPlayer", e);
            }
            // re-cache audio
            createPresenter().downloadScene(sceneInfo, true, isTablet);
            LogManager.debug("soundSceneInfo", "[onPlayAudioError] " + errorCode + ", " + errorMsg);
        } else {
            showPlayError(errorCode);
        }
    }

    /**
     * Always releases any previous engine first, so at most one audio player exists. An empty url
     * or refused focus leaves audioPlayer null; otherwise playback starts through the presenter's
     * proxy URL.
     */
    private void startAudioPlayer(String url) throws Exception {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        if (TextUtils.isEmpty(url)) {
            LogManager.error("soundSceneInfo", "relax play err: url is null");
            return;
        }
        // Kept for onStop, which restarts from this URL when the sound ends.
        audioUrl = url;
        if (requestAudioFocus()) {
            audioPlayer = PlayerFactory.createPlayer(AppConfig.getClientType(), new AudioPlayerListener(), 1);
            audioPlayer.setStreamType(AudioManager.STREAM_MUSIC);
            audioPlayer.startPlayback(presenter.toProxyUrl(url), 0, 1, "", null);
        } else {
            ToastUtil.postDefaultShow(getString(R.string.toast_other_ucenter_play_err));
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: {
                // This stops a focus gain from restarting audio that the user had paused on
                // purpose.
                if (pausedByFocus) {
                    resumeOnFocusGain();
                    pausedByFocus = false;
                }
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 失去焦点, 暂时丢了一会儿
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS: // 失去焦点
            case AudioManager.AUDIOFOCUS_NONE: {
                // Set only when a loss pauses playing audio, and kept through further losses.
                pausedByFocus = pausedByFocus || (audioPlayer != null && isPlaying(audioPlayer));
                pauseOnFocusLoss();
                break;
            }
            default:
                break;
        }
    }


    /**
     * Set when a focus loss pauses playing audio, and cleared after the next gain resumes it.
     */
    private boolean pausedByFocus;

    /**
     * Pauses the video only along with audio that is actually playing, so nothing changes when
     * audio is already paused or missing.
     */
    private void pauseOnFocusLoss() {
        if (audioPlayer != null) {
            if (isPlaying(audioPlayer)) {
                audioPlayer.pause();
                if (videoView != null) {
                    videoView.pause();
                }
                updatePlayIcon(false);
            }
        }
    }

    /**
     * Does nothing when either player is missing. Resuming asks for focus again, since focus may
     * have been lost since playback last ran.
     */
    private void togglePlayback() {
        if (videoView != null) {
            if (audioPlayer != null) {
                if (isPlaying(audioPlayer)) {
                    audioPlayer.pause();
                    videoView.pause();
                    updatePlayIcon(false);
                } else if (requestAudioFocus()) {
                    audioPlayer.start();
                    videoView.start();
                    updatePlayIcon(true);
                } else {
                    ToastUtil.postDefaultShow(getString(R.string.toast_other_ucenter_play_err));
                }
            }
        }
    }

    /**
     * Starts only paused audio and its video. Any exception is swallowed, so a failed resume
     * leaves the current state as it is.
     */
    private void resumeOnFocusGain() {
        try {
            if (audioPlayer != null) {
                if (!isPlaying(audioPlayer)) {
                    audioPlayer.start();
                    if (videoView != null) {
                        videoView.start();
                    }
                    updatePlayIcon(true);
                }
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Maps codes to toasts: 110 gives the host timeout text, 101 the network error, and anything
     * else the generic playback error. It then releases with backByUser true, so main music
     * continues if it was playing.
     */
    private void showPlayError(final int errorCode) {
        MessageManager.getInstance().cancelSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                LogManager.debug("soundSceneInfo", "[processError] " + errorCode);
                switch (errorCode) {
                    case 110:
                        ToastUtil.postDefaultShow(getString(R.string.browser_host_timeout));
                        break;
                    case 101:
                        ToastUtil.postDefaultShow(getString(R.string.net_error));
                        break;
                    default:
                        ToastUtil.postDefaultShow(getString(R.string.music_playing_error));
                        break;
                }
            }
        });
        MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                releasePlayer(true);
                updatePlayIcon(false);
            }
        });
    }

    /**
     * Stops and frees the audio engine, stops the video, and drops the video's listeners and
     * reference. Later toggle or focus callbacks then find nulls and do nothing. Focus is
     * abandoned on every call.
     */
    private void releasePlayer(boolean backByUser) {
        if (audioPlayer != null) {
            audioPlayer.stop();

            audioPlayer.release();
            audioPlayer = null;
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnInfoListener(null);
            videoView.setOnErrorListener(null);
            videoView = null;
        }
        abandonAudioFocus();
        LogManager.info("soundSceneInfo", "[release] isMusicPlaying:" + musicPlaying + ", backByUser:" + backByUser);
        // Main music resumes only if it was playing when the page opened and the release was not
        // caused by a state save.
        if (musicPlaying && backByUser) {
            PlayController.getInstance().continuePlay2(playType, ContinuePlayFrom.RELAX);
        }
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        } else {
            LogManager.debug("soundSceneInfo", "relax abound audioManager null");
        }
    }


    /**
     * Requests permanent music-stream focus with this fragment as the listener. It returns false
     * when there is no AudioManager or the request is not granted.
     */
    public boolean requestAudioFocus() {
        if (audioManager == null) {
            LogManager.debug("soundSceneInfo", "relax audioManager null");
            return false;
        }
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Only index 1 of the array is read. Sort order 1 gives the sleep colour and 2 the relax
     * colour; any other order, or no scene, gives the common colour.
     */
    private int getPlayingTint() {
        int[] iniTintColorResId = new int[] {R.color.big_sence_play_bg_common, R.color.big_sence_play_bg_common, R.color.big_sence_play_bg_common};
        if (sceneInfo != null) {

            int order = sceneInfo.getSortOrder();
            switch (order) {
                case 1:
                    iniTintColorResId[1] = R.color.big_sence_play_bg_sleep;
                    break;
                case 2:
                    iniTintColorResId[1] = R.color.big_sence_play_bg_relax;
            }
        }
        return SkinManager.getInstance().getColor(iniTintColorResId[1]);
    }

    /**
     * Uses the same order mapping as getPlayingTint, but with the indicator colours; order 1 gives
     * the sleep indicator colour.
     */
    private int getIndicatorTint() {
        int[] iniTintColorResId = new int[] {R.color.big_sence_indicator_common, R.color.big_sence_indicator_common, R.color.big_sence_indicator_common};
        if (sceneInfo != null) {

            int order = sceneInfo.getSortOrder();
            switch (order) {

                case 1:
                    iniTintColorResId[1] = R.color.big_sence_indicator_sleep;
                    break;
                case 2:
                    iniTintColorResId[1] = R.color.big_sence_indicator_relax;
                    break;
            }
        }
        return SkinManager.getInstance().getColor(iniTintColorResId[1]);
    }

    /**
     * Shows the pause selector while playing and the play selector otherwise, and reapplies the
     * scene's tint each time. The work is handed to MessageManager.
     */
    public void updatePlayIcon(final boolean playing) {
        MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                if (playButton != null) {
                    if (playing) {
                        playButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.relax_main_pause_selector));
                    } else {
                        playButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.relax_main_play_selector));
                    }
                    int tintColor = getPlayingTint();

                    playButton.setColorFilter(tintColor);
                }
            }
        });
    }

    /**
     * @param deep true 深色,false 浅色
     */
    @Override
    protected void updateLoginState(boolean deep) {
        super.updateLoginState(deep);
        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(deep ? R.color.root_bg_color_deep : R.color.root_bg_color), getRootView());
    }

    /**
     * Gives the remote video location for this scene and device variant, used when no cached path
     * exists.
     */
    private String getVideoUrl() {
        return presenter.getSceneUrl(sceneInfo, isTablet);
    }

    /**
     * The audio fallback is the scene name; startAudioPlayer then passes it through the
     * presenter's toProxyUrl.
     */
    private String getAudioUrl() {
        return SoundSceneDownloader.getSceneName(sceneInfo);
    }

    /**
     * Turns audio engine events into play icon updates. Most events show the pause icon,
     * onStatusChanged shows the play icon, and onSourceChanged is handled as an audio error.
     */
    private class AudioPlayerListener implements PlayerEventListener {

        @Override
        public void onStart() {
            updatePlayIcon(true);
        }

        @Override
        public void onProgress(int progress, long timestamp) {
            updatePlayIcon(true);
        }

        @Override
        public void onBuffering(int percent) {
        }

        @Override
        public void onPrepared() {
            updatePlayIcon(true);
        }

        @Override
        public void onPreparing(int status) {
            updatePlayIcon(true);
        }

        @Override
        public void onStatusChanged(PlayDelegate.Status status) {
            updatePlayIcon(false);
        }

        /**
         * The sound has ended (the player's track end): it starts again from its URL, skipped
         * when no URL has been recorded.
         */
        @Override
        public void onStop() {
            if (!TextUtils.isEmpty(audioUrl)) {
                try {
                    startAudioPlayer(audioUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCompletion() {
            updatePlayIcon(true);
        }

        @Override
        public void onSourceChanged(PlayInfo playInfo) {
            // Passes the play info's code and message on, which starts the cache-then-remote retry
            // in onPlayAudioError.
            onPlayAudioError(playInfo.errorCode, playInfo.errorMessage);
        }

        @Override
        public void onSpeedChanged(float speed) {
            updatePlayIcon(true);
        }

        @Override
        public void onError(int what, int extra) {

        }
    }

}
