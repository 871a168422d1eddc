/*
 * Draws a thin ring around the cover, broken by petal-shaped gaps that follow the spectrum, plus a
 * set of moving sparks outside it. drawBars builds one quadrilateral path per loud-enough sample
 * from 120 amplitudes and advances the sparks. drawContent erases the petals out of the ring on a
 * separate layer, then fills and outlines them in currentColor. Sparks, their paint and the clip
 * circle exist only on the Android versions that each use checks, and refreshLayout must run
 * before drawContent so the clip circle is set.
 */
package app.spectrum2;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.ui.spectrum.drawtask.SpectrumDrawTask;

import spinner.Flake;
import spinner.InsetRect;

public class PetalDrawTask extends SpectrumDrawTask {

    private Path[] petalPaths;
    private Flake [] sparks;
    private Paint fillPaint2;
    private PorterDuffXfermode clearMode;
    private Path clipPath;

    private Paint sparkPaint;
    private Camera camera3;
    private Matrix matrix;

    private double total;
    private double mean;
    private double peak;

    private int petalCount;

    public PetalDrawTask() {
        sampleCount = 120;

        smooth = false;

        petalPaths = new Path[sampleCount];

        // Thirty sparks, one every 12 degrees, exist only above Android 6; drawBars, onPause and
        // drawContent check the same version, and onColorChanged checks sparkPaint for null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            petalCount = 30;
            sparks = new Flake[petalCount];

            sparkPaint = new Paint();
            sparkPaint.setAntiAlias(true);
            sparkPaint.setStyle(Paint.Style.STROKE);
            sparkPaint.setStrokeWidth(1);
            sparkPaint.setColor(0xffffffff);
        }

        extraSize = DensityUtils.dpToPx(7f);

        camera3 = new Camera();
        matrix = new Matrix();

