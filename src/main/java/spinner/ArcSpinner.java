/*
 * Animates one arc on a circle. Each advance() grows the sweep by half the speed and turns the
 * start angle back by the speed, until the sweep passes maxSweep. It then shrinks the sweep at the
 * same rate until it is under 1 degree, after which the arc is finished and draw does nothing. A
 * dot follows the arc's start point. From API 24 the arc fades along its length through a sweep
 * gradient, and reset() readies the object for a new run.
 */
package spinner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;

import cn.zenrevik.base.util.DensityUtils;

public class ArcSpinner {

    /**
     * Life cycle runs advancing, then reversing, then finished; finished lasts until reset.
     */
    private static final int state_advancing = 1;
    private static final int state_reversing = 2;
    private static final int state_finished = 3;
    public float startAngle;
    /**
     * Radius of the dot's path, and of bounds after reset; it starts equal to radius.
     */
    public float orbitRadius;
    public float sweepAngle;
    private float radius;
    public float centerX;
    public float centerY;
    public float rotation;
    public float maxSweep;
    public float dotX;
    private Matrix matrix;
    public float speed;
    public RectF bounds;
    public float dotRadius;
    public int state = state_advancing;
    public float dotY;

    public ArcSpinner(float centerX,float centerY,float radius,float rotation,float speed,float maxSweep)
    {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.orbitRadius = radius;
        this.rotation = rotation;
        this.maxSweep = maxSweep;
        dotRadius = DensityUtils.dpToPx(1.0f);
        this.speed = speed;
        matrix = new Matrix();
        bounds = new RectF(centerX - radius,
                centerY - radius ,
                centerX + radius,
                centerY + radius);
    }

    private void updateDotPosition()
    {
        // Degrees are converted to radians. For example, startAngle -90 with centre (100,100) and
        // orbit 50 gives the dot at (100,50), above the centre since screen y grows downward.
        float angle = startAngle % 360f;
        dotX = (float) (centerX + orbitRadius*Math.cos(angle*Math.PI/180));
        dotY = (float) (centerY + orbitRadius*Math.sin(angle*Math.PI/180));
    }

    public void advance() {

        switch (state){

            case state_advancing:
                // Example: speed 4 and maxSweep 270 add 2 per call from 0, so after 136 calls the
                // sweep is 272, passes 270 and switches to reversing; 136 reversing calls bring it
                // to 0, which ends the run.
                sweepAngle += speed* 0.5f;
                startAngle = (startAngle - speed) % 360f;
                // The middle gradient stop sits 5 degrees past the arc end, as a fraction of a
                // full turn; for example sweep 85 gives 0.25.
                positions[1] = ((sweepAngle + 5f) % 360) / 360;
                updateDotPosition();
                if (sweepAngle > maxSweep) {
                    state = state_reversing;
                }
                break;
            case state_reversing:
                sweepAngle -= speed * 0.5f;
                startAngle = (startAngle - speed) % 360f;
                positions[1] = ((sweepAngle + 5f) % 360) / 360;
                updateDotPosition();
                if (sweepAngle < 1f) {
                    state = state_finished;
                }
                break;
            default:
                break;
        }
    }
    /**
     * Static and overwritten from dotPaint on every draw, so all instances share it and the
     * initial values last only until the first draw.
     */
    public static final int[] COLORS = new int[] {
            Color.argb(100,255,255,255),
            Color.argb(1,255,255,255),
            Color.argb(100,255,255,255)
    };
    /**
     * Per instance; advance moves the middle stop and reset returns it to 0.
     */
    public float[] positions = new float[] { 0f, 0.1f, 1f };

    public void draw(Canvas canvas, Paint paint,Paint dotPaint) {

        if (state == state_finished) {
            return;
        }

// Reads the dot colour at its own alpha and again at alpha 1, giving a nearly transparent copy of
// the same colour, then draws the dot at alpha 255.
int stableColor = dotPaint.getColor();
        dotPaint.setAlpha(1);
         int trainingColor = dotPaint.getColor();
        dotPaint.setAlpha(255);

        COLORS[0] = stableColor;
        COLORS[1] = trainingColor;
        COLORS[2] = stableColor;

        // The rotation applies to both arc and dot; save and restore keep it off the caller's
        // canvas.
        canvas.save();
        canvas.rotate(rotation,centerX,centerY);
        // At API 23 and below no shader is set, so the arc takes the paint's plain colour.
        if (Build.VERSION.SDK_INT > 23) {
            SweepGradient shader = new SweepGradient(centerX, centerY, COLORS, positions);
            matrix.reset();
            matrix.setRotate(startAngle,centerX, centerY);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
        // Cleared so the caller's paint carries no shader into later draws.
        paint.setShader(null);
        canvas.drawCircle(dotX, dotY, dotRadius, dotPaint);
        canvas.restore();
    }

    /**
     * Starts from a 0.1 degree sweep at angle 0, rebuilds bounds around the same centre with the
     * new orbit radius and returns to advancing.
     */
    public void reset(float orbitRadius, float rotation,float speed,float maxSweep){

        this.orbitRadius = orbitRadius;
        this.rotation = rotation;
        this.maxSweep = maxSweep;
        this.speed = speed;
        this.sweepAngle = 0.1f;
        this.startAngle = 0f;
        this.positions[1] = 0f;
        updateDotPosition();
        bounds = new RectF(centerX - orbitRadius,
                centerY - orbitRadius ,
                centerX + orbitRadius ,
                centerY + orbitRadius );
        state = state_advancing;
    }

    public boolean isFinished() {
        return state == state_finished;
    }
}
