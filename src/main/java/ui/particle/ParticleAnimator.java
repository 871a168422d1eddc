/*
 * A ValueAnimator subclass that declares only a default duration of 500 and a 0.6-factor
 * accelerate interpolator as static fields.
 */
package ui.particle;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

public class ParticleAnimator extends ValueAnimator {

    public static int DEFAULT_DURATION = 500;
    private static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator(0.6f);
}
