/*
 * Creates a single-thread executor on the first execute call and runs that task and all later ones
 * on it, one at a time in submission order.
 */
package com.velvidex.xpm.util

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class XpmThreadPool {

    companion object{
        private var executor: Executor? = null

        private fun getExecutor(): Executor? {
            return executor
        }

        private fun setExecutor(executor: Executor?) {
            XpmThreadPool.executor = executor
        }

        fun execute(runnable: Runnable) {
            if (getExecutor() == null) {
                setExecutor(Executors.newSingleThreadExecutor())
            }
            getExecutor()!!.execute(runnable)
        }

    }
}
