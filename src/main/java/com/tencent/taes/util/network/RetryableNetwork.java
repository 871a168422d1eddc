/*
 * Retries a failing request with exponentially growing delays. Retryable keeps the retry count and
 * the pending retry under its own lock: onRequestBegin and onRequestEnd bracket each attempt, and
 * a failed attempt schedules a RetryRunnable through postDelayed. That runnable calls retry unless
 * it was cancelled or another attempt is running. RetryableRequest ties this to an Android Handler
 * for the delays and to BackgroundTasks for running attempts, and its run method is the bracket
 * around doRequest.
 */
package com.tencent.taes.util.network;

import android.os.Handler;

import com.tencent.taes.util.BackgroundTasks;

public class RetryableNetwork {
    public final static int DEFAULT_RETRY_MAX = 10;
    public final static int DEFAULT_RETRY_DELAY = 5 * 1000;
    public final static int DEFAULT_RETRY_DELAY_MAX = 180 * 1000;

    public static abstract class Retryable {
        // 统一以 milliseconds 为单位
        protected int mRetrys = 0;
        /**
         * mRetryMax caps the retries scheduled after consecutive failures, not counting the first
         * attempt. mRetrys counts those failures and is cleared on success or reset.
         */
        protected int mRetryMax = DEFAULT_RETRY_MAX;
        protected int mRetryDelay = DEFAULT_RETRY_DELAY;
        protected int mRetryDelayMax = DEFAULT_RETRY_DELAY_MAX;
        /**
         * Marks an attempt in flight so that a delayed retry firing meanwhile does nothing.
         */
        protected boolean mRequesting = false;
        protected RetryRunnable mRetryRunnable;

        protected abstract void postDelayed(Runnable r, long delayMillis);

        protected abstract void retry();

        /**
         * Cancels any pending delayed retry, since this attempt replaces it.
         */
        protected void onRequestBegin() {
            synchronized (this) {
                mRequesting = true;

                if (mRetryRunnable != null) {
                    mRetryRunnable.cancel();
                    mRetryRunnable = null;
                }
            }
        }

        protected void onRequestEnd(boolean isSuccess) {
            synchronized (this) {
                mRequesting = false;

                if (mRetryRunnable != null) {
                    mRetryRunnable.cancel();
                    mRetryRunnable = null;
                }

                if (isSuccess) {
                    mRetrys = 0;
                } else {
                    // The delay doubles with each consecutive failure. With the defaults, failures
                    // 1, 2 and 3 wait 5 s, 10 s and 20 s, and from failure 7 on (5 s × 64 = 320 s)
                    // the 180 s cap applies. Failure 11 exceeds mRetryMax of 10, so no retry is
                    // scheduled.
                    final int orig = mRetrys++;
                    if (mRetrys <= mRetryMax) {
                        // delay
                        long delay = (long) mRetryDelay * (1 << orig);
                        if (delay > mRetryDelayMax) {
                            delay = mRetryDelayMax;
                        }

                        mRetryRunnable = new RetryRunnable();
                        postDelayed(mRetryRunnable, delay);
                    }
                }
            }
        }

        /**
         * Clears the count and the in-flight mark and cancels any pending retry, so the next
         * failure starts again at the base delay.
         */
        protected void reset() {
            synchronized (this) {
                mRetrys = 0;
                mRequesting = false;

                if (mRetryRunnable != null) {
                    mRetryRunnable.cancel();
                    mRetryRunnable = null;
                }
            }
        }

        /**
         * New limits apply from the next failure on; a retry that is already scheduled keeps its
         * delay.
         */
        protected void setParams(int retryCnt, int delay, int delayMax) {
            synchronized (this) {
                mRetryMax = retryCnt;
                mRetryDelay = delay;
                mRetryDelayMax = delayMax;
            }
        }

        /**
         * A pending retry. cancel only sets a flag, so the handler may still run it, and run then
         * does nothing.
         */
        private class RetryRunnable implements Runnable {
            private boolean cancelled = false;

            RetryRunnable() {
            }

            public void cancel() {
                this.cancelled = true;
            }

            public boolean isCancelled() {
                return this.cancelled;
            }

            /**
             * Clears the pending slot first so that a later failure can schedule a new retry. It
             * then retries only if not cancelled and no attempt is in flight, and retry runs
             * outside the lock.
             */
            public void run() {
                boolean allowRetry = false;
                synchronized (Retryable.this) {
                    mRetryRunnable = null;
                    allowRetry = !isCancelled();
                    if (allowRetry) {
                        allowRetry = allowRetry && !mRequesting;
                    }
                }

                if (allowRetry) {
                    retry();
                }
            }
        }
    }

    /**
     * A request whose run method performs one attempt; subclasses implement doRequest and return
     * true on success.
     */
    public static abstract class RetryableRequest extends Retryable implements Runnable {
        private Handler mHandler;
        final int mBackgroundTaskId;

        /**
         * Uses background task id 0.
         */
        protected RetryableRequest(Handler handler) {
            mHandler = handler;
            mBackgroundTaskId = 0;
        }

        protected RetryableRequest(Handler handler, int taskId) {
            mHandler = handler;
            mBackgroundTaskId = taskId;
        }

        protected abstract boolean doRequest();

        @Override
        protected void postDelayed(Runnable r, long delayMillis) {
            mHandler.postDelayed(r, delayMillis);
        }

        @Override
        protected void retry() {
            BackgroundTasks.getInstance().push(mBackgroundTaskId, this);
        }

        /**
         * Starts the first attempt at once by pushing this request to BackgroundTasks.
         */
        public void start() {
            retry();
        }

        /**
         * Removes the pending delayed retry from the handler and pushes an attempt at once, so the
         * pending one does not also fire later.
         */
        public void retryImmediately() {
            synchronized (RetryableRequest.class) {
                if (mRetryRunnable != null) {
                    mHandler.removeCallbacks(mRetryRunnable);
                }

                retry();
            }
        }

        /**
         * Brackets doRequest so that a failure schedules the next retry and a success clears the
         * count.
         */
        @Override
        public void run() {
            onRequestBegin();
            final boolean isSucceed = doRequest();
            onRequestEnd(isSucceed);
        }
    }
}
