/*
 * Models one particle: a small rectangle that moves out from a centre along a fixed angle, spins
 * about two axes, shifts in camera depth and fades as its distance nears a limit. update()
 * advances one step, draw() projects it onto a canvas, reset() respawns it, and isInvisible()
 * tells the caller when alpha is below 10.
 */
package spinner;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.SafeMathUtils;

import java.util.Random;

public class Flake {
    private float x, y;
    private float startX = 0;
    private float limitX = 0;
    private float rotationX, rotationY;
	private float rotationSpeedX, rotationSpeedY;
    private float speed;
    private float angle;
    private float depth;
    private int alpha = 255;

    private Rect rect;
    private static Random RANDOM = new Random();

    public Flake(float centerX, float offsetAngle) {
		// speed is used as the distance from the centre. It starts between 0.67 and 1.0 times
		// centerX, with a floor of 10; for example centerX 300 gives 201 to 301.
		speed = 0.67f * centerX + (RANDOM.nextFloat() * (centerX / 3.0f));
		if (speed < 10) speed = 10;
        startX = DensityUtils.dpToPx(120.0f);
        limitX = -DensityUtils.dpToPx(120.0f);
		angle = offsetAngle;
        depth = startX;
        alpha = 255;
        rotationX = 0;
        rotationY = 0;
        rotationSpeedX = RANDOM.nextFloat() * 3;
        rotationSpeedY = RANDOM.nextFloat() * 2;

        rect = createRect();
    }

    private Rect createRect() {
        // The shape is picked from the last decimal digit of the clock: 0, 1 and 2 give their own
        // sizes, and 3 to 9 give the 60 by 60 square, always centred on the origin.
        int type = (int) (System.currentTimeMillis() % 10);
        rect = new Rect();
        switch (type) {
            case 0:
                rect.set(-20, -20, 20, 20);
                break;

            case 1:
                rect.set(-30, -20, 30, 20);
                break;

            case 2:
                rect.set(-20, -40, 20, 40);
                break;

            default:
                rect.set(-30, -30, 30, 30);

        }
        return rect;
    }

    public void update(float centerX, float centerY, float initialCount) {
		// Distance grows by 1 per call, capped at initialCount. Alpha is 280 minus 255 times the
		// fraction covered; for example initialCount 500 and distance 400 give 76, and reaching
		// the cap forces 9, which isInvisible counts as gone.
		float f = (speed + 1);
		if (f > initialCount) f = initialCount;
		speed = f;
		alpha = (int) (280 - (255 * SafeMathUtils.safeDivideFloat(speed, initialCount)));
		if (speed >= initialCount) alpha = 9;
        rotationX += rotationSpeedX;
        rotationY += rotationSpeedY;
        // Depth falls by 1 per call from +120dp to -120dp and then stays there.
        depth -= 1;
        if (depth < limitX) {
            depth = limitX;
        }
        x = (float) (centerX + speed * Math.cos(angle * Math.PI / 180));
        y = (float) (centerY + speed * Math.sin(angle * Math.PI / 180));
    }

    public void draw(Canvas canvas, Camera camera, Matrix matrix, Paint paint) {
        // The camera puts depth and the two rotations into matrix; postTranslate then moves the
        // origin-centred rect to (x, y).
        matrix.reset();
        camera.save();
        camera.translate(0.0f, 0.0f, depth);
        camera.rotate(rotationX, rotationY, 0);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.postTranslate(x, y);
        canvas.save();
        canvas.concat(matrix);
        paint.setAlpha(alpha);
        canvas.drawRect(rect, paint);
        canvas.restore();
    }

    /**
     * Unlike the constructor, reset keeps the shape, skips the floor of 10 and sets x and y at
     * once; the rotation speeds are drawn again.
     */
    public void reset(float centerX, float centerY, float speed, float offsetAngle) {
        alpha = 255;
        depth = startX;
		this.speed = 0.67f * speed + (RANDOM.nextFloat() * (speed / 3.0f));
        angle = offsetAngle;
        rotationX = 0;
        rotationY = 0;
		rotationSpeedX = RANDOM.nextFloat() * 3;
		rotationSpeedY = RANDOM.nextFloat() * 2;
        x = (float) (centerX + this.speed * Math.cos(angle * Math.PI / 180));
        y = (float) (centerY + this.speed * Math.sin(angle * Math.PI / 180));
    }

    public boolean isInvisible() {
        return alpha < 10;
    }
}
