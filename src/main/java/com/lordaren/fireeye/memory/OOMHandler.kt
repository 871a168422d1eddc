/*
 * Sorts a crash message into one of several out-of-memory kinds and, for each kind, writes
 * diagnostic data into a per-type directory next to an oom_info.json text file: a thread list with
 * summary, an fd list with summary, or a forked heap dump. Later, checkAndroidUploadOOMFile
 * schedules a scan of the report base directory for folders whose names end in OOM_DIR_SUFFIX.
 * Each such folder has its crash UUID and analysisHprof flag read back, is zipped, is handed to
 * the memory plugin as an issue, and is then deleted. The "key:value" lines written by
 * onCrashHappen are the format readCrashUUID parses, so the two must change together.
 */
package com.lordaren.fireeye.memory

import android.text.TextUtils
import com.kwai.koom.javaoom.hprof.ForkStripHeapDumper
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.cosupload.BizDomain
import com.lordaren.fireeye.lib.base.report.CosFile
import com.lordaren.fireeye.lib.base.report.Extra
import com.lordaren.fireeye.lib.base.report.Issue
import com.lordaren.fireeye.lib.base.report.IssueFile
import com.lordaren.fireeye.lib.base.util.NetworkUtil
import com.lordaren.fireeye.memory.analysis.AnalysisResult
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.common.MemoryType
import com.lordaren.fireeye.memory.report.ReportModule
import com.lordaren.fireeye.memory.util.FileUtil
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.MemoryUtil
import com.lordaren.fireeye.memory.util.postDelay
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.FilenameFilter
import org.json.JSONObject

object OOMHandler {
    private const val TAG = "OOMHandler"

    /**
     * Substrings searched for in the crash message; the pthread_create and JNI checks come before
     * the Java heap check, so a thread-creation failure whose text also contains "OOM" never
     * triggers a heap dump.
     */
    private const val OOM_DALVIK1 = "Failed to allocate a"
    private const val OOM_DALVIK2 = "OOM"
    private const val OOM_PTHREAD_CREATE = "pthread_create"
    private const val OOM_THREAD_VM_LIMIT = "failed: Try again"
    private const val OOM_THREAD_LIMIT = "failed: Out of memory"
    private const val OOM_CREATE_JNI = "Could not allocate JNI Env"
    const val OOM_DIR_SUFFIX = "_oom"

    private const val OOM_TYPE_DALVIK_LIMIT = 0
    private const val OOM_TYPE_CREATE_THREAD_VM_LIMIT = 1
    private const val OOM_TYPE_CREATE_THREAD_MAX_LIMIT = 2
    private const val OOM_TYPE_CREATE_JNI_FAIL = 3

    private const val OOM_INFO_FILE_NAME = "oom_info.json"

    /**
     * The first matching branch wins and the rest are skipped; a null message, an unset
     * application, or a message matching no branch returns without writing anything.
     */
    fun onCrashHappen(exceptionUuid: String?, exceptionMsg: String?) {
        MLog.e(TAG, "[onCrashHappen] exceptionUuid:$exceptionUuid, "
            + "exceptionMsg:$exceptionMsg")
        exceptionMsg ?: return
        if (Constants.App.application == null) {
            return
        }
        if (exceptionMsg.contains(OOM_PTHREAD_CREATE)
            && exceptionMsg.contains(OOM_THREAD_VM_LIMIT)) {
            // thread creation hit the VM limit: nothing is dumped
        } else if (exceptionMsg.contains(OOM_PTHREAD_CREATE)
            && exceptionMsg.contains(OOM_THREAD_LIMIT)) {
            // Reached for messages such as "pthread_create ... failed: Out of memory", where the
            // thread list is the useful evidence rather than the heap.
            MLog.i(TAG, "[onCrashHappen] begin dump thread")
            val tempPath = getOOMDir(OOM_TYPE_CREATE_THREAD_MAX_LIMIT)
            val result = AnalysisResult()
            result.mThreadInfo = MemoryUtil.readThreadList()
            result.mSummaryInfo = MemoryUtil.summary()
            appendBusinessInfo(result)
            // The first line records the directory's last path segment, so a folder at ".../x/abc"
            // is written as "time_type: abc".
            var info = "time_type: ${tempPath.substringAfterLast(File.separator)}\n${result}"
            // The crashUUID line is added only for a non-empty UUID, so readCrashUUID returns null
            // for these folders when no UUID was given.
            if (!TextUtils.isEmpty(exceptionUuid)) {
                info = "crashUUID:$exceptionUuid\n$info"
            }
            FileUtil.save(info, "$tempPath/${OOM_INFO_FILE_NAME}")
            MLog.i(TAG, "[onCrashHappen] dump thread success")
        } else if (exceptionMsg.contains(OOM_CREATE_JNI)) {
            MLog.i(TAG, "[onCrashHappen] begin dump smaps and fd")
            val tempPath = getOOMDir(OOM_TYPE_CREATE_JNI_FAIL)
            val result = AnalysisResult()
            result.mFdInfo = MemoryUtil.readFdList()
            result.mSummaryInfo = MemoryUtil.summary()
            appendBusinessInfo(result)
            var info = "time_type: ${tempPath.substringAfterLast(File.separator)}\n${result}"
            if (!TextUtils.isEmpty(exceptionUuid)) {
                info = "crashUUID:$exceptionUuid\n$info"
            }
            FileUtil.save(info, "$tempPath/${OOM_INFO_FILE_NAME}")
            MLog.i(TAG, "[onCrashHappen] dump smaps and fd success")
        } else if (exceptionMsg.contains(OOM_DALVIK1) && exceptionMsg.contains(OOM_DALVIK2)) {
            MLog.i(TAG, "[onCrashHappen] begin dump hprof")
            // A Java heap allocation failure needs both OOM_DALVIK1 and OOM_DALVIK2 in the message
            // before a heap dump is tried.
            val tempPath = getOOMDir(OOM_TYPE_DALVIK_LIMIT)
            var hprofPath = "$tempPath/java_dump.hprof"
            var dumpOk = false
            // The dumper is called only once the native library is loaded; otherwise dumpOk stays
            // false and only the info file is written, so the folder is later uploaded without a
            // heap dump.
            if (MemoryUtil.sIsSoLoaded) {
                try {
                    dumpOk = ForkStripHeapDumper.getInstance().dump(hprofPath)
                } catch (e: Throwable) {
                    MLog.e(TAG, "dump exception!", e)
                }
            }
            // This branch writes the crashUUID line even when exceptionUuid is null or empty, and
            // it also records the config's analysisHprof value, which later chooses the issue type
            // in uploadOOMFile.
            val info = "crashUUID:$exceptionUuid\nanalysisHprof:" +
                "${MemoryManager.config.analysisHprof}"
            FileUtil.save(info, "$tempPath/${OOM_INFO_FILE_NAME}")
            MLog.i(TAG, "[onCrashHappen] dump hprof result:$dumpOk")
        }
    }

