package com.zenrevik.h5

/**
 * Receives the value a script evaluated in the web view gave back.
 */
interface ScriptResultCallback {
    fun onReceiveValue(value: String?)
}
