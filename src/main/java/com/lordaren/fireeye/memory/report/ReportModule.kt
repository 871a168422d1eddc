/*
 * Packs a memory-leak capture into zip files, hands it to the memory plugin as an Issue, and then
 * deletes the capture directory. start zips the heap dump, if any, and the capture directory. When
 * analysisHprof is off, the dump zip alone is sent as a type "22" issue. Otherwise a type "02"
 * issue carries the directory zip plus any dump zip. MemoryEvent is told when the upload starts
 * and when it ends. checkHprofUpload later scans the base directory on Wi-Fi for leftover
 * strip-prefixed dump files.
 */
package com.lordaren.fireeye.memory.report

import android.text.TextUtils
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.cosupload.BizDomain
import com.lordaren.fireeye.lib.base.report.CosFile
import com.lordaren.fireeye.lib.base.report.Issue
import com.lordaren.fireeye.lib.base.report.IssueFile
import com.lordaren.fireeye.lib.base.util.NetworkUtil
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.analysis.AnalysisResult
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.util.FileUtil
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.postDelay
import org.json.JSONObject
import java.io.File

class ReportModule {

    fun start(dir: String, result: AnalysisResult?) {
        MLog.i(TAG, "start upload $dir, hprof:${result?.hprofFilePath}, " +
                "analysisHprof:${MemoryManager.config.analysisHprof}")

        // It is declared without a value, and each branch below assigns it exactly once; it is
        // true only when the dump file exists and is non-empty.
        val hasHprofFile: Boolean
        val hprofFilePath = result?.hprofFilePath
        val hprofZip: String? = if (TextUtils.isEmpty(hprofFilePath)) {
            hasHprofFile = false
            null
        } else {
            val hprofFile = File(hprofFilePath!!)
            if (hprofFile.exists() && hprofFile.length() > 0) {
                hasHprofFile = true
                try {
                    // The prefix records whether the dump is analysed. For example, with
                    // analysisHprof off the zip is named java_dump_strip_<millis>.zip, which is
                    // the prefix checkHprofUpload looks for.
                    val prefix = if (MemoryManager.config.analysisHprof) {
                        DUMP_ZIP_PREFIX
                    } else {
                        STRIP_DUMP_ZIP_PREFIX
                    }
                    FileUtil.zipFile(
                        result!!.hprofFilePath!!, "$prefix${System.currentTimeMillis()}.zip"
                    )
                } catch (throwable: Throwable) {
                    MLog.e(TAG, "zip hprof fail", throwable)
                    null
                } finally {
                    // The raw dump is deleted even when zipping fails; in that case hprofZip is
                    // null and only the directory zip can be sent.
                    hprofFile.delete()
                }
            } else {
                hasHprofFile = false
                null
            }
        }

        MLog.i(TAG, "hasHprofFile:$hasHprofFile, hprofZip:$hprofZip")

        val path: String? = try {
            FileUtil.zip(dir)
        } catch (e: Exception) {
            MLog.e(TAG, "zip fail", e)
            null
        }

        // Returning here skips the finally block below, so dir and any hprof zip stay on disk.
        if (path.isNullOrEmpty()) {
            MLog.e(TAG, "path fail")
            return
        }

        val file = File(path)
        // A missing or empty directory zip aborts only when there is no hprof zip either;
        // otherwise reporting goes on.
        if (!file.exists() || file.length() <= 0) {
            if (hprofZip.isNullOrEmpty()) {
                MLog.e(TAG, "upload fail! file error")
                return
            }
        }

        MLog.i(TAG, "upload file size ${file.length()}")
        // Paired with onUploadResult, which is called on both the success path and the failure
        // path below.
        MemoryEvent.onStartUpload()

        try {
            val cosFiles = ArrayList<CosFile>()
            // Without analysis, the dump zip is sent alone under MEMORY_DUMP and the directory zip
            // is not attached; nothing is reported if that zip file is missing.
            if (hasHprofFile && !MemoryManager.config.analysisHprof) {
                if (!hprofZip.isNullOrEmpty()) {
                    if (File(hprofZip).exists()) {
                        MLog.i(TAG, "add strip cos file, hprof zip:$hprofZip")
                        cosFiles.add(CosFile(BizDomain.MEMORY_DUMP, hprofZip))
                        val issue = Issue(
                            perfType = "22",
                            perfName = "leak",
                            content = JSONObject(),
                            files = null,
                            sourceVia = "dump",
                            cosFiles = cosFiles,
                            customData = MemoryEvent.attachBusinessInfo()
                        )
                        // If memoryPlugin is null, nothing is reported, yet the code below still
                        // logs the end and calls onUploadResult.
                        MemoryManager.memoryPlugin?.reportIssue(issue)
                    }
                }
            } else {
                if (hasHprofFile) {
                    MLog.i(TAG, "add cos file, hprof zip:$hprofZip")
                    if (!hprofZip.isNullOrEmpty()) {
                        if (File(hprofZip).exists()) {
                            cosFiles.add(CosFile(BizDomain.Leak, hprofZip))
                        }
                    }
                }

                // Reached when analysisHprof is on or there was no dump. The directory zip is the
                // issue file, and the dump zip, if present, goes under the Leak domain.
                val issue = Issue(
                    perfType = "02",
                    perfName = "memory_leak",
                    content = JSONObject(),
                    files = mutableListOf(
                        IssueFile(file.name, file.absolutePath)
                    ),
                    sourceVia = "dump",
                    cosFiles = cosFiles,
                    customData = MemoryEvent.attachBusinessInfo()
                )
                MemoryManager.memoryPlugin?.reportIssue(issue)
            }
            MLog.i(TAG, "reportIssue end")
            MemoryEvent.onUploadResult()
        } catch (throwable: Throwable) {
            MLog.e(TAG, "onResponse onFailure -> ", throwable)
            MemoryEvent.onUploadResult()
        } finally {
            // Cleanup runs whether or not reporting threw; the hprof zip itself is not removed
            // here.
            FileUtil.removeFolder(File(dir))
            if (file.exists()) {
                file.delete()
            }
        }
    }

