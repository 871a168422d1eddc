/*
 * Lifecycle contract with start, stop and release, plus access to a NetworkState handle.
 */
package app.view;

public interface ViewHost {
    public abstract void start();
    public abstract NetworkState getHandle();

    public abstract void stop();

    public abstract void release();
}
