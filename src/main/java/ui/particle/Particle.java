/*
 * Computes and draws one fading dot that moves away from a centre point. The constructor records
 * the geometry and calls reset. reset fixes the start point on startRadius along baseAngle, picks
 * a random heading and fade factor, and stamps the start time. Each frame, update derives position
 * and alpha from elapsed wall-clock time, then draw paints the dot. Call setDuration and setColor
 * first, since duration is the divisor in every ratio.
 */
package ui.particle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.kwmusiccar.KwApp;

import java.util.Random;

public class Particle {
    private float dotRadius;
    private float fadeFactor;
    private float x;
    private float y;
    private float baseX;
    private float baseY;
    private float angle;
    public float alpha;
    private long startTime;
    float baseAngle;
    double startRadius;
    double endRadius;
    double centerX;
    double centerY;
    private Paint paint;
    Random random;
    protected long duration;
    private int color;
    /**
     * Read from the app resources once per particle; draw uses it instead of color only when
     * useThemeColor is set.
     */
    private int themeColor = KwApp.getInstance().getResources().getColor(2131034643);
    private boolean useThemeColor;

    public Particle(double startRadius, double endRadius, double centerX, double centerY, float baseAngle
            , Paint paint, Random random) {
        this.baseAngle = baseAngle;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
        this.centerX = centerX;
        this.centerY = centerY;
        this.paint = paint;
        this.random = random;
        reset(random);
    }

    private Particle reset(Random random) {
        dotRadius = 1;
        startTime = System.currentTimeMillis();
        baseX = computeBaseX(startRadius, baseAngle);
        baseY = computeBaseY(startRadius, baseAngle);
        // Fade factor ranges from 0.40 to 0.99; if nextInt gives 20, the factor is 0.60 and the
        // dot is fully transparent after 60% of duration.
        fadeFactor = (40 + random.nextInt(60)) / 100f;
        int angleOffset = random.nextInt(15);
        // Odd offsets flip sign, so 7 becomes -7 while 4 stays +4, giving headings up to 14
        // degrees either side of baseAngle.
        if (angleOffset % 2 == 1) {
            angleOffset = -angleOffset;
        }
        angle = baseAngle + angleOffset;
        alpha = 1;
        return this;
    }

    public void update() {
        long timeDiff = System.currentTimeMillis() - startTime;
        float progress = computeProgress(timeDiff);
        if (this instanceof EasedParticle && timeDiff < duration) return;
        // Example: duration 1000, fadeFactor 0.5, progress 250 gives timePip 0.25 and alphaPip
        // 0.5, so alpha is 0.5 and the dot is a quarter of the way from startRadius to endRadius.
        float timePip = SafeMathUtils.safeDivideFloat(progress, duration);
        float alphaPip = SafeMathUtils.safeDivideFloat(progress, (duration * fadeFactor));
        alpha = 1f - (alphaPip > 1.0f ? 1.0f : alphaPip);
        double mathRadius = (float) ((endRadius - startRadius) * timePip);
        x = computeX(mathRadius, angle);
        y = computeY(mathRadius, angle);
    }

    public boolean draw(Canvas canvas) {
        // Alpha scales the colour's own alpha, so a colour with alpha 128 drawn at alpha 0.5 gets
        // 64.
        if (alpha > 0) {
            int colorInt = useThemeColor ? themeColor : color;
            int pA = (int) ((float) ((Color.alpha(colorInt)) * alpha));
            paint.setColor(colorInt);
            paint.setAlpha(pA);
            canvas.drawCircle(x, y, dotRadius, paint);
        }
        return true;
    }

    protected float computeProgress(long timeDiff) {
        return timeDiff;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Angles are in degrees; movement is measured from the base point, not the centre.
     */
    protected float computeX(double radius, float angle) {
        return (float) (baseX + radius * Math.cos(angle * Math.PI / 180));
    }

    protected float computeY(double radius, float angle) {
        return (float) (baseY + radius * Math.sin(angle * Math.PI / 180));
    }

    protected float computeBaseX(double radius, float angle) {
        return (float) (centerX + radius * Math.cos(angle * Math.PI / 180));
    }

    protected float computeBaseY(double radius, float angle) {
        return (float) (centerY + radius * Math.sin(angle * Math.PI / 180));
    }
}