    /**
     * Builds the directory path from the type code and creates it if missing; the result of mkdirs
     * is not checked, so a later save may fail if creation did not succeed.
     */
    private fun getOOMDir(type: Int): String {
        val tempPath = FileUtil.getDir(type, MemoryType.OOM)
        val file = File(tempPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        return tempPath
    }

    /**
     * Copies the business key/value map into a JSON object; a null map produces "{}".
     */
    private fun appendBusinessInfo(result: AnalysisResult) {
        val businessInfo = JSONObject()
        val customParams = MemoryEvent.attachBusinessInfo()
        if (customParams != null) {
            for (key in customParams.keys) {
                businessInfo.put(key, customParams[key])
            }
        }
        result.mBusinessInfo = businessInfo.toString()
    }

    /**
     * Only the file named oom_info.json is read, and each value is the text after the first colon,
     * e.g. "analysisHprof:false" gives false. The defaults are a null UUID and true, which also
     * hold for the thread and JNI folders because they never write an analysisHprof line.
     */
    private fun readCrashUUID(dir: File): Pair<String?, Boolean> {
        var crashUUID: String? = null
        var analysisHprof = true
        dir.listFiles()?.forEach { file ->
            if (OOM_INFO_FILE_NAME == file.name) {
                try {
                    BufferedReader(FileReader(file)).use { br ->
                        while (true) {
                            val line = br.readLine() ?: break
                            if (line.contains(KEY_CRASH_UUID)) {
                                crashUUID = line.substring(line.indexOf(":") + 1)
                            } else if (line.contains(KEY_ANALYSIS_HPROF)) {
                                analysisHprof = line.substring(line.indexOf(":") + 1) == "true"
                            }
                        }
                    }
                } catch (ex: Throwable) {
                    // A read error is only logged, so whatever values were parsed before it are
                    // still returned.
                    MLog.i(TAG, "readCrashUUID error, ${ex.message}")
                }
            }
        }
        return Pair(crashUUID, analysisHprof)
    }

    /**
     * Folders that are empty are deleted. Folders holding a heap dump are kept while the device is
     * off Wi-Fi, so they are retried on a later run. Every other folder is zipped, reported and
     * then removed.
     */
    internal fun uploadOOMFileWhenNeed() {
        MLog.i(TAG, "[uploadOOMFileWhenNeed] begin.")
        val dir = File(ReportModule.getBaseDir())
        if (dir.exists() && dir.isDirectory) {
            val childFiles = dir.listFiles(FilenameFilter { _, name ->
                name.endsWith(OOM_DIR_SUFFIX)
            })
            childFiles?.forEach { childDir ->
                MLog.i(TAG, "[uploadOOMFileWhenNeed] begin handle dir:" + childDir)
                if (childDir != null && childDir.isDirectory) {
                    if ((childDir.listFiles()?.size ?: 0) > 0) {
                        MLog.i(TAG, "[uploadOOMFileWhenNeed] dir:" + childDir
                            + " size:" + childDir.listFiles()?.size)
                        val crashUUID_analysisHprof = readCrashUUID(childDir)
                        val crashUUID = crashUUID_analysisHprof.first
                        val analysisHprof = crashUUID_analysisHprof.second
                        var hasHprof = false
                        childDir.listFiles()?.forEach { file ->
                            if ("hprof" == file.extension && file.length() > 0) {
                                MLog.i(TAG, "[uploadOOMFileWhenNeed] find hprof file:"
                                    + file.absolutePath)
                                hasHprof = true
                            }
                        }
                        MLog.i(TAG, "[uploadOOMFileWhenNeed] crashUUID:$crashUUID, "
                            + "hasHprof:$hasHprof, analysisHprof:$analysisHprof")
                        if (hasHprof && !NetworkUtil.isWifiNetwork(Global.app)) {
                            MLog.i(TAG, "[uploadOOMFileWhenNeed] "
                                + "hasHprof and not wifi network, break.")
                        } else {
                            // If zipping throws, hprofZipPath stays null and uploadOOMFile reports
                            // nothing, yet the folder is still removed below.
                            var hprofZipPath: String? = null
                            try {
                                hprofZipPath = FileUtil.zip(
                                    childDir.absolutePath,
                                    "java_dump_" + System.currentTimeMillis() + ".zip"
                                )
                            } catch (t: Throwable) {
                                MLog.e(TAG, "[uploadOOMFileWhenNeed] zip fail", t)
                            }
                            uploadOOMFile(hprofZipPath, crashUUID, hasHprof, analysisHprof)
                            if (childDir.exists()) {
                                FileUtil.removeFolder(childDir)
                            }
                        }
                    } else {
                        MLog.i(TAG, "[uploadOOMFileWhenNeed] dir:" + childDir + " is empty, delete it.")
                        childDir.delete()
                    }
                }
            }
            MLog.i(TAG, "[uploadOOMFileWhenNeed] end.")
        } else {
            MLog.i(TAG, "[uploadOOMFileWhenNeed] dir(${dir}) NOT exists.")
        }
    }

    /**
     * Nothing is reported for a null or empty path. A zip file that exists but has zero length is
     * deleted instead of being reported.
     */
    private fun uploadOOMFile(zipPath: String?, crashUUID: String?,
        hasHprof: Boolean, analysisHprof: Boolean) {
        MLog.i(TAG, "[uploadOOMFile] zipPath:$zipPath")
        if (!zipPath.isNullOrEmpty()) {
            val file = File(zipPath)
            if (file.exists() && file.length() > 0L) {
                // A heap dump that is not to be analysed goes up as a cloud file under
                // BizDomain.MEMORY_DUMP with issue code "22"; every other case uses code "04".
                if (hasHprof && !analysisHprof) {
                    val files = ArrayList<CosFile>()
                    files.add(CosFile(BizDomain.MEMORY_DUMP, file.absolutePath))
                    val issue = Issue("22", "oom", JSONObject(), null,
                        Extra(crashUUID), "", "", files)
                    MemoryManager.memoryPlugin?.reportIssue(issue)
                } else {
                    val files: ArrayList<IssueFile> = ArrayList()
                    val files2: ArrayList<CosFile> = ArrayList()
                    // The limit is 1024 * 1024 = 1,048,576 bytes. A 500,000-byte zip is attached
                    // directly as an IssueFile, while a 2,000,000-byte zip goes to files2 as a
                    // cloud file under BizDomain.OOM.
                    if (file.length() < 1024 * 1024) {
                        files.add(
                            IssueFile(file.name, file.absolutePath))
                    } else {
                        files2.add(CosFile(BizDomain.OOM, file.absolutePath))
                    }
                    val issue = Issue("04", "oom", JSONObject(),
                        files, Extra(crashUUID), "", "", files2)
                    // If memoryPlugin is null the issue is silently dropped, and the caller still
                    // deletes the source folder.
                    MemoryManager.memoryPlugin?.reportIssue(issue)
                }
                MLog.i(TAG, "[uploadOOMFile] reportIssue end.")
            } else if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Schedules the scan through postDelay with a delay argument of 10 * 1000 = 10000, and catches
     * every throwable so a scan failure is only logged.
     */
    fun checkAndroidUploadOOMFile() {
        postDelay({
            try {
                uploadOOMFileWhenNeed()
            } catch (t: Throwable) {
                MLog.e(TAG, "[checkAndroidUploadOOMFile] fail", t)
            }
        }, 10 * 1000)
    }

    /**
     * These must match the prefixes written before the colon in onCrashHappen, because
     * readCrashUUID finds lines by substring match on them.
     */
    private const val KEY_CRASH_UUID = "crashUUID"
    private const val KEY_ANALYSIS_HPROF = "analysisHprof"
}
