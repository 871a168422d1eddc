/*
 * Moves crash-filter setup onto a background thread and runs it only when KpkUtil.shouldUseKpk()
 * is true.
 */
package app.crash

import android.app.Application
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.utils.KpkUtil

/**
 * 崩溃过滤初始化入口：在线程池中执行，仅 kpk 进程才通过 [FilterInitTask] 完成初始化。
 */
object FilterInitializer {

    /**
     * kpk 门控包装：非 kpk 进程静默跳过。
     */
    private fun runIfKpk(application: Application, crashReporter: CrashReporter?) {
        if (KpkUtil.shouldUseKpk()) {
            FilterInitTask().initFilter(application, crashReporter)
        }
    }

    @JvmStatic
    fun init(application: Application, crashReporter: CrashReporter?) {
        // init returns at once and the holder's delegate is set later. Any record checked before
        // that is kept.
        KwThreadPool.runInBackground {
            runIfKpk(application, crashReporter)
        }
    }


}
