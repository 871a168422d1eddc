/*
 * Static notification hooks, one per HttpCallback event, each taking the callback, the request and
 * that event's details. Every notify method has an empty body, so callers can invoke them at any
 * stage with no effect. isRetryable answers true for any callback, including null.
 */
package app.http3;

import androidx.annotation.Nullable;

import cn.zenrevik.base.http.HttpResult;

import app.http4.Cancellable;

import net.jalvovia.Call;
import net.jalvovia.HttpResponse;

import java.io.IOException;

/**
 * HttpCallback 各回调的默认空实现
 */
public final class CallbackHelper {

    public static void notifyStart(HttpCallback callback, Cancellable request) {
    }

    public static void notifyHeaders(HttpCallback callback, Cancellable request, HttpResult result) {
    }

    /**
     * total and current describe the overall transfer, while data and len describe the chunk just
     * read; nothing here reads any of them.
     */
    public static void notifyData(HttpCallback callback, Cancellable request,
                            int total, int current, byte[] data, int len) {
    }

    public static void notifyProgress(HttpCallback callback, Cancellable request, long current, long total) {
    }

    public static void notifyComplete(HttpCallback callback, Cancellable request, HttpResult result) {
    }

    public static void notifyFinish(HttpCallback callback, Cancellable request,
                              HttpResult result) {
    }


    public static void notifyRetry(HttpCallback callback, Cancellable request, int count, HttpResult result) {
    }

    public static void notifyCancel(HttpCallback callback, Cancellable request) {
    }


    public static void notifyFailure(@Nullable HttpCallback callback, @Nullable Call call, @Nullable IOException e) {
    }

    public static void notifyResponseError(@Nullable HttpCallback callback, @Nullable Call call, @Nullable HttpResponse response) {}

    public static boolean isRetryable(HttpCallback callback) {
        return true;
    }
}
