/*
 * Draws 128 radial bars around the cover from a 384-sample spectrum. Each bar has a bright inner
 * line, a longer gradient line fading to transparent, a faint glow line, and two short outer ticks
 * whose spread follows a neighbouring sample. drawBars builds the bars on the first call after a
 * layout and updates them in place afterwards. Between frames, onPause slowly pulls each pair of
 * ticks together. refreshLayout, drawBars, onPause and drawContent all lock on the class object
 * around the shared bar list. extractColor derives a dim and a bright tone from the cover bitmap;
 * onColorChanged and refreshLayout then use them for the gradient and the bright line.
 */
package app.spectrum2;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.palette.graphics.Palette;

import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.ui.spectrum.drawtask.SpectrumDrawTask;

import spinner.GradientStroke;

import java.util.ArrayList;
import java.util.List;

public class ShineDrawTask extends SpectrumDrawTask {
    private float strokeWidth;
    private float baseRadius;
    private float padding = DensityUtils.dpToPx(7f);
    private float minBarLength = DensityUtils.dpToPx(7f);
    private float tickHalfWidth = 1;
    /**
     * Gradient positions: full dimColor at the start, 90% alpha dimColor at 0.45 of the length,
     * transparent at the end.
     */
    private float[] gradientStops = new float[]{0, 0.45f, 1};
    private float angleStep = 0;
    protected Paint brightPaint;
    protected Paint gridPaint;
    protected Paint glowPaint;
    protected int [] gradientColors;
    private List<GradientStroke> bars;
    private Camera camera2 = new Camera();
    private Matrix matrix = new Matrix();
    private int frameIndex = 0;
    protected int dimColor;
    protected int brightColor;
    private boolean enabled = true;
    private float offset2 = 0;
    private boolean animating = true;

    public ShineDrawTask() {
        sampleCount = 384;
        // 128 bars, 360 / 128 = 2.8125 degrees apart.
        angleStep = SafeMathUtils.safeDivideFloat(360, 128);
        smooth = false;
        sampleMode = false;

        extraSize = DensityUtils.dpToPx(10f);

        bars = new ArrayList<>(128);

        strokeWidth = 10;

        brightPaint = new Paint();
        brightPaint.setAntiAlias(true);
        brightPaint.setStrokeWidth(strokeWidth);
        brightPaint.setStrokeCap(Paint.Cap.BUTT);

        // refreshLayout and onColorChanged replace this with three colours, one per entry in
        // gradientStops.
        gradientColors = new int[]{0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff, 0};

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeCap(Paint.Cap.BUTT);
        gridPaint.setColor(0xffffffff);
        gridPaint.setAlpha(50);
        gridPaint.setStrokeWidth(1);
        gridPaint.setStyle(Paint.Style.STROKE);

        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
        glowPaint.setStrokeWidth(strokeWidth);
        glowPaint.setStrokeCap(Paint.Cap.BUTT);
        glowPaint.setColor(0xffffffff);
    }

    @Override
    public void onColorChanged(int color) {
        if (color == 0) {
            return;
        }
        // The bright line and the gradient take brightColor and dimColor as last set by
        // extractColor; only grid and glow use the passed colour, at alpha 50 and 25.
        brightPaint.setColor(brightColor);

        gridPaint.setColor(color);
        gridPaint.setAlpha(50);

        glowPaint.setColor(color);
        glowPaint.setAlpha(25);

        gradientColors = new int[]{dimColor, SpectrumDrawTask.withAlpha(0.9f,dimColor), 0};
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        synchronized (ShineDrawTask.class) {
            // An empty list makes the next drawBars rebuild all bars through initBars at the new
            // radius.
            bars.clear();
        }

        if (model != null) {
            // Example: a cover half size of 100, a margin of 60 and a radius of 110, with 14 px
            // for minBarLength and padding, give max(120, 138) = 138.
            baseRadius = Math.max((model.getCoverHalfSize() + (model.getMarginRadius() / 3f)),
                    radius + minBarLength + padding);
            maxValue = Math.max(model.getMarginRadius() * 2f / 3f, minBarLength + padding);
            gradientColors = new int[]{dimColor, SpectrumDrawTask.withAlpha(0.9f,dimColor), 0};

            gridPaint.setColor(currentColor);
            gridPaint.setAlpha(50);

            glowPaint.setColor(currentColor);
            glowPaint.setAlpha(25);
        }
    }

