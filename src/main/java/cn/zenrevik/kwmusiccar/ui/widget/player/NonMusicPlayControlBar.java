/*
 * Play control bar for non-music content that keeps all base buttons and behaviour and only
 * supplies its own layout, with a long-screen variant chosen through the Activity context.
 */
package cn.zenrevik.kwmusiccar.ui.widget.player;

import android.app.Activity;
import android.content.Context;

import cn.zenrevik.kwmusiccar.ui.R;

import com.tencent.wecar.utils.ScreenUtils2;

/**
 * 非音乐内容的播控栏
 * 
 */
public class NonMusicPlayControlBar extends PlayControlBar {

    public NonMusicPlayControlBar(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return ScreenUtils2.isLongScreen((Activity) getContext()) ? R.layout.long_layout_nonmusic_play_control_bar
            : R.layout.layout_nonmusic_play_control_bar;
    }
}
