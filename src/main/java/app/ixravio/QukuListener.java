/*
 * Generic callback receiving a request state, a message and typed result data.
 */
package app.ixravio;

import cn.zenrevik.mod.quku.QukuRequestState;

public interface QukuListener<T> extends BaseCallback {
    void onResult(QukuRequestState state, String msg, T data);
}
