/*
 * A particle variant whose progress is elapsed time reduced by duration through
 * SafeMathUtils.safeRemainderLong instead of raw elapsed milliseconds.
 */
package ui.particle;

import android.graphics.Paint;

import cn.zenrevik.base.util.SafeMathUtils;

import java.util.Random;

public class EasedParticle extends Particle {
    public EasedParticle(double startRadius, double endRadius, double centerX, double centerY,
                         float baseAngle, Paint paint, Random random) {
        super(startRadius, endRadius, centerX, centerY, baseAngle, paint, random);
    }

    /**
     * Particle.update returns early for this type until elapsed time reaches duration.
     */
    @Override
    protected float computeProgress(long elapsed) {
        return SafeMathUtils.safeRemainderLong(elapsed, duration);
    }
}
