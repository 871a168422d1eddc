/*
 * Connects the crash reporter's filter to the shared CrashFilterHolder, then initializes crash
 * reporting for the current process.
 */
package app.crash

import android.app.Application
import cn.zenrevik.base.util.ProcessUtils

/**
 * 崩溃过滤与上报的初始化任务。
 */
class FilterInitTask {
    /**
     * 将 [CrashFilterHolder] 的委托切换为 [crashReporter] 提供的过滤器，并初始化崩溃上报。
     */
    fun initFilter(application: Application, crashReporter: CrashReporter?) {
        // With a null reporter nothing changes, and the holder keeps its previous delegate.
        if (crashReporter != null) {
          CrashFilterHolder.getInstance().setDelegate(crashReporter.getFilter())
            CrashReportFacade.init(
                application,
                ProcessUtils.getCurrentProcessName(),
                1,
                crashReporter
            )
        }
    }
}
