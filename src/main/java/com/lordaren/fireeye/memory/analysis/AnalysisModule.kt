/*
 * Runs one memory analysis at a time: start checks preconditions, prepares a report directory and
 * launches the analysts picked by bits of the type mask, all writing into one shared AnalysisTask.
 * Analysts that report back call onResult, which ORs their bit into the task's finish mask. Once
 * finish matches the requested mask, the module saves the result text, dispatches the completion
 * event, notifies the listener and clears the task. The dump methods write a heap dump to a path
 * and report success through a callback.
 */
package com.lordaren.fireeye.memory.analysis

import android.os.SystemClock
import com.kwai.koom.javaoom.fastdump.ForkJvmHeapDumper
import com.kwai.koom.javaoom.hprof.ForkStripHeapDumper
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.common.MemoryType
import com.lordaren.fireeye.memory.report.ReportModule
import com.lordaren.fireeye.memory.util.FileUtil
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.MemoryUtil
import com.lordaren.fireeye.memory.util.postDelay
import java.io.File

class AnalysisModule(private val mListener: IAnalysisResult) : IInnerAnalysisResult {
    /**
     * This is the single task in progress; while it is non-null, start is refused until onResult
     * sees every requested bit reported.
     */
    private var mAnalystTask: AnalysisTask? = null
    /**
     * Analysts are created lazily, so only those whose bits are ever requested get built; the ones
     * given this module report back through onResult.
     */
    private val mSummaryAnalyst by lazy { SummaryAnalyst(this) }
    private val mDalvikAnalyst by lazy { JavaAnalyst(this) }
    private val mFdAnalyst by lazy { FdAnalyst(this) }
    private val mThreadAnalyst by lazy { ThreadAnalyst(this) }
    private val mModelAnalyst by lazy { ModelInfoAnalyst() }
    private val mProcessAnalyst by lazy { ProcessAnalyst() }
    private val mBusinessAnalyst by lazy { BusinessAnalyst() }
    private val mVssAnalyst by lazy { VssAnalyst(this) }

    companion object {
        private const val TAG = "AnalysisModule"
    }

    /**
     * This runs before mAnalystTask is cleared, so the listener still receives the task's result.
     */
    private fun onAnalystEnd(path: String) {
        MLog.i(TAG, "onAnalystEnd $path")
        MemoryEvent.onAnalystEnd(path)
        mListener.onResult(path, mAnalystTask?.result)
    }

    override fun onResult(type: Int, code: Int) {
        MLog.i(TAG, "onResult type $type, code $code")

        mAnalystTask?.apply {
            finish = finish or type
            // Elapsed time since start and the analyst's code are stored under keys prefixed by
            // its bit, e.g. fd (4) gives "4_t" and "4_c".
            map["${type}_t"] = (SystemClock.elapsedRealtime() - startTs).toString()
            map["${type}_c"] = code.toString()
            // Example: type 5 starts summary and fd; summary's report leaves finish at 1, fd's
            // makes it 5, equal to type, so the task completes.
            if (this.type == finish) {
                map["type"] = this.type.toString()

                val info =
                    "time_type: ${dir.substringAfterLast(File.separator)}\n${result.toString()}"
                FileUtil.save(info, "$dir/other.json")
                MemoryEvent.dispatch(201, map, dir)
                onAnalystEnd(dir)

                // The task is cleared last, so start accepts a new task only after results are
                // saved and delivered.
                mAnalystTask = null
                MLog.i(TAG, "onResult finish!")
            }
        }
    }

    fun start(type: Int, status: MemoryStatus, memoryType: MemoryType = MemoryType.NONE): Boolean {
        if (mAnalystTask != null) {
            MLog.i(TAG, "onDangerous ignore: previous analyst has not finish! $mAnalystTask")
            return false
        }

        if (type <= 0) {
            MLog.e(TAG, "type is $type")
            return false
        }

        //check space
        val space = FileUtil.getSpaceInMB(Constants.Disk.cacheDir)
        // At least 200 MB must be free in the cache directory before any files are written.
        if (space < 200) {
            MLog.e(TAG, "space not enough")
            return false
        }

        // delete previous report files, keeping the "_oom" ones
        val baseDir = File(ReportModule.getBaseDir())
        if (baseDir.exists() && baseDir.isDirectory) {
            // Every entry whose name does not end in "_oom" is removed, so earlier reports other
            // than those are lost.
            baseDir.listFiles { _, name ->
                !name.endsWith("_oom")
            }?.forEach {
                FileUtil.removeFolder(it)
            }
        }

        //build dir
        val dirName = FileUtil.getDir(type, memoryType)
        val dirFile = File(dirName)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        // Existence is checked again because mkdirs can fail; a missing directory aborts the
        // start.
        if (!dirFile.exists()) {
            MLog.e(TAG, "create dir fail, path: $dirName")
            return false
        }

        MemoryEvent.onStartAnalysis(type)

        MLog.i(TAG, "start analysis, type $type path: $dirName")

        val task = AnalysisTask(type, dirName)
        mAnalystTask = task
        task.apply {
            // These three run for every type and are built without a reference to this module.
            mModelAnalyst.start(this)
            mProcessAnalyst.start(this)
            mBusinessAnalyst.start(this)

            // summary
            if ((type and 1) > 0) {
                mSummaryAnalyst.start(this)
            }

            // fd
            if ((type and 4) > 0) {
                mFdAnalyst.start(this)
            }

            // thread
            if ((type and 8) > 0) {
                mThreadAnalyst.start(this)
            }

            // vss
            if ((type and 0x10) > 0) {
                mVssAnalyst.start(this)
            }

            // java heap
            if ((type and 2) > 0) {
                mDalvikAnalyst.start(this)
            }
        }

        return true
    }

    fun dump(path: String, callback: (suc: Boolean) -> Unit) {
        postDelay({
            var suc = false
            // If the native library is not loaded, the dump is skipped and the callback gets
            // false; any throwable also yields false, so the callback is always called once.
            if (MemoryUtil.sIsSoLoaded) {
                suc = try {
                    val hprof = File(path)
                    if (hprof.exists()) {
                        hprof.delete()
                    }
                    ForkJvmHeapDumper.getInstance().dump(path)
                } catch (e: Throwable) {
                    MLog.e(TAG, "dump exception!", e)
                    false
                }
            }
            callback(suc)
        }, 0L)
    }

    /**
     * This follows the same flow as dump, but uses the strip heap dumper.
     */
    fun stripDump(path: String, callback: (suc: Boolean) -> Unit) {
        postDelay({
            var suc = false
            if (MemoryUtil.sIsSoLoaded) {
                suc = try {
                    val hprof = File(path)
                    if (hprof.exists()) {
                        hprof.delete()
                    }
                    ForkStripHeapDumper.getInstance().dump(path)
                } catch (e: Throwable) {
                    MLog.e(TAG, "dump exception!", e)
                    false
                }
            }
            callback(suc)
        }, 0L)
    }
}
