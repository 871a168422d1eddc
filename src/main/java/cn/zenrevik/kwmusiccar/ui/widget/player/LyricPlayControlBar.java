/*
 * A MusicPlayControlBar variant that inflates the lyric bar layout for normal or long screens and
 * adds forward and backward buttons. Each click passes a fixed amount of 15000 to the inherited
 * buttonListener, but only when that listener is a ControlBarListener.
 */
package cn.zenrevik.kwmusiccar.ui.widget.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.kwmusiccar.ui.R;

import com.tencent.wecar.utils.ScreenUtils2;

public class LyricPlayControlBar extends MusicPlayControlBar {

    private ImageView forwardButton, backwardButton;

    public LyricPlayControlBar(Context context) {
        this(context, null);
    }

    public LyricPlayControlBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LyricPlayControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Chooses the long-screen layout in the same way as the other control bars; the context must
     * be an Activity for the cast.
     */
    @Override
    protected int getLayout() {
       if (ScreenUtils2.isLongScreen((Activity) getContext())) {
           return R.layout.long_layout_play_control_lyric_bar;
       } else {
           return R.layout.layout_play_control_lyric_bar;
       }
    }

    /**
     * Either button is null when the inflated layout lacks its id, and bindListeners checks for
     * that.
     */
    @Override
    protected void findViews() {
        super.findViews();
        forwardButton = findViewById(R.id.lyric_control_bar_forward);
        backwardButton = findViewById(R.id.lyric_control_bar_backward);
    }

    /**
     * Base listeners are bound first. The type check runs at click time, so a listener set later
     * still works, and a listener of another type makes the clicks do nothing.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();
        if (forwardButton != null) {
            forwardButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonListener instanceof ControlBarListener) {
                        ((ControlBarListener) buttonListener).onForward(v, 15000L);
                    }
                }
            });
        }

        if (backwardButton != null) {
            backwardButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonListener instanceof ControlBarListener) {
                        ((ControlBarListener) buttonListener).onBackward(v, 15000L);
                    }
                }
            });
        }
    }

}
