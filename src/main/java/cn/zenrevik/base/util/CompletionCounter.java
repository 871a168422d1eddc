/*
 * Counts countDown calls atomically and hands off to complete when the count reaches the target.
 * complete may also be called directly, and it clears the listener before invoking it.
 */
package cn.zenrevik.base.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class CompletionCounter {
    private AtomicInteger count = new AtomicInteger();
    private int target;
    private OnCompleteListener callback;

    public CompletionCounter(int target, OnCompleteListener callback) {
        this.target = target;
        this.callback = callback;
    }

    // fires the callback at most once
    public synchronized void complete() {
        if (callback != null) {
            OnCompleteListener listener = callback;
            callback = null;
            listener.onComplete();
        }

    }

    public void countDown() {
        // Only the call that lands exactly on target triggers; a target of zero or less is never
        // reached this way.
        if (count.addAndGet(1) == target) {
            complete();
        }

    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
