/*
 * Extends the support SeekBar so it can be laid out and drawn turned a quarter turn, with its
 * start at the bottom. Measurement and size changes swap width and height before reaching the
 * superclass, and drawing rotates the canvas, so the superclass still handles a horizontal bar.
 * Touches are handled here instead: the position maps straight to progress, and lifting the finger
 * is reported through OnTouchBarListener.
 */
package cn.zenrevik.kwmusiccar.ui.widget.soundeffect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.zenrevik.kwmusiccar.ui.R;

public class VerticalSeekBar extends AppCompatSeekBar {

    public interface OnTouchBarListener {
        void onTouchRelease();
    }

    /**
     * This stays false when there are no attributes. When attributes exist, it defaults to true.
     */
    private boolean vertical;
    private OnTouchBarListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if(attrs == null){
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar);
        vertical = typedArray.getBoolean(R.styleable.VerticalSeekBar_isVertical, true);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas c) {
        if (vertical) {
            c.save();
            c.rotate(-90);
            // Rotating by -90 degrees and then shifting by the height maps the superclass's
            // horizontal drawing so that its start lies at the bottom.
            c.translate(-getHeight(), 0);
            super.onDraw(c);
            c.restore();
        } else {
            super.onDraw(c);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        if (vertical) {
            // The specs are passed swapped so the superclass measures a horizontal bar, and the
            // result is swapped back.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (vertical) {
            super.onSizeChanged(h, w, oldh, oldw);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        int sliderp;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:

                if (vertical) {
                    // Y grows downward, so the top maps to max and the bottom to 0. For example,
                    // max 100, height 400 and y 100 give 100 − 25 = 75.
                    sliderp = getMax() - (int) (getMax() * event.getY() / getHeight());
                } else {
                    sliderp = (int) (getMax() * event.getX() / getWidth());
                }
                setProgress(sliderp);
                // Re-running the size hook sends the current size through the swap above, so the
                // superclass lays out its drawables again for the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            default:
                break;
        }

        // Only ACTION_UP reports a release. A cancelled gesture neither updates progress nor calls
        // the listener.
        if(event.getAction() == MotionEvent.ACTION_UP){
            if(listener != null){
                listener.onTouchRelease();
            }
        }

        return true;
    }

    /**
     * The value is applied as raw progress, so it equals a percentage only when max is 100.
     */
    public void setCustomPercent(int percent){
        setProgress(percent);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public void setOnTouchBarListener(OnTouchBarListener listener){
        this.listener = listener;
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }
}