    fun checkHprofUpload() {
        // After a 5000 ms postDelay, and only on Wi-Fi, each non-empty file in the base directory
        // is checked. Because the strip prefix is longer, a plain java_dump_<millis>.zip is
        // skipped even though it starts with java_dump_.
        postDelay({
            if (NetworkUtil.isWifiNetwork(Global.app)) {
                MLog.i(TAG, "[checkHprofUpload] isWifiNetwork, check hprof upload")
                val baseDir = getBaseDir()
                val files = File(baseDir).listFiles()
                if (files != null) {
                    for (file in files) {
                        if (file.length() > 0) {
                            if (file.name.startsWith(STRIP_DUMP_ZIP_PREFIX)) {
                                if (".zip" == file.extension) {
                                    MLog.i(TAG, "[checkHprofUpload] upload file:${file.absolutePath}")
                                    val cosFiles = ArrayList<CosFile>()
                                    cosFiles.add(CosFile(BizDomain.MEMORY_DUMP, file.absolutePath))
                                    // Built the same way as the issue in the strip branch of
                                    // start; the file is not deleted here.
                                    val issue = Issue(
                                        perfType = "22",
                                        perfName = "leak",
                                        content = JSONObject(),
                                        files = null,
                                        sourceVia = "dump",
                                        cosFiles = cosFiles,
                                        customData = MemoryEvent.attachBusinessInfo()
                                    )
                                    MemoryManager.memoryPlugin?.reportIssue(issue)
                                }
                            }
                        }
                    }
                }
            } else {
                MLog.i(TAG, "[checkHprofUpload] not Wifi network.")
            }
        }, 5000)
    }

    companion object {

        private const val TAG = "ReportModule"

        private const val DUMP_ZIP_PREFIX = "java_dump_"

        private const val STRIP_DUMP_ZIP_PREFIX = "java_dump_strip_"

        fun getBaseDir(): String {
            // Resolves to a memory folder under Constants.Disk.cacheDir, for example
            // <cacheDir>/memory.
            return "${Constants.Disk.cacheDir}${File.separator}memory"
        }
    }
}
