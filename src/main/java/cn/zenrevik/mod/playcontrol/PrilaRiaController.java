/*
 * Drives the vertical play bar of MainActivity: it binds the bar's views, keeps them in step with
 * PlayerStateManager, and turns taps and seek-bar drags into player commands. The constructor
 * looks up the views, registers stateListener and coverListener, applies the skin (which renders
 * the current state) and loads the cover once. Full state changes flow through updatePlayerState
 * to the title, artist, play/pause icon, loading spinner, status text and progress, while progress
 * ticks reach only updateProgress. The seeking flag is set on touch and cleared 600 ms after
 * release, and it keeps player ticks off the bar during a drag. release undoes the registrations
 * and clears the static image loader and cover options.
 */
package cn.zenrevik.mod.playcontrol;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.log.LogManager;

import app.userinfo.UserInfoHelper;

import app.player5.ServiceHub;

import app.bus.MessageManager;

import app.skin.ColorTintHelper;
import app.skin.SkinManager;

import app.image.CornerTransform;
import app.image.GlideCacheUtil;

import app.imageloader.skin.ImageRequestBuilder;

import app.subscribe.SubscribeMgr;
import app.subscribe.SubscribeMgrImpl;

import app.torrolia.TorroLiaTipPresenter;
import app.torrolia.TorroLiaTipView;
import app.torrolia.TipView;

import app.playcontrol.PlaybackView;
import app.playcontrol.PlayerStateUtil;
import app.playcontrol.IxroVikPlayHelper;

import app.playback3.CircleImageUtils;
import app.playback3.MusicListUtils;
import app.playback3.PlayController;
import app.playback3.ToastUtil;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ClickGuard;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ixrovik.fragment.TSNowPlayingFragment;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import app.config2.EnvConfig;
/**
 * Acts as the activity's PlaybackView and as the seek bar's own change listener, so drag callbacks
 * arrive in onProgressChanged and the two tracking methods below.
 */
