/*
 * Delivers a list of T results on success, or an error string on failure.
 */
package com.tencent.taes.local.api.moss;

import java.util.List;

public interface IMossRequestCallback<T> {

    /**
     *
     * @param mData 返回的数据
     */
    void onSucceeded(List<T> mData);
    void onFailed(String err);
}