        fillPaint2 = new Paint();
        fillPaint2.setAntiAlias(true);
        fillPaint2.setStrokeWidth(1);
        fillPaint2.setStyle(Paint.Style.STROKE);
        fillPaint2.setColor(0x00000000);

        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        // clipOutPath needs Android 8, so clipPath is created only there, and refreshLayout and
        // drawContent use it under the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            clipPath = new Path();
        }
    }

    @Override
    public void onColorChanged(int color) {
        if(color == 0) {
            return;
        }
        if (null != sparkPaint) {
            sparkPaint.setColor(color);
        }
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            clipPath.rewind();
            // The clip circle matches the ring radius, so drawContent hides sparks inside the
            // ring.
            clipPath.addCircle(model.getCenterX(), model.getCenterY(), radius, Path.Direction.CCW);
            clipPath.close();
        }
    }

    @Override
    public void drawBars(double[] amplitude) {
        if (amplitude == null) {
            return;
        }

        total = 0D;
        mean = 0D;
        peak = 0D;
        // radius is recomputed each frame, 7 dp outside the current cover.
        radius = model.getCoverHalfSize() + extraSize;

        // Reads amplitude[0..119], so the array needs at least sampleCount entries.
        for (int i = 0; i < sampleCount; i++) {
            total += amplitude[i];
            if (peak < amplitude[i]) {
                peak = amplitude[i];
            }
        }

        // A near-silent frame returns here, leaving the previous petals and the sparks unchanged.
        if (peak < 1.0D) {
            return;
        }

        mean = SafeMathUtils.safeDivideDouble(total, sampleCount);

        float angleStep = SafeMathUtils.safeDivideFloat(360, sampleCount);

        double maxLimit = model.getMarginRadius();

        for (int i = 0; i < sampleCount; i++) {
            InsetRect p1, p2;
            double value = Math.abs(amplitude[i]);

            // Samples under this mean-based threshold get no petal, and their old path is emptied
            // so drawContent skips it.
            if (value < (mean - SafeMathUtils.safeDivideInt(i, sampleCount) * SafeMathUtils.safeDivideDouble(mean, 2))) {
                //这个阈值太低，此处直接忽略
                if (petalPaths[i] != null) {
                    petalPaths[i].rewind();
                }
                continue;
            }

            if (value > maxLimit) {
                value = maxLimit;
            }

            // Each petal spans from 0.2 × value inside the ring to value × limit outside, between
            // this sample's angle and the next; at i = 119 the remainder wraps to 0 degrees,
            // closing the circle.
            p1 = createLinePoints(radius - value * 0.2f, radius + value * limit, i * angleStep);

            p2 = createLinePoints(radius - value * 0.2f, radius + value * limit, SafeMathUtils.safeRemainderInt((i + 1), sampleCount) * angleStep);
            if (petalPaths[i] == null) {
                petalPaths[i] = new Path();
            } else {
                petalPaths[i].rewind();;
            }
            // Inner and outer points of one edge, then outer and inner of the next, give a closed
            // quadrilateral without crossing sides.
            petalPaths[i].moveTo(p1.getLeft(), p1.getTop());
            petalPaths[i].lineTo(p1.getRight(), p1.getBottom());
            petalPaths[i].lineTo(p2.getRight(), p2.getBottom());
            petalPaths[i].lineTo(p2.getLeft(), p2.getTop());
            petalPaths[i].close();
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            float angleStep2 = SafeMathUtils.safeDivideFloat(360, sparks.length);
            for (int i = 0; i < sparks.length; i++) {
                if (null == sparks[i]) {
                    sparks[i] = new Flake(model.getCoverHalfSize(), i * angleStep2);
                }

                // A spark that has faded restarts at the cover edge on its fixed angle; a visible
                // one keeps moving.
                if(sparks[i].isInvisible()) {
                    sparks[i].reset(model.getCenterX(), model.getCenterY(), model.getCoverHalfSize(), i * angleStep2);
                } else {
                    sparks[i].update(model.getCenterX(), model.getCenterY(), model.getMinHalfSize());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Without new spectrum data, only visible sparks keep moving so they can finish; faded
        // ones are not reset, so no new sparks start.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            for (int i = 0; i < sparks.length; i++) {
                if (null == sparks[i] || sparks[i].isInvisible()) {
                    continue;
                }
                sparks[i].update(model.getCenterX(), model.getCenterY(), model.getMinHalfSize());
            }
        }
    }

    @Override
    protected void onSpectrumBar(int i, double[] amplitude) {

    }

    @Override
    public void drawContent(Canvas canvas) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.save();
                // Clipping out the ring circle hides any part of a spark that lies inside the
                // ring.
                canvas.clipOutPath(clipPath);
            }

            sparkPaint.setColor(currentColor);
            for (int i = 0; i < sparks.length; i++) {
                if (null == sparks[i]) {
                    continue;
                }
                sparks[i].draw(canvas, camera3, matrix, sparkPaint);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.restore();
            }
        }

        // The ring is drawn on its own layer so that the CLEAR petals erase only the ring, not
        // what lies beneath; restoreToCount composites the gapped ring back.
        int layerId2 = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        fillPaint2.setStrokeWidth(1);
        fillPaint2.setColor(currentColor);
        fillPaint2.setMaskFilter(null);
        fillPaint2.setXfermode(null);
        fillPaint2.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(model.getCenterX(), model.getCenterY(), radius, fillPaint2);

        // 用花瓣区域把圆环擦除
        fillPaint2.setXfermode(clearMode);
        fillPaint2.setStyle(Paint.Style.FILL);

        for (int i = 0; i < petalPaths.length; i++) {
            if (petalPaths[i] == null || petalPaths[i].isEmpty()) {
                continue;
            }
            canvas.drawPath(petalPaths[i], fillPaint2);
        }
        canvas.restoreToCount(layerId2);

        // The petals are then filled faintly at alpha 25 and outlined at full alpha, both in
        // currentColor.
        canvas.save();
        fillPaint2.setXfermode(null);
        fillPaint2.setStyle(Paint.Style.FILL);
        fillPaint2.setColor(currentColor);
        fillPaint2.setAlpha(25);
        for (int i = 0; i < petalPaths.length; i++) {
            if (petalPaths[i] == null || petalPaths[i].isEmpty()) {
                continue;
            }
            canvas.drawPath(petalPaths[i], fillPaint2);
        }

        fillPaint2.setStyle(Paint.Style.STROKE);
        fillPaint2.setAlpha(255);
        for (int i = 0; i < petalPaths.length; i++) {
            if (petalPaths[i] == null || petalPaths[i].isEmpty()) {
                continue;
            }
            canvas.drawPath(petalPaths[i], fillPaint2);
        }

        canvas.restore();
    }

    @Override
    public boolean isActive() {
        // The task reports itself active on every frame above Android 6, the same versions that
        // have sparks.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }
}
