/*
 * Adds nothing to ValueAnimator.AnimatorUpdateListener, so subclasses in this package supply
 * onAnimationUpdate.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.animation.ValueAnimator;

abstract class SpectrumAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
}
