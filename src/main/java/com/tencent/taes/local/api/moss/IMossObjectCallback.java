/*
 * Delivers one result of type T on success, or an error string on failure.
 */
package com.tencent.taes.local.api.moss;

public interface IMossObjectCallback<T> {

    /**
     *
     * @param mData 返回的数据
     */
    void onSucceeded(T mData);
    void onFailed(String err);
}
