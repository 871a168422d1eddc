/*
 * Runnable keyed by uid that can be cancelled; Callback reports completion, cancellation and
 * reason.
 */
package app.cloudtask;

/**
 * 允许安全取消的任务
 */
public interface CancellableTask extends Runnable {
    long getUid();

    void cancel();
    interface Callback{
        void onCompleted(CancellableTask task, boolean cancelled, String reason);
    }
}
