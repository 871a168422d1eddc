/*
 * Drives the lifecycle of one normal gift view's animation: the view is shown when the animation
 * starts, and when it ends the view is hidden, its wrapper is reported to the queue, and the view
 * is reset and returned to the controller's idle pool, after which waiting gifts are drained
 * again.
 */
package cn.zenrevik.show.ui.room.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import cn.zenrevik.show.ui.chat.gift.doublehitgift.NormalGiftView;

class GiftAnimationController$1 extends AnimatorListenerAdapter {

    final NormalGiftView giftView;
    final GiftAnimationController controller;

    GiftAnimationController$1(GiftAnimationController giftAnimationController, NormalGiftView normalGiftView) {
        this.controller = giftAnimationController;
        this.giftView = normalGiftView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // 0 is View.VISIBLE
        this.giftView.setVisibility(0);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 4 is View.INVISIBLE
        this.giftView.setVisibility(4);
        // The wrapper is read from the view before reset is called on it.
        this.controller.giftQueue.onShowEnd(this.giftView.getWrapper());
        this.giftView.reset();
        this.controller.idleViews.add(this.giftView);
        // Only the queue check can fail here, since the view was just added, and drainQueue
        // requires a non-empty idle pool.
        if (!this.controller.giftQueue.isEmpty() && !this.controller.idleViews.isEmpty()) {
            this.controller.drainQueue();
        }
    }
}
