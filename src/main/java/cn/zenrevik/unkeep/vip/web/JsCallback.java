package cn.zenrevik.unkeep.vip.web;

import org.json.JSONObject;

/**
 * Receives each action object the page script sends.
 */
public interface JsCallback {
    void onJsCallback(JSONObject json);
}
