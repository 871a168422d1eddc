/*
 * Single-method callback that receives one JSONObject per invocation.
 */
package cn.zenrevik.unkeep.vip.web;

import org.json.JSONObject;

public interface OnJsCallback {
    void onJsCall(JSONObject json);
}
