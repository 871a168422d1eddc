/*
 * Signals that an operation finished, with a state and error message.
 */
package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

public interface OnOperationFinishListener extends IxraVioListener
{
    public void onOperationFinish(QukuRequestState state, String errMsg);
}
