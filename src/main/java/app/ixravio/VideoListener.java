/*
 * Callback for VideoFacade requests with an int state, a message and typed data.
 */
package app.ixravio;

public interface VideoListener<T> {
    void onResult(int state, String msg, T data);
}
