/*
 * Takes memory snapshots of the current process and writes text reports of how memory changed
 * between them. A call to start clears old output when needed, takes the first snapshot and keeps
 * its folder in mStartDir. A later call to mark takes a second snapshot and compares it with that
 * folder. Each snapshot folder holds a meminfo table ("info"), a maps listing ("map") and, if
 * asked, a heap dump. Both start and mark first post a GC and then wait one second before
 * collecting, so collection runs after the GC.
 */
package com.lordaren.fireeye.memory.tool

import android.annotation.SuppressLint
import android.os.Debug
import android.os.ParcelFileDescriptor
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.util.FileUtil
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.MemoryUtil
import com.lordaren.fireeye.memory.util.postDelay
import java.io.File
import java.io.FileDescriptor
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

class MemoryCompare {
    companion object {
        private const val TAG = "MemoryCompare"

        /**
         * Folder of the snapshot taken by start. It stays empty until start's delayed task runs,
         * so mark must come after that. With an empty value, compare looks for "/info" and "/map",
         * which fail isFileValid, so both comparisons are skipped but the callback still runs.
         */
        var mStartDir = ""

        private val baseDir by lazy {
            Constants.Disk.cacheDir + "/dump"
        }

        fun mark(dump: Boolean, callback: (String) -> Unit) {
            MLog.i(TAG, "mark")
            postDelay({
                gc()
            }, 0L)
            postDelay({
                val dir = newDir()
                collectData(dir, dump) {
                    MLog.i(TAG, "mark end~")
                    // The callback gets baseDir, the folder that holds all snapshots and compare
                    // reports, not the new snapshot folder.
                    compare(mStartDir, dir, callback)
                }
            }, 1000L)
        }

        fun start(dump: Boolean) {
            MLog.i(TAG, "start")
            postDelay({
                gc()
            }, 0L)
            postDelay({
                // Old output is cleared before the new start folder is made, so the folder cannot
                // be removed right after it is created.
                removeDirectory()
                mStartDir = newDir()
                collectData(mStartDir, dump) {
                    MLog.i(TAG, "start end~")
                }
            }, 1000L)
        }

        fun collectData(
            path: String,
            dump: Boolean,
            callback: () -> Unit
        ) {
            // newDir only builds the path, so the folder is created here before any file is
            // written.
            File(path).mkdirs()
            MLog.i(TAG, "collectData: $path")
            collectMemInfo("$path/info")
            collectMaps("$path/map")
            if (dump) {
                // For a dump, the callback runs only once MemoryManager reports the dump result.
                // Without a dump it runs at once, so compare never reads a snapshot that is still
                // being written.
                javaDump("$path/dump.hprof", callback)
            } else {
                callback()
            }
        }

        private fun collectMaps(path: String) {
            MLog.i(TAG, "start vssMapToFile")
            MemoryUtil.vssMapToFile(path)
        }

        private fun collectMemInfo(path: String) {
            try {
                MLog.i(TAG, "start getMemoryInfo")
                val debugClass = Class.forName("android.os.Debug")
                val memoryInfoClass = Debug.MemoryInfo::class.java
                // Reflection is used to call the getMemoryInfo overload that takes a pid. It fills
                // outInfo for this process.
                val memInfo = debugClass.getMethod("getMemoryInfo", Int::class.javaPrimitiveType, memoryInfoClass)
                val outInfo = Debug.MemoryInfo()
                memInfo.invoke(null, android.os.Process.myPid(), outInfo)

                MLog.i(TAG, "start dumpMemInfoTable")
                val mActivityThread = Class.forName("android.app.ActivityThread")
                val dumpMethod = mActivityThread.getMethod(
                    "dumpMemInfoTable",
                    PrintWriter::class.java,
                    Debug.MemoryInfo::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType
                )
                // All heap and runtime sizes passed below are divided by 1024, so they are in KB.
                // Any reflection or IO failure is caught and only logged. The info file may then
                // be missing or empty, and compareMemInfo will skip it.
                val pw = PrintWriter(File(path))
                val KB = 1024L
                val runtime = Runtime.getRuntime()
                dumpMethod.invoke(null,
                    pw,
                    outInfo,
                    false,
                    true,
                    true,
                    false,
                    android.os.Process.myPid(), "",
                    Debug.getNativeHeapSize() / KB,
                    Debug.getNativeHeapAllocatedSize() / KB,
                    Debug.getNativeHeapFreeSize() / KB,
                    runtime.totalMemory() / KB,
                    (runtime.totalMemory() - runtime.freeMemory()) / KB,
                    runtime.freeMemory() / KB)
                pw.flush()
                pw.close()
            } catch (e: Exception) {
                MLog.e(TAG, "collectMemInfo fail: ", e)
            }
        }

        private fun collectNativeInfo(path: String) {
            try {
                val cls = Class.forName("android.os.SystemProperties")
                val get = cls.getMethod("get", String::class.java, String::class.java)
                val options = get.invoke(cls, "libc.debug.malloc.options", "") as String
                // The native heap is dumped only when the malloc debug property is exactly
                // "backtrace". Any other value, including the empty default, is only logged.
                if (options == "backtrace") {
                    MLog.i(TAG, "start dumpNativeHeap")
                    val fd = ParcelFileDescriptor.open(
                        File(path),
                        ParcelFileDescriptor.MODE_WRITE_ONLY or ParcelFileDescriptor.MODE_CREATE or
                                ParcelFileDescriptor.MODE_TRUNCATE or ParcelFileDescriptor.MODE_APPEND
                    ).fileDescriptor
                    val mDebugClass = Class.forName("android.os.Debug")
                    val dump = mDebugClass.getMethod("dumpNativeHeap", FileDescriptor::class.java)
                    dump.invoke(null, fd)
                } else {
                    MLog.i(TAG, "collectNativeInfo ignore, options: $options")
                }
            } catch (e: Exception) {
                MLog.e(TAG, "collectNativeInfo fail: ", e)
            }
        }

        fun compare(path1: String, path2: String, callback: (String) -> Unit) {
            // Both comparisons run on their own, and each one skips itself if a file is missing or
            // empty. The callback runs either way.
            compareMemInfo("$path1/info", "$path2/info")
            compareMaps("$path1/map", "$path2/map")
            callback(baseDir)
        }

        private fun compareMaps(path1: String, path2: String) {
            if (isFileValid(File(path1)) && isFileValid(File(path2))) {
                val compareText = VmMapTool.formatListOutput(VmMapTool.compareFile(path1, path2))
                // The output name has one-second resolution, so two compares in the same second
                // write to the same path.
                FileUtil.save(compareText, baseDir + "/compare_" + formatTime() + "_maps")
            } else {
                MLog.e(TAG, "compareMaps ignore: file not valid")
            }
        }

        private fun compareMemInfo(path1: String, path2: String) {
            if (isFileValid(File(path1)) && isFileValid(File(path2))) {
                val sb1 = StringBuilder()
                FileUtil.readFile(path1) { line ->
                    sb1.append("$line\n")
                    false
                }
                val sb2 = StringBuilder()
                FileUtil.readFile(path2) { line ->
                    sb2.append("$line\n")
                    false
                }
                // Numbers are paired by the order they appear in. Both tables must have the same
                // layout, and pairing stops when either file runs out of numbers.
                val compile = Pattern.compile("[0-9]+")
                val matcher1 = compile.matcher(sb1)
                val matcher2 = compile.matcher(sb2)
                while (matcher1.find() && matcher2.find()) {
                    val init = Integer.parseInt(matcher1.group())
                    val now = Integer.parseInt(matcher2.group())
                    val end = matcher1.end()
                    val format = String.format("%8d", (now - init))
                    // The 8 characters ending at each number in the first file are overwritten
                    // with the change, right-aligned, so the table keeps its columns. For example,
                    // 5000 then 5300 gives "     300", and 5000 then 4000 gives "   -1000". The
                    // first file's text thus becomes the delta table.
                    sb1.replace(end - 8, end, format)
                }
                FileUtil.save(sb1.toString(), baseDir + "/compare_" + formatTime() + "_info")
                MLog.i(TAG, "compareMemInfo finish~")
            } else {
                MLog.e(TAG, "compareMemInfo ignore: file not valid")
            }
        }

        fun gc() {
            // GC is requested twice, and then pending finalizers are run. This gives objects freed
            // by finalizers a chance to be collected before measuring. All three calls are only
            // requests to the runtime.
            System.gc()
            System.gc()
            System.runFinalization()
        }

        private fun javaDump(path: String, callback: () -> Unit) {
            MLog.i(TAG, "start javaDump")
            MemoryManager.dump(path) {
                MLog.i(TAG, "dump result $it")
                callback()
            }
        }

        fun removeDirectory() {
            val file = File(baseDir)
            if (file.exists() && file.isDirectory) {
                // The whole dump folder is deleted only when it holds more than 10 entries. For
                // example, 10 entries are kept and an 11th triggers removal of all of them. The
                // count covers snapshot folders and compare reports together.
                if ((file.list()?.size ?: 0) > 10) {
                    FileUtil.removeFolder(file)
                }
            }
        }

        private fun formatTime(): String {
            // The pattern contains colons, so the time text puts colons into the folder and file
            // names built from it.
            @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyyMMdd_HH:mm:ss", Locale.CHINA)
            return sdf.format(Date())
        }

        private fun isFileValid(file: File): Boolean {
            // A file counts as valid only if it exists and is not empty. This screens out files
            // left empty by a failed write.
            return file.exists() && file.length() > 0
        }

        fun newDir(): String {
            return "$baseDir/point_${formatTime()}"
        }
    }
}
