/*
 * Builds the single-thread executor that LogThread creates lazily; its thread factory records each
 * new worker's id in LogThread, so tasks submitted from that worker run inline rather than being
 * queued.
 */
package cn.zenrevik.base.log

import java.util.concurrent.LinkedTransferQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal object LogExecutorFactory : () -> ThreadPoolExecutor {
    private fun createThread(runnable: Runnable): Thread {
        val thread = Thread(runnable, "kwlog_thread")
        LogThread.setLogThreadId(thread.id)
        // Priority 1 is the lowest Java thread priority, so logging yields to other threads.
        thread.priority = 1
        return thread
    }

    override fun invoke(): ThreadPoolExecutor {
        return ThreadPoolExecutor(
            1, 1, 0, TimeUnit.MILLISECONDS,
            LinkedTransferQueue<Runnable>(),
            { runnable ->
                createThread(runnable)
            },
            { runnable, executor ->
                onRejected(runnable, executor)
            })
    }

    // 被拒绝的任务直接丢弃
    private fun onRejected(runnable: Runnable, executor: ThreadPoolExecutor) {
    }
}
