/*
 * Animates 35 ArcSpinner arcs around the cover; the spectrum values given to drawBars are never
 * read. refreshLayout works out the base radius and the spreadRange band the arcs may use, then
 * empties the spinner list. The next drawBars creates 35 spinners with random radius, start angle,
 * speed and sweep. Later frames advance each spinner, or re-randomise it once it is finished.
 * newParticles is locked while it is built, advanced, cleared or drawn, so drawContent never walks
 * a list that is changing.
 */
package app.spectrum2;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.ui.spectrum.drawtask.SpectrumDrawTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import spinner.ArcSpinner;

public class DotDrawTask extends SpectrumDrawTask {
    private Paint strokePaint;//线笔
    private Paint fillPaint3;//颜色

    private List<ArcSpinner> newParticles;//特效集合
    /**
     * Used only as the initial capacity of newParticles. drawBars uses its own spinner count of
     * the same value.
     */
    private final int particleCount = 35;//粒子数据
    private Random random3;//随机数

    private int spreadRange;
    private List<ArcSpinner> particles;

    public DotDrawTask() {
        this.random3 = new Random();

        //初始化数据
        this.spreadRange = 10;
        this.sampleCount = 20;
        this.smooth = false;
        this.fillPaint3 = new Paint();
        this.fillPaint3.setStyle(Paint.Style.FILL_AND_STROKE);
        this.fillPaint3.setColor(defaultColor);
        this.fillPaint3.setAntiAlias(true);

        particles = new ArrayList<>(sampleCount);
        newParticles = new ArrayList<>(particleCount);

        //初始化奔跑圆线
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeWidth(DensityUtils.dpToPx(1.0F));
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setColor(defaultColor);
        this.strokePaint.setStyle(Paint.Style.STROKE);

        this.extraSize = DensityUtils.dpToPx(2.0F);
    }

    @Override
    public void onColorChanged(int color) {
        // A colour of 0 is ignored, so both paints keep their previous colour.
        if (color != 0) {
            this.currentColor = color;
            this.strokePaint.setColor(color);
            this.fillPaint3.setColor(color);
        }
    }

    @Override
    public void refreshLayout() {
        if (model == null) return;

        super.refreshLayout();

        this.radius = model.getCoverHalfSize() + extraSize;

        // 重新计算范围，确保不会超过边界
        // 避免 spreadRange 太小
        this.spreadRange = (int)((model.getMinHalfSize() * 0.9f) - radius);

        // When the band is too narrow, the 2 dp extra is dropped and the full half-size is used.
        // For example, min half-size 260, cover half 248 and extra 2 first give 234 - 250 = -16,
        // then 260 - 248 = 12.
        if (spreadRange < 10) {
            this.radius = model.getCoverHalfSize();
            this.spreadRange = (int)(model.getMinHalfSize() - radius);
            if (this.spreadRange < 10) {
                // The floor of 10 keeps random3.nextInt(spreadRange) valid, since Random.nextInt
                // throws for a bound of 0 or less.
                this.spreadRange = 10; // 最小范围
            }
        }

        if (this.newParticles != null) {
            synchronized(this.newParticles) {
                // An empty list makes the next drawBars rebuild all spinners with the new radius
                // and range.
                this.newParticles.clear();
            }
        }

        this.particles.clear();
    }

    @Override
    public synchronized void updateSpectrum(double[] spectrum) {
    }

    @Override
    public void drawBars(double[] spectrum) {
        // Before a cover size exists, radius and spreadRange are not yet worked out, so no
        // spinners are made.
        if (this.model.getCoverSize() < 1) {
            return;
        }

        final int numSpinners = 35;

        // 初始化或更新 spinners
        if (this.newParticles.size() < 1) {
            synchronized (this.newParticles) {
                for (int i = 0; i < numSpinners; i++) {
                    // nextInt(70) gives 0 to 69, so the sweep is 30 to 99 degrees.
                    float sweep = Math.min(30 + random3.nextInt(70), 100);
                    Object colors = ArcSpinner.COLORS;
                    ArcSpinner spinner = new ArcSpinner(
                            model.getCenterX(),
                            model.getCenterY(),
                            radius + random3.nextInt(spreadRange),
                            random3.nextInt(360),          // newAngle
                            0.3f + random3.nextFloat() * 0.5f,  // speed: 0.3~0.8
                            sweep                // sweepAngle
                    );
                    newParticles.add(spinner);
                }
            }
        } else {
            synchronized (newParticles) {
                for (int i = 0; i < newParticles.size(); i++) {
                    ArcSpinner spinner = newParticles.get(i);
                    if (spinner == null) continue;

                    // A finished spinner is reused with fresh random values instead of being
                    // replaced, so the list keeps its 35 entries.
                    if (spinner.isFinished()) {
                        float sweep = Math.min(30 + random3.nextInt(70), 100);
                        spinner.reset(

                                radius + random3.nextInt(spreadRange),
                                random3.nextInt(360),     // newAngle
                                0.3f + random3.nextFloat() * 0.5f, // speed
                                sweep                      // sweepAngle
                        );
                    } else {
                        spinner.advance();
                    }
                }
            }
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        //更新绘制颜色
        fillPaint3.setColor(currentColor);
        // The size check skips taking the lock on frames before any spinners exist.
        if (this.newParticles != null && this.newParticles.size() > 0) {
            synchronized(this.newParticles) {
                for (ArcSpinner particle : this.newParticles) {
                    particle.draw(canvas, this.strokePaint, this.fillPaint3);
                }
            }
        }
    }
}
