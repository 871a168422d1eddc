/*
 * Compares two native heap dumps of per-backtrace allocation records. Each file is parsed into
 * BackTrace entries keyed by zygote flag and frames, with repeated keys summed; the first file's
 * sizes are subtracted from the second's, and the nonzero differences, ordered by frames, are
 * saved as a "d_" file in the cache directory.
 */
package com.lordaren.fireeye.memory.tool

import android.util.Log
import com.lordaren.fireeye.memory.common.Constants
import com.lordaren.fireeye.memory.util.FileUtil
import java.io.File

class NativeHeapTool {
    companion object {
        private const val TAG = "NativeHeapTool"

        // Records look like "z <zygote>  sz <size> num <count> bt <frames>"
        private fun readFile(path: String): ArrayList<BackTrace> {
            // Only lines starting "z 0  sz" or "z 1  sz" are read, at fixed columns:
            // per-allocation size at 7..16 times count at 21..26, so size 16 with num 3 yields 48.
            val allList = ArrayList<BackTrace>()
            var z1 = 0
            var z0 = 0
            var zygote = 0
            var size = 0
            var frames = ""
            FileUtil.readFile(path) { line ->
                if (line.startsWith("z 1  sz") || line.startsWith("z 0  sz")) {
                    // z0 counts parsed records and z1 counts other lines, both only for the log
                    // below.
                    z0++
                    zygote = line.substring(2, 3).toInt()
                    size = line.substring(7, 16).trim().toInt() * line.substring(21, 26).trim().toInt()
                    frames = line.substring(31)
                    allList.find { bt -> bt.zygote == zygote && bt.frames == frames }?.let {
                        it.size += size
                    } ?: let {
                        allList.add(BackTrace(zygote, size, frames))
                    }
                } else {
                    z1++
                }
                false
            }
            Log.i(TAG, "read $z1 $z0 ${File(path).length()}")
            return allList
        }

        fun diff(path1: String, path2: String) {
            Log.i(TAG, "diff $path1 : $path2")
            val list1 = readFile(path1)
            val list2 = readFile(path2)
            Log.i(TAG, "list1 ${list1.size}, list2 ${list2.size}")
            val sb = StringBuilder("")
            var size0 = 0
            var size1 = 0
            // Entries that cancel to zero are counted in size1 and left out of the file.
            diff(list1, list2)
                .sortedBy { bt -> bt.frames }
                .forEach { bt ->
                    if (bt.size != 0) {
                        size0++
                        sb.append(String.format("z %1d sz %8d num 1 bt %s\n", bt.zygote, bt.size, bt.frames))
                    } else {
                        size1++
                    }
                }
            Log.i(TAG, "diff $size0 $size1")
            val path = "${Constants.Disk.cacheDir}/d_" + path2.substringAfterLast("/")
            FileUtil.save(sb.toString(), path)
            Log.i(TAG, "save $path")
        }

        private fun diff(
            list1: ArrayList<BackTrace>,
            list2: ArrayList<BackTrace>,
        ): ArrayList<BackTrace> {
            // Works in place on list2: a shared key becomes list2 minus list1 (80 and 48 give 32),
            // and a key only in list1 is appended with its size negated.
            list1.forEach { bt ->
                list2.find { it.zygote == bt.zygote && it.frames == bt.frames }?.let {
                    it.size -= bt.size
                } ?: let {
                    list2.add(BackTrace(bt.zygote, -bt.size, bt.frames))
                }
            }
            return list2
        }
    }
}
