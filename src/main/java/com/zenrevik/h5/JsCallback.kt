package com.zenrevik.h5

import org.json.JSONObject

/**
 * Receives the page script's calls: the action name and its whole JSON object.
 */
interface JsCallback {
    fun onJsEvent(src: String?)

    fun onJsAction(obj: JSONObject?)
}