    private void initBars(double[] amplitudes) {
        for (int i = 0, j = 0; i < 128; i++, j += 3) {
            float angle = i * angleStep;
            GradientStroke stroke = new GradientStroke();
            // GradientStroke fields are used as they stand: strokeWidth stores this bar's angle
            // and angle stores its length, floored at 2.
            stroke.strokeWidth = angle;
            // The index j % 110 + j / 110 stays at or below 112: bar 50 gives j = 150 and index
            // 41, and bar 127 gives j = 381 and index 54.
            double value = amplitudes[j % 110 + (j / 110)];
            // A short sample shrinks to 0.65 of its size here but grows by 1.6 in updateBars.
            if (value < minBarLength) {
                value *= 0.65f;
            }
            stroke.angle = Math.max(value, 2);
            stroke.innerBounds = createLinePoints(radius, radius + stroke.angle, angle);
            stroke.endBounds = createLinePoints(radius, radius + value / 0.45f, angle);

            // The ticks and the glow line take neighbouring samples (j+1 and j+2, mod 128) and are
            // built at 0 degrees; drawContent rotates them into place.
            double value2 = amplitudes[SafeMathUtils.safeRemainderInt((j + 1), 128)] * 2;
            stroke.outerBounds = createLinePoints(baseRadius - (value2 / 2), baseRadius + (value2 / 2), 0);

            double value3 = amplitudes[SafeMathUtils.safeRemainderInt((j + 2), 128)] * 1.5;
            stroke.startBounds = createLinePoints(radius, radius + Math.max(minBarLength, value3), 0);

            // Only a bar whose scaled value exceeds minBarLength gets a gradient shader and a
            // gradient line.
            stroke.enabled = value > minBarLength;
            if (stroke.enabled) {
                stroke.applyShader(new LinearGradient(stroke.endBounds.getLeft(), model.getCenterY(), stroke.endBounds.getRight(), model.getCenterY(), gradientColors, gradientStops, Shader.TileMode.CLAMP), strokeWidth);
            }
            bars.add(stroke);
        }
    }

    private void updateBars(double[] amplitudes) {
        for (int i = 0, j = 0; i < 128; i++, j += 3) {
            float angle = i * angleStep;
            GradientStroke stroke = bars.get(i);
            stroke.strokeWidth = angle;
            double value = amplitudes[j % 110 + (j / 110)];
            if (value < minBarLength) {
                value *= 1.6f;
            }
            stroke.angle = Math.max(value, 2);

            stroke.innerBounds = createLinePoints(radius, radius + stroke.angle * limit, angle);
            stroke.endBounds = createLinePoints(radius, radius + value / 0.45f + 10, angle);

            double value2 = amplitudes[SafeMathUtils.safeRemainderInt((j + 1), 128)] * 2;
            stroke.outerBounds = createLinePoints(baseRadius - (value2 / 2), baseRadius + (value2 / 2), 0);

            double value3 = amplitudes[SafeMathUtils.safeRemainderInt((j + 2), 128)] * 1.5;
            stroke.enabled = value > minBarLength;
            stroke.startBounds = createLinePoints(radius, radius + Math.max(minBarLength, value3), 0);

            if (stroke.enabled) {
                stroke.applyShader(new LinearGradient(stroke.endBounds.getLeft(), model.getCenterY(), stroke.endBounds.getRight(), model.getCenterY(), gradientColors, gradientStops, Shader.TileMode.CLAMP), strokeWidth);
            }
        }
    }

    @Override
    public void drawBars(double[] amplitudes) {
        synchronized (ShineDrawTask.class) {
            animating = true;
            // Fewer than 128 bars means a rebuild; otherwise bar i is updated in place.
            if (bars.size() < 128) {
                initBars(amplitudes);
            } else {
                updateBars(amplitudes);
            }
        }
    }

