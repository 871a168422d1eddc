/*
 * Callback that reports only a failed request's state and its message.
 */
package app.ixravio;

import cn.zenrevik.mod.quku.QukuRequestState;

public interface QukuFailListener extends BaseCallback {
    void onFail(QukuRequestState state, String msg);
}
