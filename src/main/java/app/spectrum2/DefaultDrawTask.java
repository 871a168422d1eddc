/*
 * Draws one faint white disc just outside the album cover. The spectrum values are not used.
 * adjustSize picks a cover size when none is set, drawBars sets radius to half the cover plus 2
 * dp, and drawContent fills that circle.
 */
package app.spectrum2;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.ui.spectrum.drawtask.SpectrumDrawTask;

public class DefaultDrawTask extends SpectrumDrawTask {
    private Paint glowPaint;

    public DefaultDrawTask() {
        this.extraSize = DensityUtils.dpToPx(2.0F);
        this.glowPaint = new Paint();
        this.glowPaint.setStyle(Paint.Style.FILL);
        this.glowPaint.setAntiAlias(true);
        // -1 is opaque white as an ARGB int. The alpha of 11 out of 255 then makes the disc nearly
        // transparent.
        this.glowPaint.setColor(-1);
        this.glowPaint.setAlpha(11);
    }

    @Override
    public synchronized void updateSpectrum(double[] spectrum) {
    }

    @Override
    public void adjustSize() {
        if (this.model != null && this.model.getHeight() > 0) {
            // The cover is sized only while it has no size yet, that is, a size below 1.
            if (this.model.getCoverSize() < 1) {
                float w = this.model.getWidth() * 0.74F;
                float fallback = this.model.getHeight() * 0.83F;
                float hmax = this.model.getMaxHeight() * 0.83F;
                float hmin = this.model.getHeight() * 0.92F;
                // The cover takes the smallest of 74% of the width, 83% of the max height and 92%
                // of the height. For example, width 1000, height 600 and max height 800 give 740,
                // 664 and 552, so the cover is 552.
                if (hmax >= hmin) {
                    hmax = hmin;
                }

                if (hmax <= w) {
                    w = hmax;
                }

                // fall back to 83% of the height when the size exceeds 92% of it
                this.model.updateCoverSize((int)(w <= hmin ? w : fallback));
            }
        }
    }

    @Override
    public void drawBars(double[] spectrum) {
        // The radius is recomputed every frame, so a new cover size shows on the next frame.
        this.radius = this.model.getCoverHalfSize() + this.extraSize;
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Nothing is drawn until drawBars has set a positive radius.
        if (this.radius > 0.0F) {
            canvas.drawCircle(this.model.getCenterX(), this.model.getCenterY(), this.radius, this.glowPaint);
        }

    }
}
