/*
 * Extends the base play control bar with like, play mode and lyric buttons, and keeps their icons
 * in step with the current media, the player and the active skin. The superclass constructor
 * inflates the layout and then calls findViews and bindListeners, so these overrides run before
 * this class's field initializers. findViews reads the current media's "hot" extra to seed the
 * like state. Clicks go to the shared buttonListener, but like and mode clicks are forwarded only
 * when it is a MusicBarButtonListener. While attached, the bar listens for skin changes and then
 * redraws every button from live state.
 */
package cn.zenrevik.kwmusiccar.ui.widget.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseMediaBean;
import cn.zenrevik.kwmusiccar.play.PlayProxy;
import cn.zenrevik.kwmusiccar.play.PlayerController2;
import cn.zenrevik.kwmusiccar.playlist.PlayListManager2;
import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.tencent.wecar.skin.loader.SkinManager;
import com.tencent.wecar.skin.res.SkinResources;
import com.tencent.wecar.utils.ScreenUtils2;

/**
 * 音乐播控栏
 * 
 */
public class MusicPlayControlBar extends PlayControlBar implements SkinManager.SkinChangeListener {

    /**
     * These three fields have no initializers because findViews assigns them during the superclass
     * constructor; an initializer here would run afterwards and overwrite them with null.
     */
    protected ImageView lyricButton;
    protected ImageView likeButton2;
    protected ImageView modeButton2;

    /**
     * Last value passed to setLiked, kept so that setLikeEnabled(true) can restore the right icon
     * after the disabled icon was shown.
     */
    private boolean liked;

    /**
     * Elapsed-realtime stamp of the last forwarded like click, used for a one second debounce
     * against the next click.
     */
    private long lastLikeClickTime = 0;
    /**
     * Song-type flag last passed to setMixedFlowBar, replayed on skin change when the current
     * media is a mixed flow item.
     */
    private boolean mixedFlow;

    public MusicPlayControlBar(Context context) {
        this(context, null);
    }

