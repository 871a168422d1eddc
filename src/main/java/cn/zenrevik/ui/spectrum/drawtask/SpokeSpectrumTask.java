/*
 * Draws spokes whose lengths rise only around a few spectrum peaks. updateSpectrum picks at most
 * five local maxima into selectedPeaks. drawBars reads these peaks to derive a target per bar,
 * eases levels toward it and builds a closed outline through the bar tips. drawContent paints 16
 * inner and 64 outer particles, clipped to outside that outline from API 26, then strokes the
 * outline and draws one radial line per bar. drawBars creates the particles lazily, and
 * refreshLayout re-spreads them and resets the bars.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.SafeMathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.particle.CircleParticle;
import app.particle.GradientLineParticle;
import app.particle.Particle;
import spinner.InsetRect;

// 指针
public class SpokeSpectrumTask extends SpectrumDrawTask {

    private static final int spokeLength = DensityUtils.dpToPx(30.0F);

    /**
     * How far a bar falls per drawBars call once its target is gone.
     */
    public static final int decayStep = DensityUtils.dpToPx(2.0F);

    /**
     * Positive bar targets below this are raised to it, so a bar that shows is at least 9dp long.
     */
    private static final int minLevel = DensityUtils.dpToPx(9.0F);

    /**
     * Peaks under lowThreshold light only their own bar; for stronger peaks, computeLevel uses the
     * 20dp to 30dp band to choose how far they spread.
     */
    private static final int lowThreshold = DensityUtils.dpToPx(20.0F);

    private static final int highThreshold = DensityUtils.dpToPx(30.0F);
    private final Random random2;
    private final Paint strokePaint;
    private final Paint capPaint;
    private final Path spokePath;
    private final InsetRect point;
    private final float angleStep;
    private final List<Particle> innerDots;
    private final List<Particle> outerDots;
    private int peakCount;
    /**
     * Smoothed bar lengths in pixels, one per sample; they are kept across frames and zeroed by
     * refreshLayout.
     */
    private final double[] levels;
    private final int[] peakIndices;
    /**
     * Unused slots hold 0 and the array is sorted, so the chosen peaks fill the last peakCount
     * slots.
     */
    private final int[] selectedPeaks;
    private int startIndex;

    public SpokeSpectrumTask() {
        this.random2 = new Random();
        this.maxValue = DensityUtils.dpToPx(35);
        this.smooth = false;
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        int color = SpectrumDrawTask.defaultColor;
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(DensityUtils.dpToPx(1));
        strokePaint.setAntiAlias(true);

        capPaint = new Paint();
        capPaint.setAntiAlias(true);
        capPaint.setStrokeWidth(DensityUtils.dpToPx(1));
        capPaint.setStrokeCap(Paint.Cap.ROUND);
        capPaint.setColor(color);
        capPaint.setStyle(Paint.Style.STROKE);
        this.extraSize = DensityUtils.dpToPx(10);

        spokePath = new Path();
        point = new InsetRect();
        // angleStep and the arrays are sized from sampleCount as it stands at construction.
        angleStep = SafeMathUtils.safeDivideFloat(360.0F, this.sampleCount);
        innerDots = Collections.synchronizedList(new ArrayList<Particle>(16));
        outerDots = Collections.synchronizedList(new ArrayList<Particle>(64));
        levels = new double[this.sampleCount];
        peakIndices = new int[this.sampleCount / 2];
        selectedPeaks = new int[6];
    }

    /**
     * Example at density 1, so the thresholds are 20 and 30. A peak of 90 not divisible by 3 gives
     * 90, 58 and 28 at distances 0, 1 and 2. A peak divisible by 3, or one strictly between 20 and
     * 30, gives 90 and 43. A peak under 20 lights only its own bar.
     */
    private double computeLevel(double[] data, int slot, int index) {
        int peak = selectedPeaks[SafeMathUtils.safeRemainderInt(slot, selectedPeaks.length)];
        int distance = Math.abs(peak - index);
        if (distance <= 5) {
            double peakLevel = data[peak];
            if (peak == index) {
                // Side effect: reaching the peak's own bar moves the caller's slot on, so the
                // following bars are shaped around the next sorted peak.
                startIndex++;
            }
            if (peakLevel < (double) lowThreshold) {
                if (index == peak) {
                    return peakLevel;
                } else {
                    return 0.0D;
                }
            } else if (peak % 3 != 0 && (!(peakLevel > (double) lowThreshold) || !(peakLevel < (double) highThreshold))) {
                if (distance == 0) {
                    return peakLevel;
                } else if (distance == 1) {
                    return peakLevel / 3.0D * 2.0D - 2;
                } else {
                    return distance == 2 ? peakLevel / 3.0D - 2 : 0.0D;
                }
            } else {
                if (distance == 0) {
                    return peakLevel;
                } else if (distance == 1) {
                    return peakLevel / 2.0D - 2;
                } else {
                    return 0.0D;
                }
            }
        }
        return 0.0D;
    }

    @Override
    public void onColorChanged(int newColor) {
        if (newColor == 0) return;
        this.strokePaint.setColor(newColor);
        this.capPaint.setColor(newColor);
    }

    @Override
    public void refreshLayout() {
        // Existing particles are re-spread with up to 1.5 degrees of random jitter each way at the
        // current radii; empty lists are left for drawBars to fill.
        super.refreshLayout();

        if (outerDots.size() > 0) {
            float angles = SafeMathUtils.safeDivideFloat(360.0F, 64.0F);
            for (int i = 0; i < outerDots.size(); i++) {
                outerDots.get(i).init((float) i * angles + random2.nextFloat() * 3.0F - 1.5F, model.getCoverHalfSize(), model.getMinHalfSize() + (float) extraSize);
            }
        }

        if (innerDots.size() > 0) {
            float angles = SafeMathUtils.safeDivideFloat(360.0F, 16.0F);
            for (int i = 0; i < innerDots.size(); i++) {
                innerDots.get(i).init((float) i * angles + random2.nextFloat() * 3.0F - 1.5F, model.getCoverHalfSize(), model.getMinHalfSize());
            }
        }

        spokePath.rewind();
        Arrays.fill(levels, 0.0D);
    }

    /**
     * Synchronized on this task. The target count is a random 2 to 5, and the candidates are the
     * circular local maxima of this.spectrum.
     */
    @Override
    public synchronized void updateSpectrum(double[] data) {
        double[] spect;

        peakCount = random2.nextInt(4) + 2;
        super.updateSpectrum(data);
        if (this.spectrum != null && this.spectrum.length >= 1) {
            int ind = 0;

            for (int i = 0; i < this.spectrum.length; ++i) {
                spect = this.spectrum;
                double g = spect[SafeMathUtils.safeRemainderInt(i, spect.length)];
                // A peak is strictly above both neighbours, wrapping at the ends. Example: [1, 5,
                // 2, 7, 3] gives peaks at 1 and 3; index 0 is not one, because 1 is not above its
                // wrapped neighbour 3.
                if (g > spect[SafeMathUtils.safeRemainderInt(i - 1 + spect.length, spect.length)]) {
                    double g2 = spect[SafeMathUtils.safeRemainderInt(i, spect.length)];
                    spect = this.spectrum;
                    if (g2 > spect[SafeMathUtils.safeRemainderInt(i + 1, spect.length)]) {
                        if (ind >= peakIndices.length) {
                            break;
                        }
                        peakIndices[ind] = i;
                        ++ind;
                    }
                }
            }

            Arrays.fill(selectedPeaks, 0);
            // With more peaks than wanted, peakCount of them are drawn at random, possibly
            // repeating. Otherwise all are copied and peakCount shrinks to match: with a target of
            // 3, the example ends with peakCount 2 and slots 0, 0, 0, 0, 1, 3.
            if (ind > peakCount) {
                int len = Math.min(peakCount, selectedPeaks.length);

                for (int i = 0; i < len; ++i) {
                    int ind2 = this.random2.nextInt(ind);
                    selectedPeaks[i] = peakIndices[ind2];
                }
            } else {
                int len = Math.min(ind, selectedPeaks.length);
                if (len >= 0) {
                    System.arraycopy(peakIndices, 0, selectedPeaks, 0, len);
                }

                peakCount = len;
            }

            Arrays.sort(selectedPeaks);
        } else {
            peakCount = 0;
        }

    }

    /**
     * Updates the particles, derives each bar's target from the peaks, eases levels toward it and
     * rebuilds spokePath; null or empty data does nothing.
     */
    @Override
    public void drawBars(double[] data) {
        if (data != null && data.length >= 1) {

            // 最里层圆圈
            float modelG = this.model.getCoverHalfSize();
            float modelA = this.model.getCenterX();
            float modelB = this.model.getCenterY();
            if (this.innerDots.size() < 1) {
                float angles = SafeMathUtils.safeDivideFloat(360.0F, 16.0F);

                // Inner particles are created on the first call only; the tick, draw and pause
                // loops read 16 of them, which relies on sampleCount / 3 being at least 16.
                for (int i = 0; i < this.sampleCount / 3; ++i) {
                    Particle cc = new GradientLineParticle(spokeLength);
                    cc.init((float) i * angles, modelG, this.model.getMinHalfSize());
                    this.innerDots.add(cc);
                }
            } else {
                for (int i = 0; i < 16; ++i) {
                    innerDots.get(i).tick(modelA, modelB, modelG);
                }
            }

            // 外层圆圈
            if (this.outerDots.size() < 1) {
                // Outer ring: 64 CircleParticles, one every 5.625 degrees, placed extraSize beyond
                // the min half size.
                float angles = SafeMathUtils.safeDivideFloat(360.0F, 64.0F);

                for (int i = 0; i < 64; ++i) {
                    Particle cc = new CircleParticle();
                    cc.init((float) i * angles, modelG, this.model.getMinHalfSize() + (float) extraSize);
                    this.outerDots.add(cc);
                }
            } else {
                for (int i = 0; i < 64; ++i) {
                    outerDots.get(i).tick(modelA, modelB, modelG);
                }
            }


            // Skips the zero padding: with peakCount 2, the walk starts at slot 4.
            startIndex = selectedPeaks.length - peakCount;

            for(int i = startIndex; i < selectedPeaks.length; ++i) {
            }

            // levels has sampleCount entries, so data must not be longer than that.
            for(int i = 0; i < data.length; ++i) {
                //频谱大小
                double spectrumLevel = computeLevel(data, startIndex, i);
                spectrumLevel *= 1.2f;
                if (spectrumLevel > 0 && spectrumLevel < minLevel) {
                    spectrumLevel = minLevel;
                }

                // A bar whose target is gone falls by decayStep until it reaches 0; otherwise it
                // moves halfway to a target above 1, or drops to 0. Example: level 20 with target
                // 40 becomes 30.
                if (spectrumLevel < 0.1F && (levels[i] > 0)) {
                    levels[i] -= decayStep;
                    if (levels[i] < 0) {
                        levels[i] = 0.0f;
                    }
                } else {
                    if (spectrumLevel > 1.0F)
                        levels[i] += (spectrumLevel - levels[i]) / 2;
                    else
                        levels[i] = 0.0f;
                }
            }

            // Closed outline through the bar tips at radius + level, one vertex per angleStep;
            // positionPoint fills point, whose right and bottom serve as the x and y.
            this.spokePath.rewind();
            positionPoint(this.point, radius + levels[0], 0.0F);
            this.spokePath.moveTo(point.getRight(), point.getBottom());

            for (int i = 1; i < levels.length; i++) {
                positionPoint(this.point, radius + levels[i], i * this.angleStep);
                this.spokePath.lineTo(point.getRight(), point.getBottom());
            }

            this.spokePath.close();

        }
    }

    /**
     * Particles keep updating while paused, as long as each list holds more than one entry.
     */
    @Override
    protected void onPause() {
        if (this.innerDots.size() > 1) {
            for (int i = 0; i < 16; ++i) {
                this.innerDots.get(i).update(this.model.getCenterX(), this.model.getCenterY(), this.model.getCoverHalfSize());
            }
        }

        if (this.outerDots.size() > 1) {
            for (int i = 0; i < 64; ++i) {
                this.outerDots.get(i).update(this.model.getCenterX(), this.model.getCenterY(), this.model.getCoverHalfSize());
            }
        }

    }

    @Override
    public void drawContent(Canvas canvas) {
        float modelA = model.getCenterX();
        float modelB = model.getCenterY();
        // From API 26 the particles are clipped to lie outside the spoke outline; older versions
        // draw them unclipped.
        if (this.spokePath != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.save();
            canvas.clipOutPath(this.spokePath);
        }
        if (this.innerDots.size() > 0) {
            for (int i = 0; i < 16; ++i) {
                innerDots.get(i).draw(canvas, this.capPaint, modelA, modelB);
            }
        }

        if (this.outerDots.size() > 0) {
            for (int i = 0; i < 64; ++i) {
                outerDots.get(i).draw(canvas, this.capPaint, modelA, modelB);
            }
        }
        if (this.spokePath != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.restore();
        }
        if (this.spokePath != null && !this.spokePath.isEmpty()) {
            canvas.drawPath(this.spokePath, this.strokePaint);
        }

        // Each bar above 1 is a radial line from radius outward by its level, drawn horizontally
        // and then rotated about the centre by i * angleStep.
        float startX = modelA + this.radius;
        if (this.levels != null && this.levels.length > 0) {
            for (int i = 0; i < this.levels.length; ++i) {
                if (this.levels[i] > 1.0F) {
                    canvas.save();
                    canvas.rotate((float) i * this.angleStep, modelA, modelB);
                    canvas.drawLine(startX, modelB, (float) ((double) startX + this.levels[i]), modelB, this.strokePaint);
                    canvas.restore();
                }
            }
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
