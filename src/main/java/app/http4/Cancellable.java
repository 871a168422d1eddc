/*
 * Cancels an operation and reports whether it was cancelled.
 */
package app.http4;

public interface Cancellable {
    void cancel();

    boolean isCanceled();
}