    public MusicPlayControlBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MusicPlayControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void findViews() {
        super.findViews();
        lyricButton = findViewById(R.id.play_control_bar_lyric);
        likeButton2 = findViewById(R.id.play_control_bar_like);
        modeButton2 = findViewById(R.id.play_control_bar_mode);
        // Runs inside the superclass constructor, so the like icon matches the current media as
        // soon as the bar exists; with no current media the button keeps its layout icon.
        BaseMediaBean mediaBean = PlayListManager2.getInstance().getCurrentMedia();
        if (mediaBean != null) {
            // An extras "hot" value of 1 means liked; any other value shows the item as not liked.
            boolean enjoy = mediaBean.getExtras().getInt("hot") == 1;
            Logger2.debug("MusicPlayControlBar", "initBarView like is: " + enjoy);
            setLiked(enjoy);
        }


    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        if (likeButton2 != null) {
            likeButton2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonListener instanceof MusicBarButtonListener) {
                        long currentClickTime = SystemClock.elapsedRealtime();
                        // Clicks closer than 1000 ms to the last forwarded one are dropped without
                        // moving the stamp, so clicks at 0, 600 and 1100 ms forward only the first
                        // and the third.
                        if (currentClickTime - lastLikeClickTime >= 1000) {

                            ((MusicBarButtonListener) buttonListener).onLikeClick(v);
                            lastLikeClickTime = currentClickTime;
                        }
                    }

                }
            });
        }
        if (modeButton2 != null) {
            modeButton2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode clicks have no debounce and are ignored unless the listener is a
                    // MusicBarButtonListener.
                    if (buttonListener instanceof MusicBarButtonListener) {
                        ((MusicBarButtonListener) buttonListener).onModeClick(v);
                    }
                }
            });
        }
        if (lyricButton != null) {
            lyricButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lyric clicks need only a non-null listener, since onLyricClick is called
                    // through the base listener type.
                    if (buttonListener != null) {
                        buttonListener.onLyricClick(v);
                    }
                }
            });
        }
    }

    @Override
    public void setLyricDisabled() {
        // Returns quietly when the inflated layout has no lyric button.
        if (lyricButton == null) {
            return;
        }
        lyricButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_play_bar_lyric_disable));
    }


    public void updateModeButton() {
        if (modeButton2 != null) {
            // Mode 1 shows loop, 0 shows sequence, and any other value falls through to random;
            // the icon and the spoken description change together.
            int mode = PlayProxy.getInstance().getPlayMode();
            if (mode == 1) {
                modeButton2.setImageDrawable(SkinResources.getDrawable(R.drawable.m_repeat_invalid_normal));
                modeButton2.setContentDescription(getContext().getString(R.string.desc_play_mode_loop));
            } else if (mode == 0) {
                modeButton2.setImageDrawable(SkinResources.getDrawable(R.drawable.m_playall_invalid_name));
                modeButton2.setContentDescription(getContext().getString(R.string.desc_play_mode_sequence));
            } else {
                modeButton2.setImageDrawable(SkinResources.getDrawable(R.drawable.m_random_invalid));
                modeButton2.setContentDescription(getContext().getString(R.string.desc_play_mode_random));
            }
        }
    }


    /**
     * Always re-enables the like button, so a call after setLikeEnabled(false) also undoes the
     * disabled state.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
        if (likeButton2 != null) {
            likeButton2.setEnabled(true);
            likeButton2.setImageDrawable(liked ? SkinResources.getDrawable(R.drawable.favorite_sel) : SkinResources.getDrawable(R.drawable.favorite));
            likeButton2.setContentDescription(liked ? getContext().getString(R.string.desc_favor_on) : getContext().getString(R.string.desc_favor_off));

        }
    }



    @Override
    protected int getLayout() {
        // The context must be an Activity or the cast throws ClassCastException; long screens get
        // their own layout.
        return ScreenUtils2.isLongScreen((Activity) getContext()) ? R.layout.long_layout_play_control_music_bar
            : R.layout.layout_play_control_music_bar;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach limit skin callbacks to the time the bar is
        // in a window.
        SkinManager.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.getInstance().unregister(this);
    }

    public void setLikeEnabled(boolean enabled) {
        if (likeButton2 == null) {
            return;
        }
        // Enabling replays the stored liked flag through setLiked so the selected or unselected
        // icon returns; disabling swaps in the disabled icon and leaves liked unchanged.
        if (enabled) {
            setLiked(liked);
        } else {
            likeButton2.setImageDrawable(SkinResources.getDrawable(R.drawable.m_like_disable));
        }
        likeButton2.setEnabled(enabled);
    }

    public void setLyricEnabled(boolean enabled) {
        if (lyricButton == null) {
            return;
        }
        if (enabled) {
            // The icon follows lyricPressed, set by setLyricImageBackground, so re-enabling keeps
            // the pressed look.
            if (lyricPressed) {
                lyricButton.setImageDrawable(SkinResources.getDrawable(R.drawable.lyric_button_press));
            } else {
                lyricButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_play_bar_lyric_normal));
            }
        } else {
            lyricButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_play_bar_lyric_disable));
        }
        lyricButton.setEnabled(enabled);
    }

    public void setLyricImageBackground(boolean pressed) {
        if (lyricButton == null) {
            return;
        }
        // Stored in the superclass field so that setLyricEnabled and onSkinChanged later redraw
        // the same state.
        this.lyricPressed = pressed;
        if (pressed) {
            lyricButton.setImageDrawable(SkinResources.getDrawable(R.drawable.lyric_button_press));
        } else {
            lyricButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_play_bar_lyric_normal));
        }
    }

    /**
     * Toggles clickability only; unlike setLyricEnabled, the icon stays as it is.
     */
    public void setLyricButtonEnabled(boolean enabled) {
        if (lyricButton != null) {
            lyricButton.setEnabled(enabled);
        }
    }


    /**
     * Song-type content enables like and lyric, and anything else disables both; the mode button
     * is disabled in both cases, so this bar never offers mode switching here.
     */
    public void setMixedFlowBar(boolean isSongType) {
        mixedFlow = isSongType;
        if (isSongType) {
            setLikeEnabled(true);
            setLyricEnabled(true);
        } else {
            setLikeEnabled(false);
            setLyricEnabled(false);
        }
        setModeEnabled(false);
        Logger2.debug("MusicPlayControlBar", "isSongType = " + isSongType);
    }

    /**
     * Enabling redraws from the player's current mode through updateModeButton; disabling shows
     * one fixed disabled icon whatever the mode.
     */
    public void setModeEnabled(boolean enabled) {
        if (modeButton2 == null) {
            return;
        }
        if (enabled) {
            updateModeButton();
        } else {
            modeButton2.setImageDrawable(SkinResources.getDrawable(R.drawable.m_order_disable));
        }
        modeButton2.setEnabled(enabled);
    }

    /**
     * A skin change reloads every drawable, so each button is redrawn from live state: like from
     * the current media, play/pause from the player, mode from PlayProxy and lyric from
     * lyricPressed.
     */
    @Override
    public void onSkinChanged(Resources resources) {
        // 红心状态
        BaseMediaBean mediaBean = PlayListManager2.getInstance().getCurrentMedia();
        if (mediaBean != null) {
            boolean enjoy = mediaBean.getExtras().getInt("hot") == 1;
            Logger2.debug("MusicPlayControlBar", "initBarView like is: " + enjoy);
            setLiked(enjoy);
        }

        // playpause状态
        if (PlayerController2.getInstance().isPlaying()) {
            // Pause icon while playing and play icon otherwise, the same rule the base findViews
            // uses.
            playPauseButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_play_bar_pause));
            playPauseButton.setContentDescription(getContext().getString(R.string.desc_state_play));
        } else {
            playPauseButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_play_bar_play));
            playPauseButton.setContentDescription(getContext().getString(R.string.desc_state_pause));
        }
        // mode状态
        updateModeButton();
        // 歌词
        if (lyricButton != null) {
            if (lyricPressed) {
                lyricButton.setImageDrawable(SkinResources.getDrawable(R.drawable.lyric_button_press));
            } else {
                lyricButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_play_bar_lyric_normal));
            }
        }
        // For mixed flow media, setMixedFlowBar runs last so its enabled or disabled icons
        // overwrite the like, mode and lyric icons drawn just above.
        if (mediaBean != null){
            if ("mixed_flow_item_type".equals(mediaBean.getMixedFlowType())) {
                setMixedFlowBar(mixedFlow);
            }
        }


    }

}
