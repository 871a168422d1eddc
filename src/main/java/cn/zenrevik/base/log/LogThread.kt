/*
 * Sends log tasks to one background thread, whose executor comes from LogExecutorFactory on first
 * use; a call made on the recorded log thread runs at once instead of queuing behind the task that
 * made it.
 */
package cn.zenrevik.base.log

import java.util.concurrent.ThreadPoolExecutor

object LogThread {
    // 日志线程ID
    @Volatile
    private var logThreadId: Long? = null

    // 日志线程池
    private val mLogExecutor: Lazy<ThreadPoolExecutor> = lazy(LogExecutorFactory)

    /**
     *
     * @param runnable 需要执行的任务
     * @description 执行日志任务
     */
    fun execute(runnable: Runnable?) {
        if (runnable == null) {
            return
        }
        // Reads the volatile field once, so the null check and the comparison see the same value.
        val threadId = logThreadId
        if (threadId != null && threadId == Thread.currentThread().id) {
            // 如果是日志线程，直接执行
            runnable.run()
        } else {
            // 否则放入线程池
            getExecutor()?.execute(runnable)
        }
    }

    /**
     *
     * @description 日志线程的id
     */
    @JvmStatic
    fun setLogThreadId(id: Long?) {
        logThreadId = id
    }

    /**
     * 获取日志线程池
     * @return ThreadPoolExecutor
     */
    private fun getExecutor(): ThreadPoolExecutor? {
        return mLogExecutor.value
    }


}
