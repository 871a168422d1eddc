/*
 * Listener contract for the lifecycle of a request: start, progress and raw data chunks, retries,
 * completion, finish, cancellation, transport failure and error responses. It also has an
 * isCancelled query that the request side can poll.
 */
package app.http3;

import androidx.annotation.Nullable;

import cn.zenrevik.base.http.HttpResult;

import app.http4.Cancellable;

import net.jalvovia.Call;
import net.jalvovia.HttpResponse;

import java.io.IOException;

public interface HttpCallback {
    void onStart(Cancellable request, HttpResult result);

    void onFinish(Cancellable request, HttpResult result);

    void onFailure(@Nullable Call call, @Nullable IOException exception);

    boolean isCancelled();

    void onProgress(Cancellable request, long current, long total);

    void onCancel(Cancellable request);

    void onComplete(Cancellable request, HttpResult result);

    void onData(Cancellable request, int size, int bufferSize, byte[] buffer, int offset);

    void onRetry(Cancellable request, int retryCount, HttpResult result);

    void onResponseError(@Nullable Call call, @Nullable HttpResponse response);
}
