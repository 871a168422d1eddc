/*
 * Particle drawn as a small filled circle, with its own ranges for radius, speed and opacity;
 * Particle drives its motion and fade.
 */
package app.particle;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleParticle extends Particle {

    private float radius = 1f;

    public CircleParticle() {
        // Radius falls in [2, 4) and stays fixed for the particle's life, because reset does not
        // change it.
        radius = RANDOM.nextFloat() * 2 + 2;
        speed = randomSpeed();
        // The first spawn uses a maximum alpha of 204–254; every reset lowers it to 51–178, so
        // respawned circles are fainter.
        maxAlpha = RANDOM.nextInt(51) + 204;
    }

    @Override
    protected void reset(float baseRotation, float yOffset, float previewTrackStart) {
        super.reset(baseRotation, yOffset, previewTrackStart);
        maxAlpha = RANDOM.nextInt(128) + 51;
    }

    @Override
    protected void onDraw(Canvas canvas, Paint model) {
        model.setStyle(Paint.Style.FILL_AND_STROKE);
        model.setAlpha(getCurrentAlpha());
        // Centering at (radius, 0) puts the circle's left edge on the particle's origin, so the
        // circle extends forward along the track.
        canvas.drawCircle(radius, 0.0f, radius, model);
    }

    @Override
    protected float randomSpeed() {
        return RANDOM.nextFloat() * 2 + 1;
    }

    @Override
    protected float getStartOffset() {
        // One full diameter, so a respawned circle starts entirely before the start point; radius
        // 3 starts 6 units back.
        return radius * 2;
    }
}
