/*
 * Holds one closed triangle path plus animation state: a position, a speed, and an offset that
 * advances by step and drives a fading alpha. create() takes at least six floats as three x,y
 * vertices. updateOffset() moves the offset on and recomputes alpha, and isVisible() turns false
 * once the offset passes the limit or alpha reaches 0.
 */
package spinner;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;

import cn.zenrevik.base.util.SafeMathUtils;

public class TrianglePath {
    private Path path;
    private Matrix matrix;
    private PointF pivot;
    private int alpha;
    private float x, y;
    private float step;
    private float offset;
    private float speed;

    /**
     * Null or fewer than six floats gives null instead of a path; values past the sixth are
     * ignored.
     */
    public static TrianglePath create(float[] points) {
        if (points == null) return null;
        if (points.length < 6) return null;
        return new TrianglePath(points);
    }

    private TrianglePath(float[] points) {
        super();
        path = new Path();
		path.moveTo(points[0], points[1]);
		path.lineTo(points[2], points[3]);
		path.lineTo(points[4], points[5]);
        path.close();
        offset = 0;
        alpha = 255;
    }

    public int getAlpha() {
        return alpha;
    }

    public float getSpeed() {
        return speed;
    }

    public float getOffset() {
        return offset;
    }

    public void updateOffset(float initialCount) {
		offset += step;
        // Alpha shrinks linearly with the offset; for example initialCount 100 and offset 25 give
        // 191, and past initialCount the result is clamped to 0.
        alpha = (int) (255 * SafeMathUtils.safeDivideFloat(initialCount - offset, initialCount));
        if (alpha < 0) alpha = 0;
    }

    public float getX() {
        return x;
    }

    public boolean isVisible(float initialCount) {
        if (getOffset() > initialCount) return false;
        if (getAlpha() == 0) return false;
        return true;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    /**
     * Unlike create, no length check is made, so six floats are needed; matrix and pivot are
     * cleared with the old path.
     */
    public void setPoints(float[] points) {
        path = new Path();
		path.moveTo(points[0], points[1]);
		path.lineTo(points[2], points[3]);
		path.lineTo(points[4], points[5]);
        path.close();

        matrix = null;
        pivot = null;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setX(float x) {
        this.x = x;
    }
}
