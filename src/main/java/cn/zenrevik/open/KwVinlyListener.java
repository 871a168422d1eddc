/*
 * Callback reporting a request state, an error message and a typed result.
 */
package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

public interface KwVinlyListener<T> extends IxraVioListener
{
    void onFetched(QukuRequestState state, String errMsg, T result);
}
