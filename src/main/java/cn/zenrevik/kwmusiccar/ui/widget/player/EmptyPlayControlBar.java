/*
 * A PlayControlBar variant that inflates the empty-state bar layout for normal or long screens and
 * exposes its lyric image view.
 */
package cn.zenrevik.kwmusiccar.ui.widget.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.zenrevik.kwmusiccar.ui.R;

import com.tencent.wecar.utils.ScreenUtils2;

public class EmptyPlayControlBar extends PlayControlBar {

    public ImageView lyricView;

    public EmptyPlayControlBar(Context context) {
        this(context, null);
    }

    public EmptyPlayControlBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EmptyPlayControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the long-screen layout when ScreenUtils2 reports one; the cast requires the view's
     * context to be an Activity.
     */
    @Override
    protected int getLayout() {
       if (ScreenUtils2.isLongScreen((Activity) getContext())) {
           return R.layout.long_layout_play_control_empty_bar;
       }else{
           return R.layout.layout_play_control_empty_bar;
       }
    }

    /**
     * Base lookups run first; lyricView is null if the chosen layout has no view with that id.
     */
    @Override
    protected void findViews() {
        super.findViews();

        lyricView = findViewById(R.id.play_control_bar_lyric);
    }
}
