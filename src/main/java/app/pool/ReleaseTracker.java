/*
 * Tracks whether a pooled object has been given back. The private constructor allows only the
 * nested implementation. setReleased is package-private, so only app.pool code such as FactoryPool
 * can change the flag. Holders call throwIfReleased to fail fast.
 */
package app.pool;

import androidx.annotation.NonNull;

public abstract class ReleaseTracker {
    private ReleaseTracker() {
    }

    @NonNull
    public static ReleaseTracker createTracker() {
        return new ReleaseTrackerImpl();
    }

    abstract void setReleased(boolean released);

    public abstract void throwIfReleased();

    private static class ReleaseTrackerImpl extends ReleaseTracker {
        /**
         * Volatile, so a release on one thread is seen by throwIfReleased on another.
         */
        private volatile boolean released;

        @Override
        public void throwIfReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setReleased(boolean isReleased) {
            released = isReleased;
        }
    }

}
