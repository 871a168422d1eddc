/*
 * Extends CrashHandlerHelper so that upload, per-crash handling and local saving each consult
 * CrashFilterHolder first and skip any record it accepts. The holder keeps everything until a
 * delegate is set, so filtering only takes effect after FilterInitTask has run.
 */
package app.crash

import android.content.Context
import app.detect.BuildFlavor
import com.lordaren.fireeye.crash.comm.FireEyeStrategy
import com.lordaren.fireeye.crash.comm.db.DbManager
import com.lordaren.fireeye.crash.comm.strategy.StrategyManager
import com.lordaren.fireeye.crash.comm.upload.UploadManager
import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean
import com.lordaren.fireeye.crash.crashmodule.CrashHandlerHelper
import com.lordaren.fireeye.crash.crashmodule.RqdCrashListener

/**
 * 继承 [CrashHandlerHelper]，在现有生命周期钩子中增加崩溃数据过滤能力：
 *
 * - doUploadCrash：上报前对批量数据逐条过滤
 * - handleCrashBean：单条崩溃处理前过滤
 * - saveCrash：本地保存前过滤
 *
 * 过滤判定委托给 [CrashFilterHolder]，被过滤时移除/跳过，不参与后续逻辑。
 */
class FilteringCrashHelper(
    crashType: Int,
    context: Context?,
    uploadManager: UploadManager?,
    dbManager: DbManager?,
    strategyManager: StrategyManager?,
    uploadHandleListener: FireEyeStrategy.CrashHandleCallback?,
    crashListener: RqdCrashListener?
) : CrashHandlerHelper(
    crashType,
    context,
    uploadManager,
    dbManager,
    strategyManager,
    uploadHandleListener,
    crashListener
) {
    /**
     * 上报前对批量崩溃数据逐条过滤（仅当 flavor 含 kuwo_sdk_car 时），过滤掉的元素直接从列表中移除。
     */
    public override fun doUploadCrash(
        crashList: MutableList<CrashDetailBean>?,
        mergeId: Long,
        isForce: Boolean,
        isRetry: Boolean,
        isDumpNative: Boolean
    ) {
        // Batch filtering applies only when the cached flavor contains kuwo_sdk_car, matched
        // case-sensitively here. The list is edited in place before the parent sees it, so a list
        // emptied by filtering is still passed on.
        if (BuildFlavor.instance.cachedValue?.contains("kuwo_sdk_car") == true && crashList != null) {
            crashList.removeIf(this::isFiltered)
        }
        super.doUploadCrash(crashList, mergeId, isForce, isRetry, isDumpNative)
    }
    /**
     * 单条崩溃处理。命中过滤规则时直接返回 true，不再交给父类处理。
     */
    override fun handleCrashBean(crash: CrashDetailBean?, merged: Int): Boolean {
        // A filtered crash returns true to the caller without reaching the parent. A null crash
        // always goes to the parent.
        val intercept = crash != null && isFiltered(crash)
        if (intercept) {
            return true
        }
        return super.handleCrashBean(crash, merged)
    }
    /**
     * 保存崩溃数据到本地。被过滤的崩溃不落盘。
     */
    override fun saveCrash(crash: CrashDetailBean?) {
        // A null crash is still handed to the parent, since only non-null records can be checked.
        if (crash == null || !isFiltered(crash)) {
            super.saveCrash(crash)
        }
    }
    /**
     * 判断崩溃是否应被过滤（丢弃）。
     *
     * @param crash 待判定的崩溃记录。
     * @return `true` 表示应过滤丢弃（不上报不保存）；`false` 表示保留上报。
     */
    private fun isFiltered(crash: CrashDetailBean): Boolean {
        // The holder is read on each call, so a delegate swapped later applies to every following
        // record.
        val filter = CrashFilterHolder.getInstance()
        return filter.accept(crash)
    }

    companion object
}
