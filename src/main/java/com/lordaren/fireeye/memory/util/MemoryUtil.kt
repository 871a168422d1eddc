/*
 * Gathers memory, thread and file-descriptor figures for the current process and writes them out
 * as text or files. Native routines in the fireeye-memory library fill and format MemoryInfo, dump
 * maps and shrink the stack size. The private wrappers skip those calls when sIsSoLoaded is false.
 * Other figures come from Debug, Runtime, Thread and status-style files read through FileUtil, and
 * getDigits reduces each of those lines to one number. summary() joins a heap table with a second
 * table built by getExtraInfo() and extraToString().
 */
package com.lordaren.fireeye.memory.util

import android.os.Debug
import android.os.Process
import android.system.Os
import android.text.TextUtils
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.common.MemoryInfo
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.util.regex.Pattern

internal class MemoryUtil {

    companion object {

        private const val TAG = "MemoryUtil"

        private external fun nativeMemoryInfo(pid: Int, memoryInfo: MemoryInfo) : Int
        private external fun nativeMemoryToString(memoryInfo: MemoryInfo) : String
        private external fun nativeMapToFile(pid: Int, path: String)
        private external fun nativeDecreaseStackSize(stackSize: Int) : Boolean

        external fun hookLookUp() : Boolean
        external fun lookUp(path: String, size: Long): Boolean

        const val KEY_VM_PEAK = "VmPeak"
        const val KEY_VM_SIZE = "VmSize"
        const val KEY_THREAD_COUNT = "Threads"
        const val KEY_FD_OPEN = "FDOpen"
        const val KEY_FD_SIZE = "FDSize"
        const val KEY_THREAD_ACTIVE = "ActiveThread"
        const val KEY_FILE_MAX_COUNT = "Max open files"

        /**
         * Evaluated only on first access, so the library is loaded at most once. A missing library
         * is logged and yields false, which turns the native-backed calls below into no-ops or
         * defaults.
         */
        val sIsSoLoaded: Boolean by lazy {
            var result = true
            try {
                System.loadLibrary("fireeye-memory")
            } catch (e: UnsatisfiedLinkError) {
                MLog.e(TAG, "so failed!", e)
                result = false
            }
            result
        }

        /**
         * Read once and then cached. On a line such as "Max open files 1024 4096 files", getDigits
         * returns 1024, the first number. The value stays -1 when no line matches. The block hands
         * true back to FileUtil.readFile on the matching line and false on other lines.
         */
        val fileLimits: Int by lazy {
            var result = -1
            FileUtil.readFile(Constants.Proc.LIMITS) {
                if (it.contains(KEY_FILE_MAX_COUNT)) {
                    result = getDigits(it)
                    true
                } else {
                    false
                }
            }
            result
        }

        /**
         * Does nothing without the native library, and the Boolean from the native call is
         * dropped.
         */
        fun decreaseStackSize(stackSize: Int) {
            if (sIsSoLoaded) {
                nativeDecreaseStackSize(stackSize)
            }
        }

        /**
         * listFiles() gives null when the path is not a readable directory, and that case yields
         * -1.
         */
        fun getFileSize() : Int {
            val file = File(Constants.Proc.FD)
            return file.listFiles()?.size ?: -1
        }

        fun memoryInfo() : MemoryInfo {
            return memoryInfo(Process.myPid())
        }

        fun vssMapToFile(path: String) {
            MLog.i(TAG, "vssMapToFile path:$path")
            if (sIsSoLoaded) {
                nativeMapToFile(Process.myPid(), path)
            }
        }

        fun vssRawMapToFile(path: String) {
            MLog.i(TAG, "vssRawMapToFile path:$path")
            // An empty path returns at once, and a missing source file also returns without
            // creating the dump.
            if (TextUtils.isEmpty(path)) {
                return
            }
            try {
                val smaps = File(Constants.Proc.SMAPS)
                if (!smaps.exists()) {
                    return
                }
                val dumpFile = File(path)
                // Any failure while making directories or in createNewFile() is caught by the
                // outer handler and only logged.
                dumpFile.parentFile.apply {
                    if (!exists()) mkdirs()
                }
                dumpFile.createNewFile()
                var bw: BufferedWriter? = null
                var reader: FileReader? = null
                var br: BufferedReader? = null
                try {
                    bw = BufferedWriter(FileWriter(dumpFile))
                    reader = FileReader(smaps)
                    br = BufferedReader(reader)
                    // Flushing after each line means lines copied before an error remain in the
                    // dump.
                    var line = br.readLine()
                    while (line != null) {
                        bw.write(line)
                        bw.newLine()
                        bw.flush()
                        line = br.readLine()
                    }
                } catch (e: Throwable) {
                    MLog.i(TAG, "dumpSmaps error, ${e.message}")
                } finally {
                    reader?.close()
                    bw?.close()
                    br?.close()
                }
            } catch (t: Throwable) {
                MLog.i(TAG, "dumpSmaps error, ${t.message}")
            }
        }

        fun readFdList() : ArrayList<String> {
            val fdList = ArrayList<String>()
            val fd = File(Constants.Proc.FD)
            try {
                // Each entry is resolved with readlink to what it points at. An exception stops
                // the loop but keeps the entries already collected. An unlistable directory gives
                // an empty list.
                fd.listFiles()?.forEach {
                    if (it.exists()) {
                        val linkInfo = Os.readlink(it.absolutePath)
                        fdList.add(linkInfo)
                    }
                }
            } catch (t: Throwable) {
                MLog.e(TAG, "readFdList error, ${t.message}")
            }
            fdList.sort()
            return fdList
        }

        fun readThreadList() : ArrayList<String> {
            val threadList = ArrayList<String>()
            try {
                val threadMap = Thread.getAllStackTraces()
                threadMap.forEach {
                    val threadInfo = StringBuffer()
                    // Each entry is the thread's toString, state and id joined by '|', followed by
                    // a separator and one frame per line when the stack is non-empty.
                    threadInfo.append("${it.key}|${it.key.state}|${it.key.id}\n")
                    if (it.value.isNotEmpty()) {
                        threadInfo.append("-----------------\n")
                        it.value.forEach { stack ->
                            threadInfo.append("$stack\n")
                        }
                    }
                    threadList.add(threadInfo.toString())
                }
                // Whole strings are compared, so the order follows the Thread.toString text at the
                // start of each entry.
                threadList.sort()
            } catch (t: Throwable) {
                MLog.e(TAG, "readThreadList error, ${t.message}")
            }
            return threadList
        }

        /**
         * Debug and Runtime report bytes, shown in KiB by dividing by 1024, e.g. 5242880 → 5120.
         * Dalvik Alloc is total minus free memory, and the native row has no max value.
         */
        fun summary() = run {
            val stringBuffer = StringBuffer()
            val nativeHeapSize = Debug.getNativeHeapSize()
            val nativeHeapAllocSize = Debug.getNativeHeapAllocatedSize()
            val nativeHeapFreeSize = Debug.getNativeHeapFreeSize()
            val vmHeapSize = Runtime.getRuntime().totalMemory()
            val vmHeapAlloc = vmHeapSize - Runtime.getRuntime().freeMemory()
            val vmHeapFree = Runtime.getRuntime().freeMemory()
            val vmHeapMax = Runtime.getRuntime().maxMemory()
            stringBuffer.append("                Heap    Heap    Heap    Heap\n")
            stringBuffer.append("                Size   Alloc    Free     Max\n")
            stringBuffer.append("              ------  ------  ------  ------\n")
            stringBuffer.append(String.format(" Native Heap %7d %7d %7d       /\n", nativeHeapSize / 1024, nativeHeapAllocSize / 1024, nativeHeapFreeSize / 1024))
            stringBuffer.append(String.format(" Dalvik Heap %7d %7d %7d %7d", vmHeapSize / 1024, vmHeapAlloc / 1024, vmHeapFree / 1024, vmHeapMax / 1024))
            stringBuffer.append("\n\n")
            val extraInfo = getExtraInfo()
            stringBuffer.append(extraToString(extraInfo))
            stringBuffer.toString()
        }

        /**
         * Returns the first number on the first line containing key, or -1 when no line contains
         * it. The key only needs to appear somewhere in the line.
         */
        fun getPidStatus(key: String) : Int {
            var result = -1
            FileUtil.readFile(Constants.Proc.STATUS) {
                if (it.contains(key)) {
                    result = getDigits(it)
                    true
                } else {
                    false
                }
            }
            return result
        }

        /**
         * Returns the first run of decimal digits, e.g. "VmPeak: 2048000 kB" gives 2048000. Text
         * with no digits gives -1, and so does a run too large for Int, because toInt throws.
         */
        internal fun getDigits(string: String) : Int {
            try {
                val pattern = Pattern.compile("\\d+")
                val matcher = pattern.matcher(string)
                while (matcher.find()) {
                    return matcher.group().toInt()
                }
            } catch (t: Throwable) { }
            return -1
        }

        /**
         * Thread.activeCount() counts live threads in the caller's thread group only, unlike the
         * process-wide Threads value from status.
         */
        private fun getExtraInfo() : HashMap<String, Int> {
            val extraInfo = getPidStatus()
            extraInfo[KEY_FILE_MAX_COUNT] = fileLimits
            extraInfo[KEY_FD_OPEN] = getFileSize()
            extraInfo[KEY_THREAD_ACTIVE] = Thread.activeCount()
            return extraInfo
        }

        private fun getPidStatus() : HashMap<String, Int> {
            val statusMaps = HashMap<String, Int>()
            FileUtil.readFile(Constants.Proc.STATUS) {
                // Each line fills at most one key, checked in this order, and a key absent from
                // the file stays absent from the map.
                when {
                    it.contains(KEY_FD_SIZE) -> {
                        statusMaps[KEY_FD_SIZE] = getDigits(it)
                    }
                    it.contains(KEY_VM_PEAK) -> {
                        statusMaps[KEY_VM_PEAK] = getDigits(it)
                    }
                    it.contains(KEY_VM_SIZE) -> {
                        statusMaps[KEY_VM_SIZE] = getDigits(it)
                    }
                    it.contains(KEY_THREAD_COUNT) -> {
                        statusMaps[KEY_THREAD_COUNT] = getDigits(it)
                    }
                }
                false
            }
            return statusMaps
        }

        /**
         * Without the native library, the MemoryInfo is returned as freshly constructed.
         */
        private fun memoryInfo(pid: Int) : MemoryInfo {
            val memoryInfo = MemoryInfo()
            if (sIsSoLoaded) {
                nativeMemoryInfo(pid, memoryInfo)
            }
            return memoryInfo
        }

        private fun memoryToString(memoryInfo: MemoryInfo) : String {
            // Falls back to MemoryInfo.toString() when the native library is not loaded.
            return if (sIsSoLoaded) {
                nativeMemoryToString(memoryInfo)
            } else {
                memoryInfo.toString()
            }
        }

        private fun extraToString(extraInfos: HashMap<String, Int>) : String {
            val stringBuffer = StringBuffer()
            stringBuffer.append("   Vm   Vm      All Active      Fd   Fd   Fd\n")
            stringBuffer.append(" Peak Size   Thread Thread   Limit Open Size\n")
            stringBuffer.append(" ---- ----   ------ ------   ----- ---- ----\n")
            // Missing VmPeak and VmSize values count as 0, and both are divided by 1024, e.g.
            // 2048000 → 2000.
            val vmPeak = extraInfos[KEY_VM_PEAK] ?: 0
            val vmSize = extraInfos[KEY_VM_SIZE] ?: 0
            stringBuffer.append(String.format(" %4d %4d   %6d %6d   %5d %4d %4d",
                vmPeak / 1024,
                vmSize / 1024,
                extraInfos[KEY_THREAD_COUNT],
                extraInfos[KEY_THREAD_ACTIVE],
                extraInfos[KEY_FILE_MAX_COUNT],
                extraInfos[KEY_FD_OPEN],
                extraInfos[KEY_FD_SIZE]
            ))
            return stringBuffer.toString()
        }
    }
}
