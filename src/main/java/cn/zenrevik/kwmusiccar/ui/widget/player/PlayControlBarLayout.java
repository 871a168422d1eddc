/*
 * Keeps a single control bar as its child and swaps it to match the current media: an empty bar
 * for no media, a MusicPlayControlBar for mixed flow or song items, and a NonMusicPlayControlBar
 * for everything else. The music and non-music bars are built lazily and then reused. currentBar
 * records which of them was shown last, and the enabled-state and image setters route to that bar.
 * The listener from setControlBarListener is given to a bar only when that bar is created.
 */
package cn.zenrevik.kwmusiccar.ui.widget.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseMediaBean;
import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.tencent.wecar.skin.res.SkinResources;

public class PlayControlBarLayout extends FrameLayout {

    private enum CurrentBar {
        PLAY_BAR,
        MUSIC_BAR,
    }
    /**
     * Copied into a bar only when it is created, so setControlBarListener must run before the
     * first updateBar that builds a bar; later changes do not reach bars that already exist.
     */
    private BarButtonListener barListener;

    private NonMusicPlayControlBar playBar;
    private MusicPlayControlBar musicBar;
    /**
     * Stays null until non-null media arrives, and null media leaves it unchanged even while the
     * empty bar is shown.
     */
    private CurrentBar currentBar;
    private EmptyPlayControlBar emptyBar;

    public PlayControlBarLayout(@NonNull Context context) {
        this(context, null);
    }

    public PlayControlBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayControlBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * 更新播控栏
     * 
     * @param mediaBean 当前媒体数据
     */
    public void updateBar(BaseMediaBean mediaBean) {
        // 根据数据类型决定显示哪个控制栏

        if (mediaBean == null) {
            // For null media, an empty bar is added when nothing is shown, any other child is
            // replaced by a new empty bar, and an existing empty bar is left alone.
            if (getChildCount() == 0) {
                addEmptyBar();
            } else if (!(getChildAt(0) instanceof EmptyPlayControlBar)) {
                removeAllViews();
                addEmptyBar();
            }
            return;
        }

        // Mixed flow items take the music bar whatever their item type, because this check comes
        // first.
        if ("mixed_flow_item_type".equals(mediaBean.getMixedFlowType())) {
            if (musicBar == null) {
                musicBar = new MusicPlayControlBar(getContext());
                musicBar.setBarButtonClickListener(barListener);
            }
            if (getChildCount() == 0) {
                addView(musicBar);
            } else if (getChildAt(0) == playBar || getChildAt(0) == emptyBar) {
                removeView(getChildAt(0));
                addView(musicBar);
            }
            currentBar = CurrentBar.MUSIC_BAR;
        } else if (mediaBean.getItemType().equals("song")) {
            if (musicBar == null) {
                musicBar = new MusicPlayControlBar(getContext());
                musicBar.setBarButtonClickListener(barListener);
            }
            if (getChildCount() == 0) {
                addView(musicBar);
            } else if (getChildAt(0) == playBar || getChildAt(0) == emptyBar) {
                removeView(getChildAt(0));
                addView(musicBar);
            }
            currentBar = CurrentBar.MUSIC_BAR;
        } else {
            //非音乐类
            if (playBar == null) {
                playBar = new NonMusicPlayControlBar(getContext());
                playBar.setBarButtonClickListener(barListener);
            }
            if (getChildCount() == 0) {
                addView(playBar);
            } else if (getChildAt(0) == musicBar || getChildAt(0) == emptyBar) {
                removeView(getChildAt(0));
                addView(playBar);
            }
            currentBar = CurrentBar.PLAY_BAR;
        }
    }

    /**
     * 设置暂停播放按钮是否可点击
     *
     * @param enabled 是否可点击
     */
    public void setPlayPauseEnabled(boolean enabled) {
        // Does nothing before the first non-null media, since currentBar is still null then.
        if (currentBar == CurrentBar.PLAY_BAR) {
            playBar.setPlayPauseEnabled(enabled);
        } else if (currentBar == CurrentBar.MUSIC_BAR) {
            musicBar.setPlayPauseEnabled(enabled);
        }
    }

    public PlayControlBar getCurrentBar() {
        if (currentBar == CurrentBar.PLAY_BAR) {
            return playBar;
        } else if (currentBar == CurrentBar.MUSIC_BAR) {
            return getMusicControlBar();
        }
        // Null until updateBar has seen non-null media.
        return null;
    }

    public MusicPlayControlBar getMusicControlBar() {
        return musicBar;
    }

    public void setControlBarListener(BarButtonListener buttonListener) {
        this.barListener = buttonListener;
    }


    /**
     * Goes to the music bar whenever it exists, even while the non-music bar is on screen, so the
     * pressed state is already right when the music bar returns.
     */
    public void setLyricImageBackground(boolean pressed) {
        if (musicBar != null) {
            musicBar.setLyricImageBackground(pressed);
        }
    }

    public void setLyricButtonEnabled(boolean enabled) {
        if (currentBar == CurrentBar.PLAY_BAR) {
            // 非音乐播控栏没有歌词按钮
        } else if (currentBar == CurrentBar.MUSIC_BAR) {
            musicBar.setLyricButtonEnabled(enabled);
        }
    }

    public void setPlayPauseImage(int resId) {
        if (currentBar == CurrentBar.PLAY_BAR) {
            Logger2.debug("PlayControlBarLayout", "setPlayPauseImage PLAY_BAR");
            playBar.setPlayPauseImage(resId);
        } else if (currentBar == CurrentBar.MUSIC_BAR) {
            Logger2.debug("PlayControlBarLayout", "setPlayPauseImage MUSIC_BAR");
            musicBar.setPlayPauseImage(resId);
        } else {
            // Logged as an error rather than thrown.
            Logger2.error("PlayControlBarLayout", "setPlayPauseImage control bar has not been initialized");
        }
    }

    private void addEmptyBar() {
        // A new empty bar is built on each call, and its play/pause, like and mode buttons are
        // given fixed inactive icons; these fields are used without null checks, so its layout
        // must contain them.
        emptyBar = new EmptyPlayControlBar(getContext());
        emptyBar.playPauseButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_play_bar_play_empty));
        emptyBar.likeButton.setImageDrawable(SkinResources.getDrawable(R.drawable.m_like_disable));
        emptyBar.modeButton.setImageDrawable(SkinResources.getDrawable(R.drawable.m_playall_disable));
        emptyBar.likeButton2.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_play_bar_lyric_disable));
        addView(emptyBar);
    }

}
