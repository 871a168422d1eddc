/*
 * Base for particles that move along a horizontal track and fade out toward its end. A caller runs
 * init once with the track origin, spawn point and length, then each frame calls tick (or update)
 * to advance and draw to paint. Reset respawns the particle at previewTrackStart minus
 * getStartOffset. Subclasses supply the shape, start offset, speed range and alpha ranges, and
 * every instance shares one static Random.
 */
package app.particle;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.zenrevik.base.util.SafeMathUtils;

import java.util.Random;

public abstract class Particle {

    protected static Random RANDOM = new Random();

    /** Current position along the track. */
    protected float position;
    /** Track end position. */
    protected float length;
    /** End status; when true, the next {@link #tick} will {@link #reset}. */
    private boolean finished;
    /** Rotation angle in degrees. */
    protected float rotation = 0.0f;
    /** Base rotation angle in degrees. */
    protected volatile float baseRotation = 0.0f;
    /** Current alpha (0.0–1.0). */
    protected volatile float alpha = 1.0f;
    /** Maximum alpha (0–255). */
    protected int maxAlpha = 255;
    /** Whether to fade out as the particle moves along the track. */
    protected boolean fadeOut = true;
    /** Movement step per update. */
    protected float speed = 2.0f;

    protected abstract void onDraw(Canvas canvas, Paint paint);

    /**
     * Length subtracted from the start position when the particle spawns.
     */
    protected abstract float getStartOffset();

    /**
     * Advances and fades like tick but never resets. At the track end it only sets finished, and
     * draw then skips the particle until the next tick resets it.
     */
    public void update(float baseRotation, float dy, float previewTrackStart) {
        position += speed;
        if (fadeOut) {
            if (position > previewTrackStart) {
                // The fade is linear from previewTrackStart to length. For example, start 100,
                // length 300 and position 200 give 1 - 100/200 = 0.5, and the clamp below keeps
                // the result within 0..1.
                alpha = 1.0f - SafeMathUtils.safeDivideFloat(position - previewTrackStart, length - previewTrackStart);
            } else {
                alpha = 1.0f;
            }
            if (alpha > 1.0f) {
                alpha = 1.0f;
            } else if (alpha < 0.0f) {
                alpha = 0.0f;
            }
        }
        if (position >= length) {
            finished = true;
        }
    }

    /**
     * The tilt comes from the baseRotation field set by init plus a random -20 to +20 degrees, and
     * speed is drawn again from randomSpeed.
     */
    protected void reset(float baseRotation, float yOffset, float previewTrackStart) {
        position = previewTrackStart - getStartOffset();
        alpha = 1.0f;
        rotation = this.baseRotation + (RANDOM.nextFloat() * 40f - 20f);
        speed = randomSpeed();
    }

    /**
     * Resets first if update left the particle finished, then advances. Reaching length resets it
     * within the same call, so tick itself never leaves finished set.
     */
    public void tick(float baseRotation, float yOffset, float previewTrackStart) {
        if (finished) {
            reset(baseRotation, yOffset, previewTrackStart);
            finished = false;
        }
        position += speed;
        if (fadeOut) {
            if (position > previewTrackStart) {
                alpha = 1.0f - SafeMathUtils.safeDivideFloat(position - previewTrackStart, length - previewTrackStart);
            } else {
                alpha = 1.0f;
            }
            if (alpha > 1.0f) {
                alpha = 1.0f;
            } else if (alpha < 0.0f) {
                alpha = 0.0f;
            }
        }
        if (position >= length) {
            reset(baseRotation, yOffset, previewTrackStart);
        }
    }

    public void draw(Canvas canvas, Paint model, float baseRotation, float yOffset) {
        if (finished) {
            return;
        }
        canvas.save();
        // Moves the origin to the first argument plus position on x and to yOffset on y. The
        // rotate pivot (-position, 0) maps back to the track origin, so the tilt swings the whole
        // path around that point.
        canvas.translate(baseRotation + position, yOffset);
        canvas.rotate(rotation, -position, 0.0f);
        // Sets paint alpha from the fade, though subclasses overwrite it with getCurrentAlpha
        // inside onDraw.
        model.setAlpha((int) (alpha * 255));
        onDraw(canvas, model);
        canvas.restore();
    }

    /**
     * Stores the track origin and length and spawns at yOffset minus getStartOffset. It must run
     * before tick, because length is otherwise 0 and the first tick would reset immediately.
     */
    public void init(float baseRotation, float yOffset, float trackLength) {
        this.baseRotation = baseRotation;
        rotation = baseRotation + (RANDOM.nextFloat() * 40f - 20f);
        position = yOffset - getStartOffset();
        length = trackLength;
        speed = randomSpeed();
    }

    protected float randomSpeed() {
        // The default speed falls in [2, 4) per step.
        return RANDOM.nextFloat() * 2 + 2;
    }

    protected int getCurrentAlpha() {
        // Scales the subclass's 0–255 ceiling by the 0–1 fade; for example, maxAlpha 200 at alpha
        // 0.5 gives 100.
        return (int) (maxAlpha * alpha);
    }
}
