/*
 * Runs submitted tasks on one executor, created as a single-thread executor on the first execute
 * call, so tasks run one at a time in submission order.
 */
package xpm

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class XpmExecutor {
    companion object Dispatcher {
        private var executor: Executor? = null

        fun execute(runnable: Runnable) {
            if (getExecutor() == null) {
                setExecutor(Executors.newSingleThreadExecutor())
            }
            getExecutor()!!.execute(runnable)
        }

        private fun getExecutor(): Executor? {
            return XpmExecutor.executor
        }

        private fun setExecutor(executor: Executor) {
            XpmExecutor.executor = executor
        }
    }
}
