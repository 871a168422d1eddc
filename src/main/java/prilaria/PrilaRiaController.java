/*
 * Drives the mini-player bar of YoungModeActivity from PlayerStateManager. The constructor looks
 * up the bar's views, builds cover-loading options with a rounded placeholder, registers a state
 * listener, then draws the current state and cover. State changes set the title to the app name
 * and switch the button icon and loading indicator. Cover changes reload the cover image. Clicks
 * on two buttons go through ClickGuard to PlayController. release must be called to stop receiving
 * state updates.
 */
package prilaria;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.CornerBitmapDrawable;
import app.image.GlideCacheUtil;
import app.imageloader.skin.ImageRequestBuilder;
import app.log.LogManager;
import app.playback3.PlayController;
import app.playcontrol.PlayerStateUtil;
import app.skin.ColorTintHelper;
import app.skin.SkinManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.ClickGuard;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.youngmode.YoungModeActivity;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

public class PrilaRiaController {
    private ImageView coverView;
    private TextView titleView;
    private ImageView nextButton;
    private ImageView playPauseButton;
    private View rootView;
    private LoadView loadView;
    /**
     * Set only when the loading view's drawable is Animatable. It stays null otherwise, so start,
     * stop and tinting are skipped.
     */
    private Animatable loadingAnimation;
    /**
     * Last loading state applied, so setLoading ignores calls that would not change it.
     */
    private boolean loading;
    private KwRequestOptions requestOptions;
    private ImageRequestBuilder imageLoader;
    private YoungModeActivity activity;

    /**
     * Cover changes reload the cover from the manager's current state, not from an argument. Seek
     * and content-type events are handed to PlayerStateUtil together with this listener.
     */
    private final PlayerStateManager.PlayerStateListener playerListener = new PlayerStateManager.PlayerStateListener() {
        @Override
        public void onCoverChanged() {
            LogManager.debug(TAG, "[onCoverChanged]");
            loadCover(PlayerStateManager.getInstance().getPlayerState());
        }

        @Override
        public void onStateChanged(PlayerState state) {
            LogManager.debug(TAG, "PlayerStateChangeListener");
            updatePlayerState(state);
        }

        @Override
        public void onSeek(int percent) {
            PlayerStateUtil.onSeek(this, percent);
        }

        @Override
        public void onContentTypeChanged() {
            PlayerStateUtil.onContentTypeChanged(this);
        }
    };

    private static final String TAG="PrilaRiaController";

    private View.OnClickListener clickListener = v -> handleClick(v);

    public PrilaRiaController(YoungModeActivity a) {
        // Delegates with articleMode set to false.
        this(a, false);
    }
    public PrilaRiaController(YoungModeActivity a, boolean articleMode) {
        this(a, articleMode, R.drawable.album_icon_default);
    }

