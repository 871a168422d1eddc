/*
 * Callback that receives an operation scene message and a flag marking it as a history message.
 */
package com.tencent.taes.local.api.scene;

import com.tencent.taimessage.mode.OperationSceneMsg;

public interface IOperationMsgListener {
    void onMsgReceived(OperationSceneMsg msg, boolean isHistory);
}