    @Override
    protected void onPause() {
        // Once every pair of ticks has met, calls return at once until drawBars sets animating
        // again.
        if (!animating)
            return;

        synchronized (ShineDrawTask.class) {
            animating = false;

            // 外圈刻度逐帧向中间收拢，直到两端重合
            for (int i = 0; i < bars.size(); i++) {
                GradientStroke stroke = bars.get(i);
                // Each call closes a pair of ticks by 1 px, so ticks 6 px apart meet after 6
                // calls; animating stays true while any pair is still apart.
                if (stroke.outerBounds.getLeft() < stroke.outerBounds.getRight()) {
                    stroke.outerBounds.setLeft(stroke.outerBounds.getLeft() + 0.5f);
                    stroke.outerBounds.setRight(stroke.outerBounds.getRight() - 0.5f);
                    animating = true;
                }
            }
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (canvas != null) {

            synchronized (ShineDrawTask.class) {
                int nums = bars.size();
                // Nothing is drawn until the full set of 128 bars exists.
                if (nums < 128)
                    return;

                for (int i = 0; i < nums; i++) {
                    GradientStroke stroke = bars.get(i);

                    canvas.save();
                    // Ticks and glow lines were built at 0 degrees, so the canvas is turned by the
                    // bar's angle plus 40 before drawing them.
                    canvas.rotate(stroke.strokeWidth + 40, model.getCenterX(), model.getCenterY());

                    if (stroke.outerBounds != null) {
                        // Each tick is a 2 px line across the radius, one at each end of the outer
                        // bounds.
                        canvas.drawLine(stroke.outerBounds.getLeft(), stroke.outerBounds.getTop() - tickHalfWidth, stroke.outerBounds.getLeft(), stroke.outerBounds.getTop() + tickHalfWidth, gridPaint);
                        canvas.drawLine(stroke.outerBounds.getRight(), stroke.outerBounds.getBottom() - tickHalfWidth, stroke.outerBounds.getRight(), stroke.outerBounds.getBottom() + tickHalfWidth, gridPaint);
                    }

                    if(stroke.startBounds != null) {
                        canvas.drawLine(stroke.startBounds.getLeft(), stroke.startBounds.getTop(), stroke.startBounds.getRight(), stroke.startBounds.getBottom(), glowPaint);
                    }

                    canvas.restore();
                }

                // The gradient and inner lines already carry their angle, so they are drawn
                // unrotated, gradient first and the bright line on top.
                for (int i = 0; i < nums; i++) {
                    GradientStroke stroke = bars.get(i);

                    if (stroke.enabled) {
                        if (stroke.endBounds != null) {
                            try {
                                stroke.paint.setStrokeWidth(strokeWidth);
                                canvas.drawLine(stroke.endBounds.getLeft(), stroke.endBounds.getTop(), stroke.endBounds.getRight(), stroke.endBounds.getBottom(), stroke.paint);
                            }catch (Throwable e){

                            }
                        }
                    }

                    if (stroke.innerBounds != null) {
                        canvas.drawLine(stroke.innerBounds.getLeft(), stroke.innerBounds.getTop(), stroke.innerBounds.getRight(), stroke.innerBounds.getBottom(), brightPaint);
                    }
                }
            }
        }
    }

    @Override
    public boolean isActive() {
        // Stays true while bars have arrived or ticks are still closing in.
        return animating;
    }

    @Override
    public int extractColor(Bitmap bitmap) {
        // Once cachedColor differs from defaultColor, it is returned without analysing the bitmap.
        if (cachedColor != SpectrumDrawTask.defaultColor) {
            return cachedColor;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            LogUtil.logInfo("getColor", "--getColor---bmp is " + (bitmap == null ? "null" : " Recycled:" + bitmap.isRecycled()));
            return SpectrumDrawTask.defaultColor;
        }
        Palette.Swatch swatch;
        try {
            Palette palette = Palette.from(bitmap).generate();
            if (palette == null)
                return SpectrumDrawTask.defaultColor;

            // Swatches are tried in this order: dominant, muted, vibrant, then the first non-null
            // one.
            swatch = palette.getDominantSwatch();
            if (swatch == null)
                swatch = palette.getMutedSwatch();
            if (swatch == null)
                swatch = palette.getVibrantSwatch();
            if (swatch == null) {
                for (Palette.Swatch s : palette.getSwatches()) {
                    if (s != null) {
                        swatch = s;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            LogManager.errorWithThrowable("ShineDrawTask", " m:getColor ", ex);
            return SpectrumDrawTask.defaultColor;
        }

        if (swatch == null) {
            LogUtil.logInfo("getColor", "--getColor---swatch is null");
            return SpectrumDrawTask.defaultColor;
        }

        float[] hsv = new float[3];
        Color.colorToHSV(swatch.getRgb(), hsv);
        // Near-grey colours (saturation under 0.02) stay grey; otherwise saturation 0.5 becomes
        // 0.395. Brightness is squeezed into 0.55–0.77, so a value of 1 gives 0.77.
        hsv[1] = (hsv[1] < 0.02f) ? 0f : hsv[1] * 0.63f + 0.08f;
        hsv[2] = (hsv[2] * 0.22f) + 0.55f;
        int dimColor = Color.HSVToColor(hsv);
        // dimColor feeds the bar gradients the next time they are rebuilt.
        this.dimColor = dimColor;

        float hsv_L[] = new float[3];
        Color.colorToHSV(swatch.getRgb(), hsv_L);
        hsv_L[1] = ((hsv_L[1]) < 0.02f ? 0f : hsv_L[1] * 0.63f + 0.08f);
        // The bright tone uses the same saturation with brightness in 0.75–0.97, and it is what
        // the method returns.
        hsv_L[2] = hsv_L[2] * 0.22f + 0.75f;
        this.brightColor = Color.HSVToColor(hsv_L);
        return brightColor;
    }
}
