package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The play progress bar: a rounded track with the buffered part, the played part (a gradient of
 * two colours) and a highlighted range (the trial part of a song), under the seek bar's thumb.
 * Positions in milliseconds map to progress on a 0..1000 scale (posToProgress/progressToPos).
 */
public class KwRangeSeekBar extends SeekBar {
    /** Progress steps of the bar for a whole song. */
    public static final int PROGRESS_MAX = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float trackHeight;
    private int trackColor = 0x33ffffff;
    private int secondaryColor = 0x66ffffff;
    private int progressStartColor = 0xffffffff;
    private int progressEndColor = 0xffffffff;
    private int highlightColor = 0x99ffffff;
    /** The highlighted range as fractions of the bar; equal ends mean none. */
    private float rangeStart;
    private float rangeEnd;
    private int seekMode;

    public KwRangeSeekBar(Context context) {
        this(context, null);
    }

    public KwRangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public KwRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackHeight = 4 * getResources().getDisplayMetrics().density;
        // The bars are drawn here; the seek bar itself draws only the thumb.
        setProgressDrawable(null);
        setBackground(null);
    }

    /** Progress (0..1000) of a position in a song of the duration, both in ms. */
    public static int posToProgress(int pos, int duration) {
        if (duration <= 0 || pos <= 0) {
            return 0;
        }
        return (int) Math.min(PROGRESS_MAX, (long) pos * PROGRESS_MAX / duration);
    }

    /** Position in ms of a progress (0..1000) in a song of the duration. */
    public static int progressToPos(int progress, int duration) {
        if (duration <= 0 || progress <= 0) {
            return 0;
        }
        return (int) ((long) progress * duration / PROGRESS_MAX);
    }

    /** 0 lets the user seek; any other mode shows the progress only. */
    public void setSeekMode(int mode) {
        this.seekMode = mode;
    }

    public void setTrackHeight(float height) {
        this.trackHeight = height;
        invalidate();
    }

    public void setTrackColor(int color) {
        this.trackColor = color;
        invalidate();
    }

    public void setProgressColors(int startColor, int endColor) {
        this.progressStartColor = startColor;
        this.progressEndColor = endColor;
        invalidate();
    }

    public void setSecondaryColor(int color) {
        this.secondaryColor = color;
        invalidate();
    }

    public void setThumbColor(int color) {
        if (getThumb() != null) {
            getThumb().setTint(color);
        }
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
        invalidate();
    }

    /** Highlights the part of the bar between the two positions (ms) of a song of the duration. */
    public void setRange(int start, int end, int duration) {
        if (duration <= 0 || end <= start) {
            clearRange();
            return;
        }
        rangeStart = Math.max(0f, Math.min(1f, start / (float) duration));
        rangeEnd = Math.max(0f, Math.min(1f, end / (float) duration));
        invalidate();
    }

    public void clearRange() {
        rangeStart = 0;
        rangeEnd = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (seekMode != 0) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float width = right - left;
        if (width > 0) {
            float top = (getHeight() - trackHeight) / 2f;
            float bottom = top + trackHeight;
            float radius = trackHeight / 2f;
            int max = Math.max(1, getMax());
            paint.setShader(null);
            paint.setColor(trackColor);
            rect.set(left, top, right, bottom);
            canvas.drawRoundRect(rect, radius, radius, paint);
            if (rangeEnd > rangeStart) {
                paint.setColor(highlightColor);
                rect.set(left + width * rangeStart, top, left + width * rangeEnd, bottom);
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
            paint.setColor(secondaryColor);
            rect.set(left, top, left + width * Math.min(1f, getSecondaryProgress() / (float) max), bottom);
            canvas.drawRoundRect(rect, radius, radius, paint);
            float played = left + width * Math.min(1f, getProgress() / (float) max);
            if (played > left) {
                paint.setShader(new LinearGradient(left, 0, played, 0, progressStartColor, progressEndColor, Shader.TileMode.CLAMP));
                rect.set(left, top, played, bottom);
                canvas.drawRoundRect(rect, radius, radius, paint);
                paint.setShader(null);
            }
        }
        super.onDraw(canvas);
    }
}
