/*
 * Draws 360 SparkleField bars, one per degree around the centre. drawBars creates each field at
 * angle i × angleStep the first time and feeds it that sample's value. drawContent draws every
 * field at the current radius from the model's centre. onColorChanged recolours the shared paint
 * and ignores 0.
 */
package app.spectrum2;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.ui.spectrum.drawtask.SpectrumDrawTask;

import spinner.SparkleField;

public class WaveDrawTask extends SpectrumDrawTask {
    private SparkleField[] bars;
    private Paint barPaint;

    public WaveDrawTask() {
        this.maxValue = DensityUtils.dpToPx(35.0F);
        this.barPaint = new Paint();
        this.barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.barPaint.setColor(defaultColor);
        this.barPaint.setStrokeWidth(DensityUtils.dpToPx(1.0F));
        this.barPaint.setStrokeCap(Paint.Cap.ROUND);
        this.barPaint.setAntiAlias(true);
        this.smooth = false;
        this.sampleCount = 360;
        this.extraSize = DensityUtils.dpToPx(15.0F);
        this.bars = new SparkleField[this.sampleCount];
    }

    @Override
    public void drawBars(double[] spectrum) {
        if (spectrum != null && spectrum.length >= 1) {
            // With 360 samples, angleStep is exactly 1 degree.
            float angleStep = SafeMathUtils.safeDivideFloat(360.0F, this.sampleCount);

            // Reads spectrum[i] up to sampleCount, so the frame must hold at least 360 values.
            for(int i = 0; i < this.sampleCount; ++i) {
                if (this.bars[i] == null) {
                    this.bars[i] = new SparkleField((float)i * angleStep, 16);
                }

                double v = spectrum[i];
                // Any value below 2 is set to 1. For example, 1.7 becomes 1.0, while 2.0 stays.
                if (v < 2.0D) {
                    v = 1.0D;
                }

                this.bars[i].update(v);
            }

        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        // drawBars fills every entry in one pass, so a non-null first entry means the fields
        // exist.
        if (this.bars != null && this.bars[0] != null) {
            int len = this.bars.length;

            for(int i = 0; i < len; ++i) {
                this.bars[i].draw(canvas, this.barPaint, this.radius, this.model.getCenterX(), this.model.getCenterY());
            }

        }
    }

    @Override
    public void onColorChanged(int color) {
        if (color != 0) {
            this.barPaint.setColor(color);
        }
    }
}
