/*
 * Receives one outcome; on errors BaseHttpRunnable passes a null result.
 */
package cn.zenrevik.unkeep.base.http;

public interface HttpResultCallback<T> {
    void onResult(int code, String msg, String data, T result);
}
