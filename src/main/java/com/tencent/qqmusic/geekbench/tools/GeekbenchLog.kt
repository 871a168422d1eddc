/*
 * Routes log calls to mLogListener when one is set, otherwise to Android Log at the matching
 * level.
 */
package com.tencent.qqmusic.geekbench.tools

import android.util.Log

import com.tencent.qqmusic.geekbench.bean.ILogInterface

object GeekbenchLog : ILogInterface {

    var mLogListener: ILogInterface? = null

    override fun e(tag: String, msg: String) {
        mLogListener?.e(tag, msg)
            ?: Log.e(tag, msg)
    }

    /**
     * Without a listener, a throwable goes to Log.w as its toString, with no stack trace.
     */
    override fun e(tag: String, e: Throwable) {
        mLogListener?.e(tag, e)
            ?: Log.w(tag, e.toString())
    }

    override fun d(tag: String, msg: String) {
        mLogListener?.d(tag, msg)
            ?: Log.d(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        mLogListener?.i(tag, msg)
            ?: Log.i(tag, msg)
    }

    override fun w(tag: String, msg: String) {
        mLogListener?.w(tag, msg)
            ?: Log.w(tag, msg)
    }
}
