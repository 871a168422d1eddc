/*
 * Base play control bar: inflates a layout chosen by getLayout, looks up the playlist, previous,
 * play/pause, next, like and mode buttons, and forwards their clicks to one BarButtonListener. The
 * constructor runs getLayout, findViews and bindListeners in that order, so subclasses override
 * these hooks and the hooks execute before any subclass field initializer. Previous, play/pause
 * and next each forward at most one click per second. Clicks made while the listener is null are
 * dropped.
 */
package cn.zenrevik.kwmusiccar.ui.widget.player;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.zenrevik.kwmusiccar.play.PlayerController2;
import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.tencent.wecar.skin.res.SkinResources;
import com.tencent.wecar.utils.ScreenUtils2;

/**
 * 播放控制控制栏
 * 
 */
public class PlayControlBar extends ConstraintLayout {

    /**
     * Read at click time rather than when the handlers are bound, so setBarButtonClickListener
     * still takes effect when called after construction.
     */
    protected BarButtonListener buttonListener;
    protected ImageView playlistButton, prevButton, playPauseButton, nextButton, likeButton, modeButton;

    private long lastPrevClickTime = 0;
    private long lastNextClickTime = 0;
    /**
     * One stamp per button, so a fast next click does not block a previous or play/pause click.
     */
    private long lastPlayPauseClickTime = 0;

    /**
     * Pressed state of the lyric button, kept here so that subclasses share it; it has no
     * initializer, so a value written during construction is not overwritten.
     */
    protected boolean lyricPressed;

    public PlayControlBar(Context context) {
        this(context, null);
    }

    public PlayControlBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before init because findViews looks up children of this layout;
        // getLayout is overridable, so a subclass picks the layout at this point.
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        init();
    }

    private void init() {
        findViews();
        bindListeners();
    }

    protected int getLayout() {
        return ScreenUtils2.isLongScreen((Activity) getContext()) ? R.layout.long_layout_play_control_bar
            : R.layout.layout_play_control_bar;
    }

    protected void findViews() {
        // 播放列表
        playlistButton = findViewById(R.id.play_control_bar_playlist);
        // 上一首
        prevButton = findViewById(R.id.play_control_bar_prev);

        playPauseButton = findViewById(R.id.play_control_bar_play_pause);
        likeButton = findViewById(R.id.play_control_bar_like);
        modeButton = findViewById(R.id.play_control_bar_mode);
        // The play/pause icon starts from the player's live state, so a bar created during
        // playback shows pause.
        if (PlayerController2.getInstance().isPlaying()) {
            playPauseButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_play_bar_pause));
            playPauseButton.setContentDescription(getContext().getString(R.string.desc_state_play));
        } else {
            playPauseButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_play_bar_play));
            playPauseButton.setContentDescription(getContext().getString(R.string.desc_state_pause));
        }
        // 下一首
        nextButton = findViewById(R.id.play_control_bar_next);

        ProgressBar prepareProgress = findViewById(R.id.play_control_bar_buffering);

    }

    protected void bindListeners() {
        if (playlistButton != null) {
            playlistButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonListener != null) {
                        buttonListener.onPlaylistClick(v);
                    }
                }
            });
        }
        // Previous, play/pause and next are used without null checks, so every layout must contain
        // them, while the playlist button is optional.
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug("PlayControlBar", "mPrevImage click: " + buttonListener);
                if (buttonListener != null) {
                    long currentClickTime = SystemClock.elapsedRealtime();
                    // A click 999 ms after the last forwarded one is logged and dropped, while one
                    // at 1000 ms or later passes and moves the stamp.
                    if (currentClickTime - lastPrevClickTime >= 1000) {
                        buttonListener.onPrevClick(v);
                        lastPrevClickTime = currentClickTime;
                    } else {
                        Logger2.debug("PlayControlBar", "mPrevImage click ignore");
                    }
                }
            }
        });
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug("PlayControlBar", "mPlayPauseImage click: " + buttonListener);
                if (buttonListener != null) {
                    long currentClickTime = SystemClock.elapsedRealtime();
                    if (currentClickTime - lastPlayPauseClickTime >= 1000) {
                        buttonListener.onPlayPauseClick(v);
                        lastPlayPauseClickTime = currentClickTime;
                    } else {
                        Logger2.debug("PlayControlBar", "mPlayPauseImage click ignore");
                    }
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug("PlayControlBar", "mNextImage click: " + buttonListener);
                if (buttonListener != null) {
                    long currentClickTime = SystemClock.elapsedRealtime();
                    if (currentClickTime - lastNextClickTime >= 1000) {
                        buttonListener.onNextClick(v);
                        lastNextClickTime = currentClickTime;
                    } else {
                        Logger2.debug("PlayControlBar", "mNextImage click ignore");
                    }
                }
            }
        });
    }

    /**
     * Does nothing here; only bars that have a lyric button override it.
     */
    public void setLyricDisabled() {
        // 由带歌词按钮的子类实现
    }

    public void setBarButtonClickListener(BarButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * resId is resolved through SkinResources, so the image follows the active skin.
     */
    public void setPlayPauseImage(int resId) {
        playPauseButton.setImageDrawable(SkinResources.getDrawable(resId));
    }

    public void setPrevEnabled(boolean enabled) {

        prevButton.setEnabled(enabled);
    }

    public void setNextEnabled(boolean enabled) {

        nextButton.setEnabled(enabled);
    }

    public void setPlayPauseEnabled(boolean enabled) {
        playPauseButton.setEnabled(enabled);
    }
}
