package cn.zenrevik.ixrovik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrevik.base.util.StringUtils;
import seekbar.SkipTimeListener;

/**
 * The slider of the audiobook skip-time dialog. The left half of the track sets how much of a
 * chapter's head is skipped (0 at the left end), the right half how much of its tail (0 at the
 * right end); each half stands for the track length in milliseconds, and no skip goes past the
 * maximum skip time. Times move in whole seconds.
 */
public class SkipTimeSeekBar extends View {
    private final SeekThumb headThumb = new SeekThumb(true);
    private final SeekThumb tailThumb = new SeekThumb(false);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint skipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long maxSkipTime = Long.MAX_VALUE;
    private float trackLength = 1;
    private SeekThumb dragging;
    private SkipTimeListener skipTimeListener;

    public SkipTimeSeekBar(Context context) {
        this(context, null);
    }

    public SkipTimeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkipTimeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        skipPaint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        skipPaint.setStrokeWidth(4 * density);
        skipPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setMaxSkipTime(long maxSkipTime) {
        this.maxSkipTime = Math.max(0, maxSkipTime);
        setHeadTime(headThumb.getTime());
        setTailTime(tailThumb.getTime());
    }

    public void setTrackLength(float trackLength) {
        this.trackLength = Math.max(1, trackLength);
        invalidate();
    }

    public void setHeadTime(long time) {
        updateTime(headThumb, time);
    }

    public void setTailTime(long time) {
        updateTime(tailThumb, time);
    }

    public long getSkipTime(boolean head) {
        return (head ? headThumb : tailThumb).getTime();
    }

    /** The skip time as minutes and seconds, e.g. 65000 ms gives "01:05". */
    public String getSkipTimeText(boolean head) {
        long seconds = getSkipTime(head) / 1000;
        return StringUtils.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setSkipTimeListener(SkipTimeListener listener) {
        this.skipTimeListener = listener;
    }

    private void updateTime(SeekThumb thumb, long time) {
        long limit = Math.min(maxSkipTime, (long) trackLength);
        long clamped = Math.max(0, Math.min(limit, time));
        if (clamped == thumb.getTime()) {
            return;
        }
        thumb.setTime(clamped);
        invalidate();
        if (skipTimeListener != null) {
            if (thumb.isHead()) {
                skipTimeListener.onHeadTimeChanged(this);
            } else {
                skipTimeListener.onTailTimeChanged(this);
            }
        }
    }

    private float thumbRadius() {
        return getHeight() / 4f;
    }

    private float halfWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius()) / 2f;
    }

    private float startX() {
        return getPaddingLeft() + thumbRadius();
    }

    private float endX() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float thumbX(SeekThumb thumb) {
        float offset = thumb.getTime() / trackLength * halfWidth();
        return thumb.isHead() ? startX() + offset : endX() - offset;
    }

    private long timeAt(SeekThumb thumb, float x) {
        float offset = thumb.isHead() ? x - startX() : endX() - x;
        float time = offset / Math.max(1, halfWidth()) * trackLength;
        return Math.round(time / 1000f) * 1000L;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(startX(), y, endX(), y, trackPaint);
        float headX = thumbX(headThumb);
        float tailX = thumbX(tailThumb);
        canvas.drawLine(startX(), y, headX, y, skipPaint);
        canvas.drawLine(tailX, y, endX(), y, skipPaint);
        float radius = thumbRadius();
        canvas.drawCircle(headX, y, headThumb.isPressed() ? radius * 1.2f : radius, thumbPaint);
        canvas.drawCircle(tailX, y, tailThumb.isPressed() ? radius * 1.2f : radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The half that is touched picks the thumb; each thumb stays in its own half.
                float middle = (startX() + endX()) / 2f;
                dragging = x <= middle ? headThumb : tailThumb;
                dragging.setPressed(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                if (skipTimeListener != null) {
                    skipTimeListener.onThumbSelected(dragging);
                    skipTimeListener.onStartTrackingTouch(this);
                }
                updateTime(dragging, timeAt(dragging, x));
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null) {
                    updateTime(dragging, timeAt(dragging, x));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != null) {
                    SeekThumb released = dragging;
                    dragging = null;
                    released.setPressed(false);
                    invalidate();
                    if (skipTimeListener != null) {
                        skipTimeListener.onThumbReleased(released);
                        skipTimeListener.onStopTrackingTouch(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
