package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The now-playing progress bar: KwRangeSeekBar under the names the play screen uses, with the
 * trial range, the buffered part, a thumb of a fixed size and its own seek listener.
 */
public class ProgressSeekBar extends KwRangeSeekBar {
    private int thumbSize;

    public interface OnSeekListener {
        void onProgressChanged(ProgressSeekBar seekBar, int progress, boolean fromUser);

        void onStartTracking(ProgressSeekBar seekBar);

        void onStopTracking(ProgressSeekBar seekBar);
    }

    public ProgressSeekBar(Context context) {
        super(context);
    }

    public ProgressSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSeekListener(final OnSeekListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(ProgressSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTracking(ProgressSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTracking(ProgressSeekBar.this);
            }
        });
    }

    public void setBarHeight(int height) {
        setTrackHeight(height);
    }

    public void setBufferColor(int color) {
        setSecondaryColor(color);
    }

    public void setTryColor(int color) {
        setHighlightColor(color);
    }

    /** Marks the trial part (ms) of a song of the duration. */
    public void setTryRange(int tryStart, int tryEnd, int duration) {
        setRange(tryStart, tryEnd, duration);
    }

    public void clearTryRange() {
        clearRange();
    }

    /** The thumb is drawn this many pixels wide and high, whatever its own size. */
    public void setThumbSize(int size) {
        this.thumbSize = size;
        if (getThumb() != null) {
            setThumb(getThumb());
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        if (thumb != null && thumbSize > 0 && !(thumb instanceof LayerDrawable)) {
            LayerDrawable sized = new LayerDrawable(new Drawable[]{thumb});
            sized.setLayerSize(0, thumbSize, thumbSize);
            thumb = sized;
        }
        super.setThumb(thumb);
    }
}
