/*
 * Callback for FmFacade requests, receiving a numeric result code, a message and typed data.
 */
package app.ixravio;

@Deprecated
public interface FmListener<T> {
    void onResult(int code, String msg, T data);
}
