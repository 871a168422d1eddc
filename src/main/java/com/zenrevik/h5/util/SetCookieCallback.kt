/*
 * Runs doCall on KwThreadPool unless the invoked flag is already set; setInvoked(false) allows
 * another run.
 */
package com.zenrevik.h5.util

import cn.zenrevik.base.thread.KwThreadPool

abstract class SetCookieCallback {
    private var invoked = false

    fun callIfNeeded() = KwThreadPool.runTask {
        if (isInvoked()) return@runTask
        // Set before doCall, so later calls skip even if doCall throws.
        setInvoked(true)
        doCall()
    }

    abstract fun doCall()

    fun isInvoked(): Boolean {
        return invoked
    }

    fun setInvoked(invoked: Boolean) {
        this.invoked = invoked
    }
}
