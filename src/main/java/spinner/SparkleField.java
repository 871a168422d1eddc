/*
 * Draws a rotated line of a given width with sparkle points scattered past its end. update() sets
 * the width and fills a point buffer: x values beyond the line end, all at y 1, with more points
 * for wider lines. draw() moves and rotates the canvas, strokes the line and, when the width
 * exceeds 2, draws the points.
 */
package spinner;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.zenrevik.base.util.DensityUtils;

import java.util.Random;

public class SparkleField {

    protected static Random RANDOM = new Random();

    private float[] points;
    private float rotation;
    private float width;
    private int pointCount;
    private boolean paused = false;

    private static int BASE_OFFSET = DensityUtils.dpToPx(2.0f);

    public SparkleField(float rotation, int maxPoints) {
        this.rotation = rotation;
        points = new float[maxPoints * 2];
    }

    public void update(double width) {
        this.width = (float) width;
        // Width is at least 1, and the random reach past the end is 1.5 times the width.
        if (this.width < 1f) {
            this.width = 1f;
        }
        float randomMax = this.width * 1.5f;
        for (int i = 0; i < points.length; i += 2) {
            points[i] = this.width + BASE_OFFSET + 1;
            points[i + 1] = 1f;
        }

        // wider lines get more sparkle points
		pointCount = 4;
        if (width > tierOne && width < tierTwo) {
            pointCount = 6;
        } else if (width > tierTwo && width < tierThree) {
            pointCount = 10;
        } else if (width > tierThree && width < tierFour) {
            pointCount = 20;
        } else if (width > tierFour) {
            pointCount = 30;
        }
        // pointCount counts floats, so 4 means two points: the first sits BASE_OFFSET+1 past the
        // line end and the last at the full reach. The loop fills the points between with random
        // x; 6 gives one random point. The buffer must hold pointCount floats, so the widest tier
        // needs maxPoints of at least 15.
        for (int i = 2; i < pointCount - 2; i += 2) {
            points[i] = this.width + BASE_OFFSET + RANDOM.nextFloat() * randomMax;
            points[i + 1] = 1f;
        }

        points[pointCount - 2] = this.width + BASE_OFFSET + randomMax;
        points[pointCount - 1] = 1f;
    }

    private static final int tierOne = DensityUtils.dpToPx(3.0f);
    private static final int tierTwo = DensityUtils.dpToPx(8.0f);
    private static final int tierThree = DensityUtils.dpToPx(15.0f);
    private static final int tierFour = DensityUtils.dpToPx(25.0f);

    public void draw(Canvas canvas, Paint paint, float offsetOrigin, float x, float y) {

        canvas.save();
        // After the translate, the pivot -offsetX maps back to (x, y), so the line turns about the
        // given point.
        float offsetX = offsetOrigin - (width / 2);
        canvas.translate(x + offsetX, y);
        canvas.rotate(rotation, -offsetX, 0);
        canvas.drawLine(0, 1, width, 1, paint);
		if (!paused && this.width > 2) {
			canvas.drawPoints(points, 0, pointCount, paint);
		}
        canvas.restore();
    }
}
