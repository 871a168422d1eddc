package com.tencent.taes.framework.listener;

/**
 * Receives a loaded API.
 */
public interface TAESLoadListener<T> {

    void onSuccess(T api) throws Exception;

    void onFail(int code, String msg);
}
