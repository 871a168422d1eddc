/*
 * A circular close button whose background is a DelayCloseDrawable built from push resource
 * dimensions and colours looked up by name. The drawable is created in the constructor through
 * initBackground, and setProgressSize later recolours it.
 */
package cn.zenrevik.kwmusiccar.ui.push.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Property;
import android.widget.ImageView;

import cn.zenrevik.kwmusiccar.push.PushResources;

@SuppressLint("AppCompatCustomView")
public class DelayCloseView extends ImageView {

    private DelayCloseDrawable drawable;

    /**
     * Delegates to the two-argument constructor so both creation paths build the background.
     */
    public DelayCloseView(Context context) {
        this(context, null);
    }

    /**
     * 创建环形背景并设置为该 View 的背景。
     */
    public void initBackground() {
        // Resources are looked up by string name and type, so renaming any of these three
        // resources breaks this lookup.
        drawable = new DelayCloseDrawable(
                PushResources.getDimension(PushResources.getIdentifier("tai_delay_close_bg_ring_width", "dimen")),
                PushResources.getColor(PushResources.getIdentifier("tai_push_delay_close_bg_ring_color", "color")),
                PushResources.getColor(PushResources.getIdentifier("tai_push_delay_close_progress_ring_color", "color"))
        );
        setBackground(drawable);
    }

    public DelayCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Property<DelayCloseDrawable, Float>(Float.class, "progress") {
            @Override
            public Float get(DelayCloseDrawable o) {
                return o.getProgress();
            }

            @Override
            public void set(DelayCloseDrawable o, Float value) {
                o.setProgress(value.floatValue());
            }
        };
        // In the layout editor the constructor returns early, so drawable stays null and
        // setProgressSize must not be called there.
        if (isInEditMode()) {
            return;
        }
        setWillNotDraw(false);
        initBackground();
    }

    /**
     * Despite its name, this forwards two colours to the drawable. It needs initBackground to have
     * run first.
     */
    public void setProgressSize(int progressColor, int textColor) {
        drawable.setColors(progressColor, textColor);
    }
}
