/*
 * Draws a vertical track with a thumb and turns drags on the thumb into scroll distances for a
 * host list. The host calls updateThumb with the visible fraction and the total content height;
 * this sizes the thumb and sets the pixel-to-content scale. As content scrolls, the host calls
 * setOffset to move the thumb. Dragging never moves the thumb itself: each move is scaled and
 * passed to the ScrollBarHost given to setScrollCallback, and large jumps are split into delayed
 * page-sized calls.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.skin.SkinManager;
import cn.zenrevik.kwmusiccar.R;

public class CommonScrollBar extends View {
    private RectF trackRect;//轨道
    private RectF thumbRect;//拖动块

    private Paint trackPaint;//轨道画笔
    private Paint thumbPaint;//拖动块画笔

    /**
     * Thumb distance in pixels below the top padding edge; only setOffset changes it.
     */
    private int offset = 0;//拖动块偏移

    private float thumbLength = 300;//拖动块长度
    /**
     * Lower bound for thumbLength in updateThumb.
     */
    private float minThumbLength = 3;//最小拖动块变化长度

    private float scrollRatio = 1;//滑动比率
    /**
     * Content pixels per track pixel (totalHeight / trackLen), applied to drag distances.
     */
    private float scrollScale = 1;

    private boolean dragging = false;//拖动状态
    private float lastTouchY;//上一次点击位置

    /**
     * Height of the touch band centred on the thumb when the thumb is shorter than this.
     */
    private int minHitHeight = 80;//实际响应区域

    /**
     * Largest content distance sent to the host in one call during a drag.
     */
    private int pageStep = 6000;

    private ScrollBarHost scrollCallback;

    public interface ScrollBarHost {
        void scrollContentBy(float distance);
    }

    public CommonScrollBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        int trackColor = SkinManager.getInstance().getColor(R.color.global_grey2);//轨道颜色
        int thumbColor = SkinManager.getInstance().getColor(R.color.global_grey3);//拖动块颜色
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonScrollBar);
            // Both branches read the same two styled attributes; only the fallback thumb color
            // depends on deep mode.
            if (SkinManager.getInstance().isDeepMode()) {
                trackColor = a.getColor(R.styleable.CommonScrollBar_trackColorDeep, SkinManager.getInstance().getColor(R.color.global_track_color_deep));
                thumbColor = a.getColor(R.styleable.CommonScrollBar_thumbColorDeep, SkinManager.getInstance().getColor(R.color.global_thumb_color_deep));
            } else {
                trackColor = a.getColor(R.styleable.CommonScrollBar_trackColorDeep, SkinManager.getInstance().getColor(R.color.global_track_color_deep));
                thumbColor = a.getColor(R.styleable.CommonScrollBar_thumbColorDeep, SkinManager.getInstance().getColor(R.color.global_thumb_color));
            }
            a.recycle();
        }
        trackRect = new RectF();
        thumbRect = new RectF();

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(1f);

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStrokeWidth(1f);
    }

    public boolean isTouchOnThumb(float y) {
        float yRel;
        float padding_top = getPaddingTop();
        yRel = y - padding_top;//计算是否于拖动块交互
        boolean touched;
        // A thumb taller than minHitHeight is hit anywhere along its length; a shorter one gets a
        // band of minHitHeight centred on it. Example: offset 100 and thumbLength 40 give a centre
        // of 120 and a hit range of 80 to 160.
        touched = (thumbLength > minHitHeight) ? ((yRel >= offset) && (yRel <= (offset + thumbLength))) :
                ((yRel >= ((offset + thumbLength / 2f - minHitHeight / 2f)) && yRel <= (offset + thumbLength / 2f + minHitHeight / 2f)));
        return touched;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        invalidate();
    }

    public void updateThumb(float ratio, int totalHeight) {
        // Recomputes only when the ratio changes, and it reads the measured height, so it has to
        // run after measurement.
        if (scrollRatio != ratio) {
            scrollRatio = ratio;
            //计算轨道长度，去掉paddingTop，paddingBottom
            float trackLen = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            // Example: a measured height of 500 with 10 px top and bottom padding gives trackLen
            // 480. A ratio of 0.25 then gives a 120 px thumb, and totalHeight 1920 gives
            // scrollScale 4.
            thumbLength = (int) (trackLen * ratio);

            if (thumbLength < minThumbLength) {
                thumbLength = minThumbLength;
            }
            // Only the bottom changes; the top stays at the top padding set in onMeasure.
            thumbRect.bottom = thumbRect.top + thumbLength;
            scrollScale = totalHeight * 1f / trackLen;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float curTrack = offset;
        canvas.drawRoundRect(trackRect, 13, 13, trackPaint);
        // The track is drawn in place. The canvas is then shifted by offset, so the thumb
        // rectangle, which is anchored at the top padding, lands at its scrolled position.
        canvas.translate(0, curTrack);
        canvas.drawRoundRect(thumbRect, 13, 13, thumbPaint);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Inset by half a pixel so the 1 px stroke of FILL_AND_STROKE stays inside the padding
        // edges.
        float rMargin = getMeasuredWidth() - getPaddingEnd() - 0.5f;
        float lMargin = getPaddingStart() + 0.5f;
        // Both rectangles are rebuilt on each measure, keeping the current thumbLength.
        thumbRect = new RectF(lMargin, getPaddingTop(), rMargin, getPaddingTop() + thumbLength);
        trackRect = new RectF(lMargin, getPaddingTop(), rMargin, getMeasuredHeight() - getPaddingBottom());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Only a press inside the hit band starts a drag. Other presses still record their
                // position, but the moves that follow are ignored.
                if (isTouchOnThumb(event.getY())) {
                    dragging = true;
                } else {
                    dragging = false;
                }
                lastTouchY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    //拖动变化量
                    float delta = event.getY() - lastTouchY;
                    //越界处理
                    if (offset + delta + thumbLength > getMeasuredHeight()) {
                        // Clamps the move so the thumb's bottom does not pass the view's measured
                        // height.
                        delta = getMeasuredHeight() - offset - thumbLength;
                    }

                    //比例增加
                    delta = delta * scrollScale;

                    lastTouchY = event.getY();
                    // Example: a scaled delta of 13000 gives moveVal 2 and dir 1, so two 6000
                    // steps are posted at 0 and 20 ms and the 1000 remainder is sent at once. A
                    // delta of -13000 floors to -3, giving three -6000 steps and a +5000
                    // remainder, which still sum to -13000.
                    if (Math.abs(delta) > pageStep) {//变化量过大时分步滚动

                        int moveVal = Math.abs((int) Math.floor(delta / pageStep));
                        final int dir = delta >= 0 ? 1 : -1;
                        for (int i = 0; i < moveVal; i++) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollCallback.scrollContentBy(pageStep * dir);
                                }
                            }, i * 20);
                        }
                        // The remainder is sent immediately, before any posted step runs.
                        // scrollCallback is called without a null check here, so it must be set
                        // before the user drags.
                        scrollCallback.scrollContentBy(delta - pageStep * dir * moveVal);

                    } else {
                        scrollCallback.scrollContentBy(delta);
                    }
                }
                break;
            }
            default: {
                // Up, cancel and any other action end the drag.
                lastTouchY = 0;
                dragging = false;
            }
        }
        // Always consumes the event so this view receives the whole gesture.
        return true;
    }

    public void setScrollCallback(ScrollBarHost scrollCallback) {
        this.scrollCallback = scrollCallback;
    }
}
