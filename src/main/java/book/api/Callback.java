/*
 * Delivers a request's outcome as an ErrorInfo together with the typed result.
 */
package book.api;

public interface Callback<T> {
    void onResult(ErrorInfo errorInfo, T result);
}
