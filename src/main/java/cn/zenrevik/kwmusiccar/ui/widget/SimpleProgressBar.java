/*
 * Draws a pill-shaped bar in one fill color and, depending on a mode set by setProgress or
 * setFinished, dims part or all of it with a DST_IN mask. setProgress stores a clamped 0..1
 * fraction and switches to progress mode, setFinished picks one of two end modes, and both call
 * invalidate so onDraw repaints. onSizeChanged caches the size, bounds and corner radius that
 * onDraw and drawProgress read, so drawing relies on a size pass having run first.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class SimpleProgressBar extends View {

    private int height;
    private int width;
    private float cornerRadius;
    private RectF bounds;
    // 比例：0~1
    private float progress = 0;

    private final RectF progressRect = new RectF();

    /**
     * One of the Mode constants; it decides which branch onDraw takes.
     */
    private int mode = Mode.PROGRESS;

    private final Paint fillPaint;
    private final Paint maskPaint;
    private final PorterDuffXfermode dstInXfermode;

    public SimpleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 禁用硬件加速
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#FFFFDF1F"));

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Under DST_IN only this color's alpha matters: 0x99 of 255 keeps about 60% of the fill's
        // opacity wherever the mask is drawn.
        maskPaint.setColor(Color.parseColor("#99000000"));
        dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        mode = Mode.PROGRESS;
    }

    /**
     * true selects FINISHED, which dims the whole bar; false selects FAILED, which draws the whole
     * bar at full opacity.
     */
    public void setFinished(boolean finished) {
        if (finished) {
            mode = Mode.FINISHED;
        } else {
            mode = Mode.FAILED;
        }
        invalidate();
    }

    public void setProgress(float progress) {
        this.mode = Mode.PROGRESS;
        // Clamps into 0..1, e.g. 1.4 becomes 1 and -0.2 becomes 0; a NaN fails both tests and is
        // stored as is.
        if (progress > 1) {
            this.progress = 1;
        } else if (progress < 0) {
            this.progress = 0;
        } else {
            this.progress = progress;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mode) {
            case Mode.FINISHED:
                // An end of 0 makes the mask span the whole width, so the entire bar shows at the
                // dimmed opacity.
                drawProgress(canvas, 0);
                break;
            case Mode.PROGRESS:
                // Converts the fraction to pixels: progress 0.25 on a 400 px bar dims pixels
                // 100..400 and leaves 0..100 at full color.
                float progressEnd = progress * width;
                drawProgress(canvas, progressEnd);
                break;
            case Mode.FAILED:
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
                break;
        }
    }

    /**
     * 绘制剩余空余部分
     */
    private void drawProgress(Canvas canvas, float progressEnd) {
        // Paints the full rounded fill, then draws the mask from progressEnd to the right edge
        // with DST_IN, which scales the fill's alpha only inside that rectangle, leaving the part
        // left of progressEnd untouched.
        int saveCount = canvas.save();

        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);

        maskPaint.setXfermode(dstInXfermode);

        progressRect.set(progressEnd, 0, width, height);
        canvas.drawRect(progressRect, maskPaint);

        // Clears the xfermode so the shared paint is back in normal mode after each draw.
        maskPaint.setXfermode(null);

        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        // Half the height via an int shift, e.g. 20 px gives radius 10 so both ends are full
        // semicircles; an odd 21 also gives 10.
        cornerRadius = height >> 1;
        bounds = new RectF(0, 0, width, height);
    }

    private static class Mode {

        private static final int FINISHED = 2;
        private static final int PROGRESS = 1;
        private static final int FAILED = 4;
    }
}
