/*
 * Callback that receives a push as two JSON objects, its type and its body.
 */
package com.tencent.taes.local.api.scene;

import org.json.JSONObject;

public interface IPushListener {

    void onMsgReceived(JSONObject msgType, JSONObject push);
}
