/*
 * Draws a ring spectrum around the cover. updateItem places two points per sample, one at its own
 * angle and one turned by the shared phase. onItemsUpdated joins each set of points into a closed
 * cubic curve, subtracts the clip circle on most API levels, and then advances the dots and
 * particles. refreshLayout rebuilds the circle, particles and dots only when the radius or centre
 * Y changes. drawContent paints the dots, both fills, the ring outline and then the particles, and
 * the dot and particle lists are guarded by locking on the list itself.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ui.particle.EasedParticle;
import ui.particle.Particle;
import ui.particle.ParticleAnimator;
import app.spectrum2.BaseDrawTask;
import spectrum.SpectrumRenderer;
import spinner.BoundsHolder;
import spinner.CornerPoints;
import spinner.TrianglePath;

import static cn.zenrevik.base.util.SafeMathUtils.safeDivideFloat;

// 环形频谱
public class DotRingSpectrumTask extends BaseDrawTask<CornerPoints> {

    /**
     * Shared by every instance; updateItem rotates the inner ring by sampleCount * phase steps,
     * so a phase of 1.0 turns it one full circle.
     */
    public static double phase = 0;
    public static int dotCount = 10;
    /**
     * Fills the outer curve, while innerFillPaint fills the inner one; onColorChanged gives each a
     * fixed fraction of the new colour's alpha.
     */
    private Paint fillPaint;
    private Paint innerFillPaint;
    //中间圆圈画笔
    private Paint strokePaint;
    //颗粒
    private Paint particlePaint;

    private Path innerPath;
    private Path outerPath;

    /**
     * Circle of the current radius around the centre; it is cut out of both curves and stroked as
     * the middle ring.
     */
    private Path clipPath;
    private Paint dotPaint;
    private List<TrianglePath> dots;

    List<PointF> xPoints;
    List<PointF> yPoints;

    private BoundsHolder[] xCurves;
    private BoundsHolder[] yCurves;
    Random random = new Random();
    //外圈颗粒数量
    protected int outterParticleSize = 60;
    //内圈颗粒数量
    protected int innerDarticleSize = 60;
    private List<Particle> particles = new ArrayList<>();
    /**
     * Divisor for the control-point offsets in computeCurves: each handle reaches a quarter of the
     * span between the neighbouring points.
     */
    private float tension = (3 + 1);
    /**
     * Alpha factors for the two fills: a fully opaque colour yields alpha 90 on fillPaint and 160
     * on innerFillPaint.
     */
    private double p2 = (90.0 / 255.0);
    private double p3 = (160.0 / 255.0);
    /**
     * The radius the particles and the clip circle were last built for.
     */
    private float scale;

    /**
     * Called with the dots lock held. Each dot gets a random direction, 0 or 1. A dot no longer
     * visible at the min half size is reseeded at the current radius, with an alpha that shrinks
     * as the ring nears that edge; a visible dot just has its offset updated.
     */
    private void updateDots() {
        radius = model.getCoverHalfSize() + extraSize;
        int alpha = 0;
        float offset = model.getMinHalfSize();
        for (int i = 0; i < dots.size(); i++) {
            TrianglePath dot = dots.get(i);
            int curDirection = random.nextInt(2);
            dot.setStep(curDirection);
            if (!dot.isVisible(offset)) {
                // Example: a min half size of 200 and a radius of 150 give (200 - 150) / 200 =
                // 0.25, so the reseeded dot gets alpha 63.
                float tButtonSize = SafeMathUtils.safeDivideFloat(offset - radius, offset);
                alpha = (int) (255 * tButtonSize);
                SpectrumRenderer.initParticle(dot, radius);
                dot.setStep(curDirection);
                dot.setAlpha(alpha);
            } else {
                if (dot.isVisible(offset)) {
                    dot.updateOffset(offset);
                }
            }
        }
    }

    @Override
    public void onColorChanged(int newColor) {
        // A colour value of 0 is ignored and the paints stay as they are. RGB comes from
        // currentColor and only the alpha from newColor, so applyColor sets currentColor before
        // calling this.
        if (newColor == 0) return;
        fillPaint.setColor(currentColor);
        int tempAlpha = (int) (Color.alpha(newColor) * p2);
        fillPaint.setAlpha(tempAlpha);
        innerFillPaint.setColor(currentColor);

        tempAlpha = (int) (Color.alpha(newColor) * p3);
        innerFillPaint.setAlpha(tempAlpha);

        strokePaint.setColor(currentColor);
        dotPaint.setColor(currentColor);
    }

    /**
     * Takes the style colour: the ring, its dots and particles are drawn in it.
     */
    public void applyColor(int color) {
        currentColor = color;
        onColorChanged(color);
    }

    @Override
    public void refreshLayout() {
        if (model == null) {
            return;
        }
        super.refreshLayout();
        // The clip circle, particles and dots depend on the radius and centre, so they are rebuilt
        // only when the radius or centre Y differs from the last build; a change of centre X alone
        // does not trigger a rebuild.
        if (scale != radius || spinOffset != model.getCenterY()) {
            scale = radius;
            spinOffset = model.getCenterY();
            clipPath.rewind();
            clipPath.addCircle(model.getCenterX(), model.getCenterY(), radius, Path.Direction.CCW);
            // Lock on particles, because onItemsUpdated and drawContent walk this list under the same
            // lock.
            synchronized (particles) {
                particles.clear();
                //仅在 API 23 以上生成颗粒
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // Each ring has 1440 particles: the angle is i modulo 360, so every whole
                    // degree gets four particles, each reaching from radius out by
                    // outterParticleSize.
                    for (int i = 0; i < 360 * 4; i++) {
                        Particle particle = new EasedParticle(radius, radius + outterParticleSize, model.getCenterX(), model.getCenterY(), (1.0f * i) % 360, particlePaint, random);
                        particle.setColor(currentColor);
                        // Duration is 1200 plus a random value below
                        // ParticleAnimator.DEFAULT_DURATION; the inner ring below uses 600 as its
                        // base instead.
                        particle.setDuration(random.nextInt(ParticleAnimator.DEFAULT_DURATION) + 1200);
                        particles.add(particle);
                    }
                    int innerParticleColor = KwApp.getInstance().getResources().getColor(R.color.coo_color_ffffff_e5);
                    for (int i = 0; i < 360 * 4; i++) {
                        Particle particle = new EasedParticle(radius, radius + innerDarticleSize, model.getCenterX(), model.getCenterY(), (1.0f * i) % 360, particlePaint, random);
                        particle.setColor(innerParticleColor);
                        particle.setDuration(random.nextInt(ParticleAnimator.DEFAULT_DURATION) + 600);
                        particles.add(particle);
                    }
                }
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                synchronized (dots) {
                    dots.clear();
                    SpectrumRenderer.emitParticles(dots, dotCount, radius);
                }
            }
        }
    }

    @Override
    protected void onSpectrumBar(int index, double[] levels) {
        // Every third frame, counted by frameCount, the level passed for this index is overwritten
        // with 0.
        if (frameCount % 3 == 0L) {
            levels[index]  = 0;
        }
    }

    @Override
    protected void initItems() {
        // There are 17 samples around the circle, so angleStep in updateItem is 360 / 17, about
        // 21.18 degrees; smoothing is off and the ring sits 8dp outside the cover.
        sampleCount = 17;
        dots = new ArrayList<>(dotCount);
        smooth = false;
        extraSize = DensityUtils.dpToPx(8);

        items = new ArrayList<>(sampleCount);
        //填充颜色
        fillPaint = new Paint();
        fillPaint.setColor(KwApp.getInstance().getResources().getColor(R.color.coo_color_ffffff_e5));
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(2);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        innerFillPaint = new Paint();
        innerFillPaint.setColor(KwApp.getInstance().getResources().getColor(R.color.coo_color_ffffff_e5));
        innerFillPaint.setAntiAlias(true);
        innerFillPaint.setStrokeWidth(5);
        innerFillPaint.setStyle(Paint.Style.FILL);

        innerFillPaint.setAntiAlias(true);
        //中间圆圈
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(3);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(KwApp.getInstance().getResources().getColor(R.color.coo_color_ffffff_e5));
        strokePaint.setAntiAlias(true);
        // Paint.setColor replaces the alpha as well, so this 220 lasts only until onColorChanged
        // sets the colour.
        strokePaint.setAlpha(220);
        //颗粒画笔
        particlePaint = new Paint();
        particlePaint.setColor(KwApp.getInstance().getResources().getColor(R.color.coo_color_ffffff_e5));
        particlePaint.setAntiAlias(true);
        particlePaint.setStrokeWidth(1);
        particlePaint.setAntiAlias(true);
        //小圆点画笔
        dotPaint = new Paint();
        // dotPaint gets no colour here; drawContent sets it to currentColor every frame.
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(DensityUtils.dpToPx(1));

        outerPath = new Path();
        innerPath = new Path();
        clipPath = new Path();
        xPoints = new ArrayList<>();
        yPoints = new ArrayList<>();
    }


    @Override
    protected void onItemsUpdated() {
        // computeCurves reads two points ahead of the first, so the curves need at least three
        // items; the 17 set in initItems meet this.
        int corners = items.size();
        if (corners > 0) {
            xPoints.clear();
            yPoints.clear();
            for (int i = 0; i < corners; i++) {
                xPoints.add(items.get(i).topLeft);
                yPoints.add(items.get(i).topRight);
            }
            // The control-point arrays are reused across updates, so the item count must stay the
            // same after the first call.
            xCurves = computeCurves(xCurves, xPoints);
            yCurves = computeCurves(yCurves, yPoints);
            outerPath.rewind();
            innerPath.rewind();
            appendCurves(xCurves, outerPath, 0);
            appendCurves(yCurves, innerPath, 1);
            int sdk = Build.VERSION.SDK_INT;
            // On every SDK except 24 and 25 the circle is subtracted from both curves, so the
            // fills cover only the area outside the ring.
            if (sdk != Build.VERSION_CODES.N && sdk != Build.VERSION_CODES.N_MR1) {
                innerPath.op(clipPath, Path.Op.DIFFERENCE);
                outerPath.op(clipPath, Path.Op.DIFFERENCE);
            }
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            synchronized (dots) {
                updateDots();
            }
        }

        synchronized (particles) {
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = particles.get(i);
                particle.update();
            }
        }
    }

    @Override
    protected void updateItem(CornerPoints corner, double level, int index) {
        radius = model.getCoverHalfSize() + extraSize;
        int angle_byphase;

        float angleStep = SafeMathUtils.safeDivideFloat(360, sampleCount);
        // The sign is dropped, levels above 60 are cut by a third, and levels under 10 become 0.1.
        // Example: a level of -90 becomes 90 and then 60.
        double absLevel = Math.abs(level);
        if (absLevel > 60.0) {
            absLevel /= 1.5;
        }
        double offsetLevel = 0.1;
        if (absLevel < 10.0) {
            //中间基础波动的幅度大小  (0.1)
            absLevel = 0.1;
        }
        //向外扩散
        if (index % 3 != 0) {
            offsetLevel = absLevel;
        }
        // items.size() is the list size before this point is added, so during creation the
        // split depends on how far the list has filled.
        if (index < items.size() / 3) {
            //外圈的
            corner.topLeft.x = polarX(radius + offsetLevel / 1.5, index * angleStep);
            corner.topLeft.y = polarY(radius + offsetLevel / 1.5, index * angleStep);
        } else {
            //中间的
            corner.topLeft.x = polarX(radius + offsetLevel / 1.1, index * angleStep);
            corner.topLeft.y = polarY(radius + offsetLevel / 1.1, index * angleStep);
        }
        // The inner point turns with phase, truncated to whole degrees. Example: phase 0.5 and
        // index 2 give (2 + 8.5) * 21.18 = 222.35, so the point sits at 222 degrees.
        angle_byphase = (int) ((index + sampleCount * phase) * angleStep % 360);

        // Example with offsetLevel 60: topLeft sits 40 (60 / 1.5) or about 54.5 (60 / 1.1) beyond
        // radius, and topRight sits 20 (60 / 3) or 30 (60 / 2); the first value of each pair
        // applies to the early third.
        if (index < items.size() / 3) {
            //外圈的
            corner.topRight.x = polarX(radius + offsetLevel / 3.0, angle_byphase);
            corner.topRight.y = polarY(radius + offsetLevel / 3.0, angle_byphase);
        } else {
            //中间的
            corner.topRight.x = polarX(radius + offsetLevel / 2.0, angle_byphase);
            corner.topRight.y = polarY(radius + offsetLevel / 2.0, angle_byphase);
        }
    }

    // 计算闭合曲线各段的贝塞尔控制点
    public BoundsHolder[] computeCurves(BoundsHolder[] curves, List<PointF> pList) {
        // The segment from point i to i + 1 gets handles p[i] + (p[i+1] - p[i-1]) / tension and
        // p[i+1] - (p[i+2] - p[i]) / tension, and the last segment wraps to points 0 and 1. The
        // list needs at least three points, and a passed-in array must be at least as long as the
        // list.
        if (pList == null) return null;
        if (curves == null) {
            curves = new BoundsHolder[pList.size()];
        }
        for (int i = 0; i < pList.size(); i++) {
            float controlPointX1, controlPointY1, controlPointX2, controlPointY2;
            // The first segment uses p[0] itself in place of a previous point. Example: x values
            // 0, 10, 30 give handles at 0 + 10 / 4 = 2.5 and 10 - 30 / 4 = 2.5.
            if (i == 0) {
                controlPointX1 = pList.get(i).x
                        + safeDivideFloat(pList.get(i + 1).x - pList.get(i).x, tension);
                controlPointY1 = pList.get(i).y
                        + safeDivideFloat(pList.get(i + 1).y - pList.get(i).y, tension);
                controlPointX2 = pList.get(i + 1).x
                        - safeDivideFloat(pList.get(i + 2).x - pList.get(i).x, tension);
                controlPointY2 = pList.get(i + 1).y
                        - safeDivideFloat(pList.get(i + 2).y - pList.get(i).y, tension);
            } else {
                // The end handle of the second-to-last segment uses p[i] instead of wrapping to
                // p[0].
                if (i == pList.size() - 2) {
                    controlPointX1 = pList.get(i).x
                            + safeDivideFloat(pList.get(i + 1).x - pList.get(i - 1).x, tension);
                    controlPointY1 = pList.get(i).y
                            + safeDivideFloat(pList.get(i + 1).y - pList.get(i - 1).y, tension);
                    controlPointX2 = pList.get(i + 1).x
                            - safeDivideFloat(pList.get(i + 1).x - pList.get(i).x, tension);
                    controlPointY2 = pList.get(i + 1).y
                            - safeDivideFloat(pList.get(i + 1).y - pList.get(i).y, tension);
                } else if (i == pList.size() - 1) {
                    // This closing segment runs from the last point back to p[0], taking p[0] and
                    // p[1] as the following points.
                    controlPointX1 = pList.get(i).x
                            + safeDivideFloat(pList.get(0).x - pList.get(i - 1).x, tension);
                    controlPointY1 = pList.get(i).y
                            + safeDivideFloat(pList.get(0).y - pList.get(i - 1).y, tension);
                    controlPointX2 = pList.get(0).x
                            - safeDivideFloat(pList.get(1).x - pList.get(i).x, tension);
                    controlPointY2 = pList.get(0).y
                            - safeDivideFloat(pList.get(1).y - pList.get(i).y, tension);
                } else {
                    controlPointX1 = pList.get(i).x
                            + safeDivideFloat(pList.get(i + 1).x - pList.get(i - 1).x, tension);
                    controlPointY1 = pList.get(i).y
                            + safeDivideFloat(pList.get(i + 1).y - pList.get(i - 1).y, tension);

                    controlPointX2 = pList.get(i + 1).x
                            - safeDivideFloat(pList.get(i + 2).x - pList.get(i).x, tension);
                    controlPointY2 = pList.get(i + 1).y
                            - safeDivideFloat(pList.get(i + 2).y - pList.get(i).y, tension);
                }
            }
            if (curves[i] == null) {
                curves[i] = new BoundsHolder(controlPointX1,
                        controlPointY1, controlPointX2, controlPointY2);
            } else {
                curves[i].set(controlPointX1,
                        controlPointY1, controlPointX2, controlPointY2);
            }
        }
        return curves;
    }

    /**
     * Starts at item 0 and adds one cubic per holder toward the next item's point, with the last
     * one returning to item 0 so the contour closes. xy picks which point of each item is read and
     * must match the list the curve was computed from.
     */
    private void appendCurves(BoundsHolder[] curve, Path path, int xy) {
        if (curve == null) return;
        for (int i = 0; i < curve.length; i++) {
            if (i == 0) {
                path.moveTo(items.get(0).getPoint(xy).x, items.get(0).getPoint(xy).y);
            }
            if (i == curve.length - 1) {
                path.cubicTo(curve[i].left, curve[i].top,
                        curve[i].right, curve[i].bottom,
                        items.get(0).getPoint(xy).x, items.get(0).getPoint(xy).y);
            } else {
                path.cubicTo(curve[i].left, curve[i].top,
                        curve[i].right, curve[i].bottom,
                        items.get(i + 1).getPoint(xy).x, items.get(i + 1).getPoint(xy).y);
            }
        }
    }

    /**
     * The second argument is passed to updateItem as the level, so a new item is positioned at
     * once.
     */
    @Override
    protected CornerPoints createItem(double radius, int index) {
        CornerPoints cornerPoint = new CornerPoints();
        updateItem(cornerPoint, radius, index);
        return cornerPoint;
    }

    /**
     * The drawing order sets the layers: dots first, then the outer and inner fills, the ring
     * outline, and the particles on top. A dot is drawn only while it is visible at the min half
     * size, as a circle whose radius comes from dot.getX().
     */
    @Override
    public void drawContent(Canvas canvas) {


        //第二圈颗粒
        if (null != dots) {
            synchronized (dots) {
                dotPaint.setColor(currentColor);
                for (int i = 0; i < dots.size(); i++) {
                    TrianglePath dot = dots.get(i);
                    if (dot.isVisible(model.getMinHalfSize())) {
                        float x = SpectrumRenderer.particleX(dot, model.getCenterX(), model.getCenterY());
                        float y = SpectrumRenderer.particleY(dot, model.getCenterX(), model.getCenterY());
                        dotPaint.setAlpha(dot.getAlpha());
                        canvas.drawCircle(x, y, dot.getX(), dotPaint);
                    }
                }
            }
        }

        canvas.drawPath(outerPath, fillPaint);
        canvas.drawPath(innerPath, innerFillPaint);
        canvas.drawPath(clipPath, strokePaint);

        synchronized (particles) {
            // Each particle takes currentColor every frame, so colour changes apply without
            // rebuilding the list.
            for (Particle particle : particles) {
                particle.setColor(currentColor);
                particle.draw(canvas);
            }
        }
    }
}