public class PrilaRiaController implements SeekBar.OnSeekBarChangeListener,
        PlaybackView {
    private static final String LOGTAG = "PrilaRiaController";

    private MainActivity activity;
    private TipView viewController;
    /**
     * Last value applied by setLoading; it starts false and is compared there so that repeated
     * calls with the same value do nothing.
     */
    private boolean loading;

    private View container;
    private View seekContainer;
    private ImageView previousButton, nextButton, favoriteButton;
    private SeekBar seekBar;
    private LoadView loadingView;
    /**
     * Set only when the play button's drawable is Animatable; when it stays null, setLoading just
     * toggles the view's visibility.
     */
    private Animatable loadingAnimation;

    private TextView titleText, artistText;
    private TextView statusText;
    private ImageView soundEffectButton;
    private TextView elapsedText, durationText;

    private ImageView coverImage;
    /**
     * Static, so every instance shares these: coverOptions (50 ms fade, center crop, rounded
     * corners) is built once until release clears it, while iconOptions is rebuilt on each
     * construction.
     */
    private static KwRequestOptions coverOptions, iconOptions;
    /**
     * Shared Glide request builder, set on the first construction and cleared by release; cover
     * and play-icon loads null-check it first.
     */
    private static ImageRequestBuilder imageLoader;

    private boolean seeking; // seek状态下，进度已就地更新，不再从播放器获取

    /**
     * Receives progress ticks only; unlike stateListener it refreshes just the seek bar and the
     * time texts.
     */
    private final PlayerStateManager.PlayerStateCallback coverListener =
            this::onPlayerStateChanged;

    private boolean landscape;
    /**
     * Field initializers run before the constructor body, so this listener, coverListener and
     * clickListener already exist when the constructor registers them.
     */
    private final PlayerStateManager.PlayerStateListener stateListener =
            new PlayerStateManager.PlayerStateListener() {

                @Override
                public void onCoverChanged() {
                    LogManager.debug(LOGTAG, "[onPlayStateCoverChange]");
                    PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
                    updateCover(playerState);
                }

                @Override
                public void onStateChanged(PlayerState playerState) {
                    LogManager.debug(LOGTAG, "PlayerStateChangeListener");
                    updatePlayerState(playerState);
                }

                @Override
                public void onSeek(int playState) {
                    // Here this is the anonymous listener itself, not the controller.
                    PlayerStateUtil.onSeek(this, playState);
                }

                @Override
                public void onContentTypeChanged() {
                    PlayerStateUtil.onContentTypeChanged(this);
                }
            };

    public PrilaRiaController(MainActivity activity) {
        this(activity, false);
    }

    public PrilaRiaController(MainActivity activity, boolean landscape) {
        this(activity, landscape, R.drawable.kwcar_album_default);
    }

    /**
     * The seek bar and loading view are null-checked, but the status, sound effect, title, artist
     * and three button views are dereferenced directly, so the activity layout must contain them.
     */
    public PrilaRiaController(MainActivity mainActivity, boolean landscape, int coverPlaceholderId) {
        this.activity = mainActivity;
        this.landscape = landscape;

        container = mainActivity.findViewById(R.id.playbar_vertical);

        seekContainer = mainActivity.findViewById(R.id.vertical_controllers);
        // The tip view takes deep-mode colors at creation and is attached to the presenter
        // singleton; updateSkin later switches its dark mode and release detaches it.
        viewController = new TorroLiaTipView(activity, seekContainer, SkinManager.getInstance().isDeepMode(), true);
        TorroLiaTipPresenter.INSTANCE.attachView(viewController);

        container.setOnClickListener(clickListener);

        coverImage = mainActivity.findViewById(R.id.acivity_main_album_playbar_cover);
        int cornerRadiusSmall = activity.getResources().getDimensionPixelOffset(R.dimen.car_cover_corner_radius_small);
        if (coverOptions == null) {
            coverOptions = GlideUtils.newOptions().fadeDuration(50)
                    .centerCrop()
                    .transform(new CornerTransform(activity, cornerRadiusSmall))
                    .build();
        }
        iconOptions = GlideUtils.newOptions().build();
        if (imageLoader == null) {
            imageLoader = GlideCacheUtil.getActivityManager(activity);
        }

        nextButton = mainActivity.findViewById(R.id.button_playbar_next);
        previousButton = mainActivity.findViewById(R.id.button_playbar_last);
        seekBar = mainActivity.findViewById(R.id.playbar_seek_bar);
        if (seekBar != null) {
            // Night mode picks the red progress drawable and day mode the dark one; updateSkin
            // repeats the same choice on each skin change.
            Drawable drawable =
                    isNightMode() ? SkinManager.getInstance().getDrawable(R.drawable.kwcar_seek_progressbar_red) : SkinManager
                            .getInstance().getDrawable(R.drawable.kwcar_seek_progressbar_red_dark);
            seekBar.setProgressDrawable(drawable);
            seekBar.setThumb(
                    SkinManager.getInstance().getDrawable(R.drawable.kwcar_seek_seekbar_thumb));
            seekBar.setOnSeekBarChangeListener(this);
        }

        loadingView = mainActivity.findViewById(R.id.button_playbar_play);
        if (loadingView != null && loadingView.getDrawable() != null) {
            if (loadingView.getDrawable() instanceof Animatable) {
                loadingAnimation = (Animatable) loadingView.getDrawable();
            }
        }

        favoriteButton = mainActivity.findViewById(R.id.btn_favorite);
        
        statusText = mainActivity.findViewById(R.id.text_playbar_status);
        statusText.setOnClickListener(clickListener);

        soundEffectButton = mainActivity.findViewById(R.id.button_sound_effect);
        // Without the online flag the sound effect button is hidden, though its click listener is
        // still attached below.
        if (!EnvConfig.INSTANCE.isOnlineFlagSet()) {
            soundEffectButton.setVisibility(View.GONE);
        }
        soundEffectButton.setOnClickListener(clickListener);

        elapsedText = mainActivity.findViewById(R.id.text_elapsed);
        durationText = mainActivity.findViewById(R.id.text_duration);

        previousButton
                .setImageDrawable(
                        SkinManager.getInstance().getDrawable(R.drawable.vertical_pre_selector));

        titleText = mainActivity.findViewById(R.id.text_playbar_title);
        titleText.setFocusable(true);
        titleText.setTextColor(SkinManager.getInstance().getColor(R.color.white));
        artistText = mainActivity.findViewById(R.id.text_playbar_artist);
        artistText.setTextColor(SkinManager.getInstance().getColor(R.color.gray5));

        nextButton.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
        previousButton.setOnClickListener(clickListener);
        // The seek bar gets the same click listener, but onViewClicked has no case for its id, so
        // taps routed there do nothing.
        ViewBatchUtils.setOnClickListener(clickListener, mainActivity.findViewById(R.id.playbar_seek_bar));

        // Registered before updateSkin so that no later state change is missed; updateSkin then
        // renders the current state once.
        PlayerStateManager.getInstance().addPlayerStateListener(stateListener);
        PlayerStateManager.getInstance().addProgressListener(coverListener);

        updateSkin(isNightMode());

        // Loads the current cover right away instead of waiting for the first cover change event.
        stateListener.onCoverChanged();

        AccessibilityUtil.setContentDescription(soundEffectButton, R.string.accessibility_opt_sound_effect_setting);
    }

    /**
     * updateSkin overwrites landscape with its argument, so after any skin change this is the last
     * skin mode OR deep mode.
     */
    private boolean isNightMode() {
        return landscape || SkinManager.getInstance().isDeepMode();
    }

    /**
     * With a current song, toggles its favorite state via MusicListUtils (with argument 15); with
     * none, shows the no-music toast.
     */
    private void playCurrentMusic() {
        final Music music = ServiceHub.getInstance().getCurrentMusic();
        if (music == null) {
            ToastUtil.show(activity.getString(R.string.no_music_to_play));
        } else {
            MusicListUtils.toggleFavorite(music, 15);
        }
    }

    /**
     * Needs a local session; without one it shows the login dialog on MainActivity's instance, if
     * there is one, and returns. With a current book it subscribes through SubscribeMgrImpl and
     * toasts added, removed or failed; with no current book nothing happens.
     */
    private void toggleFavorite() {
        if (!UserInfoHelper.hasLocalSession()) {
            MainActivity activity = MainActivity.getInstance();
            if (activity != null) {
                DialogUtils.showLoginDialog(activity);
            }
            return;
        }
        BookBean book = IxroVikPlayHelper.getInstance().getCurrentBook();
        if (book != null) {
            SubscribeMgrImpl.getInstance().subscribe(book, new SubscribeMgr.SubscribeCallback() {
                @Override
                public void onResult(boolean subscribed) {
                    if (subscribed) {
                        ToastUtil.show("收藏成功");
                    } else {
                        ToastUtil.show("取消收藏成功");
                    }
                }

                @Override
                public void onFailure() {
                    ToastUtil.show("操作失败");
                }
            });
        }
    }

    /**
     * Picks the now-playing page from the play mode: 1 opens the music page, 4 the TS page and 5
     * the FM page; any other mode does nothing.
     */
    private void openNowPlaying() {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        final int playType = playerState.getPlayMode();
        switch (playType) {
            case 1:
                NowPlayingFragment.openNowPlayingPage();
                break;

            case 4:
                TSNowPlayingFragment.openNowPlayingPage();
                break;

            case 5:
                NowPlayingFmFragment.show();
                break;
            default:
                break;
        }
    }

    private View.OnClickListener clickListener = this::onViewClicked;

    /**
     * Every branch except the container tap and the sound effect button checks ClickGuard with the
     * same key, so these buttons share one guard.
     */
    private void onViewClicked(final View v) {
        switch (v.getId()) {
            case R.id.button_playbar_next:
                if (!ClickGuard.canClick("click_can_excute"))
                    return;
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                // This view starts or pauses playback, and updatePlayerState swaps its play and
                // pause icons to match.
                PlayController.getInstance().togglePlayPause(true);
                break;

            case R.id.text_playbar_status:
                if (!ClickGuard.canClick("click_can_excute"))
                    return;
                // The action depends on the play mode: mode 5 needs a session and then toggles
                // play/pause, mode 1 toggles the current song's favorite, mode 4 subscribes the
                // current book, and other modes do nothing.
                int playType = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
                switch (playType) {
                    case 5:
                        if (!UserInfoHelper.hasLocalSession()) {
                            MainActivity activity = MainActivity.getInstance();
                            if (activity != null) {
                                DialogUtils.showLoginDialog(activity);
                            }
                            return;
                        }
                        PlayerStateManager.getInstance().togglePlayPause();
                        break;
                    case 1:
                        playCurrentMusic();
                        break;
                    case 4:
                        toggleFavorite();
                        break;
                }
                break;
            case R.id.button_playbar_last:
                // last button
                if (!ClickGuard.canClick("click_can_excute"))
                    return;
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                PlayController.getInstance().playPreByType(PlayFrom.TOUCHSCREEN.getValue(), true);
                break;

            case R.id.playbar_vertical:
                openNowPlaying();
                break;
            case R.id.btn_favorite:
                if (!ClickGuard.canClick("click_can_excute"))
                    return;
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                PlayController.getInstance().playNextByType(PlayFrom.TOUCHSCREEN.getValue(), true);
                break;

            case R.id.button_sound_effect:
                // Opens the sound effect page with the root source type; there is no ClickGuard
                // check on this path.
                SoundEffectFragment.show(new SourceType(SourceType.ROOT.getTypeName()));
                break;
        }
    }

    /**
     * Called from setLoading before the animation starts. The Animatable is tinted with the
     * selected-tab color only when it is also a Drawable, which holds when it came from
     * loadingView.getDrawable.
     */
    private void updateButtonIcons() {
        if (nextButton != null) {
            imageLoader.load(R.drawable.vertical_next_selector).apply(iconOptions).into(nextButton);
        }

        if (loadingAnimation instanceof Drawable) {
            Drawable drawable = (Drawable) loadingAnimation;
            int color = SkinManager.getInstance().getColor(R.color.base_tab_selected_skinable_color);
            ColorTintHelper.getInstance().tintDrawable(drawable, color);
        }
    }

    /**
     * A null state or an empty URL both load the empty string through coverOptions; nothing loads
     * when the view or the shared loader is missing, as after release.
     */
    private void updateCover(PlayerState state) {
        String coverUrl = "";
        if (state != null) {
            coverUrl = state.getCoverUrl();
            if (TextUtils.isEmpty(coverUrl)) {
                coverUrl = "";
            }
        }

        // Local copy, so the null check and the load see the same static reference.
        ImageRequestBuilder temp = imageLoader;
        if (coverImage == null || temp == null) {
            return;
        }
        temp.load(coverUrl).apply(coverOptions).into(coverImage);
    }

    /**
     * Shows the status text only while the state marks the song likeable, then takes its label
     * from isLiked: the ten-minutes string when liked, otherwise the immediately string.
     */
    private void updatePlayModeText() {
        if (statusText == null) {
            return;
        }
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        boolean timerStarted = playerState.isLikeVisible();
        // INVISIBLE rather than GONE, so the status area keeps its space and the layout does not
        // shift when the song becomes likeable or not.
        statusText.setVisibility(timerStarted ? View.VISIBLE : View.INVISIBLE);
        if (!timerStarted) {
            return;
        }

        // The liked color takes precedence; otherwise the color follows night mode.
        boolean tenMin = playerState.isLiked();
        statusText
                .setText(activity.getString(tenMin ? R.string.mode_ten_minutes
                        : R.string.mode_immediately));
        statusText.setTextColor(SkinManager.getInstance().getColor(
                tenMin ? R.color.timer_inten_minute_text
                        : isNightMode() ? R.color.car_timer_text_color_night
                                : R.color.car_timer_text_color));
    }

    /**
     * Renders a full state: title and artist first, then the icon and spinner by status, then the
     * status text and progress. It runs on every state change and from updateSkin.
     */
    private void updatePlayerState(PlayerState playerState) {
        LogManager.debug(LOGTAG, "updatePlayerState:" + playerState.getStatus());

        // The player state keeps the song's name as its app name and the artist as its slogan
        // (updateSongInfo), as the notification and the FM page read them.
        ViewBatchUtils.setText(playerState.getAppName(), titleText);
        // The artist text carries its own leading separator, so it always starts with " - ".
        ViewBatchUtils.setText(" - " + playerState.getSlogan(), artistText);

        ImageRequestBuilder temp = imageLoader;
        switch (playerState.getStatus()) {

            // Buffering only starts the spinner and leaves the current play or pause icon in
            // place.
            case BUFFERING:
                setLoading(true);
                break;

            // Every non-playing status shows the play icon, using the blue variant under night
            // mode.
            case FAILED:
            case STOP:
            case INIT:
            case PAUSE:
                setLoading(false);
                if (nextButton != null && temp != null) {
                    temp.load(isNightMode() ?
                            R.drawable.vertical_play_blue_selector
                            : R.drawable.vertical_play_selector).apply(iconOptions).into(nextButton);
                }
                break;

            // Playing shows the pause icon, so the same button pauses next.
            case PLAYING:
                setLoading(false);
                if (nextButton != null && temp != null) {
                    temp.load(isNightMode() ? R.drawable.vertical_pause_blue_selector
                            : R.drawable.vertical_pause_selector).apply(iconOptions).into(nextButton);
                }
                break;
            default:
                break;
        }
        updatePlayModeText();
        updateProgress(playerState);
    }

    /**
     * Mode 5 hides the seek bar. Other modes show it, taking the max from the duration, the
     * secondary progress from the buffer, and a duration text prefixed with " / " so it reads
     * after the elapsed text.
     */
    private void updateProgress(PlayerState playerState) {
        if (seekBar == null) {
            return;
        }
        final int playType = playerState.getPlayMode();
        // FM has no seekable progress
        if (playType == 5) {
            ViewBatchUtils.setVisibility(View.GONE, seekBar);
        } else {
            ViewBatchUtils.setVisibility(View.VISIBLE, seekBar);
            seekBar.setMax(playerState.getDuration());
            seekBar.setSecondaryProgress(playerState.getBufferProgress());
            durationText.setText(" / " + playerState.getDurationText());

            // During a drag the max, buffer and duration still update; only the position and
            // elapsed text are held.
            if (!seeking) {
                elapsedText.setText(playerState.getPositionText());
                seekBar.setProgress(playerState.getProgress());
            }
        }
    }

    /**
     * Treats its argument as the new landscape flag, so isNightMode afterwards is the argument or
     * deep mode. It recolors texts, buttons, seek bar, tip view and background, then re-renders
     * the current state so the play/pause icon picks its night or day variant.
     */
    @Override
    public void updateSkin(boolean isNightMode) {
        this.landscape = isNightMode;

        final int primaryText = SkinManager.getInstance().getColor(isNightMode ? R.color.main_playbar_text_color_night : R.color.white);
        ViewBatchUtils.setTextColor(primaryText, titleText, elapsedText);
        // btn_favorite is the bar's next button (onViewClicked plays the next song), so it shows the next icon.
        ViewBatchUtils.setImageResource(R.drawable.vertical_next_selector, favoriteButton);
        ViewBatchUtils.setImageResource(isNightMode ? R.drawable.vertical_pre_blue_selector : R.drawable.vertical_pre_light_selector, previousButton);

        final int secondaryText = SkinManager.getInstance().getColor(isNightMode ? R.color.play_bar_seek_bar_color : R.color.play_bar_seek_bar_color2);
        ViewBatchUtils.setTextColor(secondaryText, durationText);

        final int tertiaryText = SkinManager.getInstance().getColor(isNightMode ? R.color.vertical_seek_text_color_night : R.color.gray5);
        ViewBatchUtils.setTextColor(tertiaryText, artistText);

        if (seekBar != null) {
            Drawable seekbarBackground = isNightMode ? SkinManager.getInstance().getDrawable(R.drawable.kwcar_seek_progressbar_red)
                    : SkinManager.getInstance().getDrawable(R.drawable.kwcar_seek_progressbar_red_dark);
            seekBar.setProgressDrawable(seekbarBackground);
            seekBar.setThumb(SkinManager.getInstance().getDrawable(R.drawable.kwcar_seek_seekbar_thumb));
        }

        TipView vc = getViewController();
        if (vc != null) {
            vc.setDarkMode(isNightMode);
        }
        int containerBg = SkinManager.getInstance().getColor(isNightMode ? R.color.play_bar_bg_color_dark : R.color.play_bar_bg_color);
        ViewBatchUtils.setBackgroundColor(containerBg, container);

        updatePlayModeText();
        updatePlayerState(PlayerStateManager.getInstance().getPlayerState());
    }

    @Override
    public void setSoundEffectVisibility(int visibility) {
        if (soundEffectButton != null) {
            soundEffectButton.setVisibility(visibility);
        }
    }

    /**
     * Only during a user drag (seeking) is the elapsed text rewritten here, reading progress as
     * milliseconds: 125000 gives sec = 125 % 60 = 5 and min = 2, formatted through the
     * text_elapsed string. Minutes are not wrapped, so 3725000 gives min = 62.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (seeking) {
            final int sec = (progress / 1000) % 60;
            final int min = progress / 60000;
            String timeString = StringUtils.format(
                    activity.getString(R.string.text_elapsed),
                    min, sec);
            elapsedText.setText(timeString);
        }
    }

    /**
     * From here on, updateProgress stops overwriting the position and elapsed text while the
     * finger is down.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    /**
     * Sends the final bar position to the player, then keeps seeking true for another 600 ms, so
     * progress ticks arriving in that window do not move the bar or the elapsed text.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        final int playType = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
        // Play type 4 seeks through IxroVikPlayHelper and every other type through ServiceHub,
        // both with the raw seek bar progress.
        if (playType == 4) {
            IxroVikPlayHelper.getInstance().seekTo(seekBar.getProgress());
        } else {
            ServiceHub.getInstance().seek(seekBar.getProgress());
        }

        MessageManager.getInstance().postDelayed(600, new MessageManager.Subscriber() {

            @Override
            public void call() {
                seeking = false;
            }
        });
    }

    /**
     * Acts only when the view exists and the value changes, so repeated BUFFERING states do not
     * restart the animation. Because the field starts false, a first call with false leaves the
     * view at its layout visibility. Showing the view tints the drawable and starts it; hiding it
     * stops the drawable.
     */
    public void setLoading(boolean loading) {
        if (loadingView != null && this.loading != loading) {
            this.loading = loading;
            if (loading) {
                loadingView.setVisibility(View.VISIBLE);
                if (loadingAnimation != null) {
                    updateButtonIcons();
                    loadingAnimation.start();
                }
            } else {
                loadingView.setVisibility(View.GONE);
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
            }
        }
    }

    /**
     * Progress ticks skip the icon, spinner and text refresh that a full state change does.
     */
    private void onPlayerStateChanged(PlayerState playerState) {
        updateProgress(playerState);
    }

    public TipView getViewController() {
        return viewController;
    }

    /**
     * Clearing the static loader and cover options makes the next construction rebuild them, and
     * updateCover skips loads until then.
     */
    @Override
    public void release() {
        TorroLiaTipPresenter.INSTANCE.clearView();
        PlayerStateManager.getInstance().removePlayerStateListener(stateListener);
        PlayerStateManager.getInstance().removeProgressListener(coverListener);
        CircleImageUtils.removeCircleView(coverImage);
        activity = null;
        imageLoader = null;
        coverOptions = null;
    }

    /**
     * Tips follow the bar: any visibility other than VISIBLE, including INVISIBLE, hides them.
     */
    @Override
    public void setVisibility(int visibility) {
        container.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            TorroLiaTipPresenter.INSTANCE.showTips();
        } else {
            TorroLiaTipPresenter.INSTANCE.hideTips();
        }
    }
}
