package com.zenrevik.h5

import android.content.Context
import app.log.LogManager

/**
 * Log of the X5 web engine, written to the app's log instead of the engine's own files.
 */
class TbsLogClient(context: Context) : com.tencent.smtt.utils.TbsLogClient(context) {
    override fun i(tag: String?, msg: String?) {
        LogManager.info("X5:$tag", msg ?: "")
    }

    override fun e(tag: String?, msg: String?) {
        LogManager.error("X5:$tag", msg ?: "")
    }

    override fun w(tag: String?, msg: String?) {
        LogManager.warn("X5:$tag", msg ?: "")
    }

    override fun d(tag: String?, msg: String?) {
        LogManager.debug("X5:$tag", msg ?: "")
    }

    override fun v(tag: String?, msg: String?) {
        LogManager.debug("X5:$tag", msg ?: "")
    }

    override fun writeLog(msg: String?) {
        LogManager.info("X5", msg ?: "")
    }
}
