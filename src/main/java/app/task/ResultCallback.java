/*
 * Receives a request's outcome as a code, message, extra text and typed result.
 */
package app.task;

public interface ResultCallback<T> {

    /**
     * 请求结果回调
     */
    void onResult(int code, String message, String extra, T result);
}