    /**
     * Views and image options are set up before addListener, refresh and onCoverChanged run,
     * because those calls immediately use titleView, nextButton, coverView and imageLoader.
     */
    public PrilaRiaController(YoungModeActivity a, boolean articleMode, int defaultCover) {
        activity = a;
        rootView = a.findViewById(R.id.mini_player_container);
        rootView.setOnClickListener(clickListener);
        coverView = a.findViewById(R.id.music_cover);
        final int radius = a.getResources().getDimensionPixelOffset(R.dimen.player_cover_radius_YG);
        // The same rounded drawable serves as both placeholder and error image, so a missing or
        // failed cover still shows a rounded default.
        CornerBitmapDrawable cornerDrawable = new CornerBitmapDrawable(a, R.drawable.article_default);
        cornerDrawable.setRadiusPercent(radius);
        cornerDrawable.setShape(2);
        requestOptions = GlideCacheUtil.getDefaultOptions().placeholder(cornerDrawable).error(cornerDrawable).build().lock();
        imageLoader = GlideCacheUtil.getFragmentActivityManager(a);
        nextButton = a.findViewById(R.id.bt_right);
        playPauseButton = a.findViewById(R.id.play_pause);
        loadView = a.findViewById(R.id.player_loading);
        // The loading view may be absent from the layout, so it and its animation are optional
        // everywhere below.
        if (loadView != null) {
            if (loadView.getDrawable() != null && loadView.getDrawable() instanceof Animatable) {
                loadingAnimation = (Animatable) loadView.getDrawable();
            }
        }
        // Initial icon, shown until refresh applies the real state a few steps later.
        playPauseButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.kw_play_btn_stop));
        titleView = a.findViewById(2131232025);
        titleView.setFocusable(true);
        titleView.setTextColor(SkinManager.getInstance().getColor(R.color.deep_mode_white));

        nextButton.setOnClickListener(clickListener);
        playPauseButton.setOnClickListener(clickListener);
        ViewBatchUtils.setClickListener(clickListener, a.findViewById(R.id.article_cover_container_YG));
        PlayerStateManager.getInstance().addListener(playerListener);
        refresh();
        playerListener.onCoverChanged();
    }

    /**
     * Uses only the view id. bt_right toggles play/pause and play_pause plays the next item with
     * the touchscreen origin code. Both share one ClickGuard key, and a rejected click returns
     * early. The root container and cover container also route here, but their ids match no case,
     * so those clicks do nothing.
     */
    private static void handleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_right: {
                if (!ClickGuard.canClick("click_can_excute")) {
                    return;
                }
                PlayController.getInstance().togglePlayPauseDefault();
                break;
            }
            case R.id.play_pause: {
                if (!ClickGuard.canClick("click_can_excute")) {
                    return;
                }
                PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getCode());
                break;
            }
        }

    }

    /**
     * Puts the loading image on nextButton and tints the loading animation with the skin colour.
     * The instanceof check is needed because Animatable is an interface and is not guaranteed to
     * be a Drawable.
     */
    private void showPlaceholder() {
        if (nextButton != null) {
            nextButton.setImageResource(R.drawable.player_loading);
        }
        if (loadingAnimation instanceof Drawable) {
            int color = SkinManager.getInstance().getColor(R.color.skin_CRGO2);
            ColorTintHelper.getInstance().tintDrawable((Drawable) loadingAnimation, color);
        }
    }

    private void loadCover(PlayerState state) {
        // A null state or a null local path both become an empty string, so the loader never
        // receives null and falls back to the placeholder and error options.
        String cover = state == null ? "" : state.getCoverLocalPath();
        cover = cover != null ? cover : "";
        if (coverView != null) {
            imageLoader.loadUrl(cover).apply(requestOptions).into(coverView);
        }
    }

    /**
     * The state is dereferenced at once and must not be null. PLAYING and INIT clear loading and
     * show the pause or play icon. BUFFERING only turns loading on, which leaves nextButton
     * showing the loading image set by showPlaceholder. Any other status shows the play icon
     * without touching the loading flag.
     */
    private void updatePlayerState(PlayerState state) {
        LogManager.debug(TAG, "updatePlayerState:" + state.getStatus());
        ViewBatchUtils.setTextCharSequence(state.getAppName(), titleView);

        switch (state.getStatus()) {
            case PLAYING:
                setLoading(false);
                if (nextButton != null) {
                    nextButton.setImageResource(R.drawable.kw_m_music_pause_btn);
                }
                break;
            case INIT:
                setLoading(false);
                if (nextButton != null) {
                    nextButton.setImageResource(R.drawable.kw_m_music_play_btn);
                }
                break;
            case BUFFERING:
                setLoading(true);
                break;
            default:
                if (nextButton != null) {
                    nextButton.setImageResource(R.drawable.kw_m_music_play_btn);
                }
                break;
        }
    }

    /**
     * Unregisters the listener so the manager no longer calls back into these views, and drops the
     * activity reference.
     */
    public void release() {
        PlayerStateManager.getInstance().removeListener(playerListener);
        activity = null;
    }

    /**
     * Does nothing without a loading view or when the state is unchanged. Switching on makes the
     * view visible, and only when an animation exists does it also set the placeholder icon and
     * start the animation.
     */
    public void setLoading(boolean b) {
        if (loadView != null && loading != b) {
            loading = b;
            if (b) {
                loadView.setVisibility(View.VISIBLE);
                if (loadingAnimation != null) {
                    showPlaceholder();
                    loadingAnimation.start();
                }
            } else {
                loadView.setVisibility(View.GONE);
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
            }
        }
    }

    /**
     * Pulls the manager's current state and redraws from it, the same path that state-change
     * events take.
     */
    public void refresh() {
        updatePlayerState(PlayerStateManager.getInstance().getPlayerState());
    }
}
