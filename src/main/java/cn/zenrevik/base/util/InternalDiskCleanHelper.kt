/*
 * Watches the app's error logs for SQLite "disk is full" failures and responds by logging storage
 * usage, then freeing internal storage. start() registers a log listener once on the main thread.
 * A matching error message, or a direct call to markSQLDiskIsFullException, posts to the main
 * thread and runs the one-time partition-size log and then the cleanup-or-tip pass. The first pass
 * deletes playcache silently and re-arms the tip, so a later full-disk error shows a long Toast,
 * after which the listener is removed. A stored preference, default on, gates both start and the
 * tip.
 */
package cn.zenrevik.base.util

import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.widget.Toast
import androidx.annotation.MainThread
import cn.zenrevik.application.App
import app.config2.PreferenceStore
import app.config2.UserInfoSync
import app.convert.NumberConverter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.LogDispatcher
import app.log.LogManager
import app.log.NoOpLogPrinter

/** 磁盘满优化，清理缓存，打开提示框 */
object InternalDiskCleanHelper {
    /**
     * Set on the main thread and cleared from the IO thread after a playcache deletion, hence
     * volatile; while true, further full-disk signals are ignored.
     */
    @Volatile
    private var diskFullTipShown: Boolean = false

    /**
     * Written on the IO thread once playcache is deleted; after that, the next pass skips deletion
     * and returns true, which shows the Toast.
     */
    @Volatile
    private var playCacheCleared: Boolean = false

    /**
     * Read and written only inside main-thread blocks, so the listener is registered at most once
     * however often start is called.
     */
    private var started: Boolean = false
    /**
     * Set before the background read, so a failed StatFs read is not retried in this process.
     */
    private var sizeChecked: Boolean = false
    private val logListener = object : NoOpLogPrinter() {
        // Forwards with a null throwable so both overloads share one check.
        override fun error(tag: String?, msg: String?) {
            error(tag, msg, null)
        }

        override fun error(tag: String?, msg: String?, tr: Throwable?) {
            // Matches on message text only; a null message compares false, and the throwable is
            // never inspected.
            if (msg?.contains("android.database.sqlite.SQLiteFullException: database or disk is full") == true) {
                markSQLDiskIsFullException()
            }
        }
    }

    /** 记录数据分区的可用大小和总大小，只执行一次 */
    @MainThread
    private fun checkInternalDiskSizeIfNeeded() {
        if (sizeChecked) return
        sizeChecked = true
        // The boolean result is never observed; the block only moves the StatFs read off the main
        // thread.
        CancellableAction<Boolean>().execute {
            withContext(Dispatchers.IO) {
                try {
                    val path = Environment.getDataDirectory()
                    val stat = StatFs(path.path)
                    val blockSize = stat.blockSizeLong
                    val availableBlocks = stat.availableBlocksLong
                    val totalBlocks = stat.blockCountLong
                    // Bytes are block count times block size, then integer-divided twice by 1024:
                    // for example, 3,000,000 blocks of 4096 bytes log as 11718M.
                    LogManager.info(
                        "InternalDiskCleanHelper",
                        "[checkSaveLocalAvailableSize] available size:${availableBlocks * blockSize / 1024 / 1024}M totalSize:${totalBlocks * blockSize / 1024 / 1024}M"
                    )
                } catch (e: Exception) {
                    LogManager.error("InternalDiskCleanHelper", "[checkSaveLocalAvailableSize] e:${e.message}")
                }
                true
            }
        }
    }

    /** 统计内部存储占用并清理 playcache，必要时提示存储空间不足 */
    @MainThread
    private fun showDiskIsFullIfNeeded() {
        if (diskFullTipShown) {
            LogManager.info("InternalDiskCleanHelper", "[showDiskIsFullIfNeeded] showed")
            return
        }
        diskFullTipShown = true
        // Re-read because markSQLDiskIsFullException is public and can run without start. The
        // shown flag is already set, so a disabled preference also stops later passes.
        val isTipOpen = PreferenceStore.getBooleanWithDefault(
            "",
            "key_internal_disk_full_opt",
            true
        )
        if (!isTipOpen) {
            LogManager.info("InternalDiskCleanHelper", "[showDiskIsFullIfNeeded] isTipOpen false")
            return
        }
        CancellableAction<Boolean>().execute {
            withContext(Dispatchers.IO) {
                try {
                    val cacheDir =
                        if (Build.VERSION.SDK_INT >= 24) App.getApplication().dataDir else App.getApplication().filesDir?.parentFile
                    val path = cacheDir?.path ?: ""
                    // Filled during the size walk below; its toString only shapes the log text.
                    val fileSizeMap = object : HashMap<String, Long>() {
                        override fun toString(): String {
                            try {
                                val iterator = entries.iterator()
                                if (!iterator.hasNext()) {
                                    return "{}"
                                }
                                val processName = ProcessUtils.getCurrentProcessName()
                                val b = StringBuilder()
                                b.append('{')
                                while (true) {
                                    val entry = iterator.next()
                                    // Keeps the part of the key after the current process name; a
                                    // null name throws at the !!, and the catch returns the
                                    // exception text instead.
                                    val key = entry.key.substring(entry.key.indexOf(processName!!) + processName.length)
                                    // Works out megabytes to two decimals: 5,767,168 bytes gives
                                    // 576,716,800 / 1,048,576 = 550, then 5.5, printed as 5.5M.
                                    val value = 100f * entry.value.toFloat()
                                    val intValue = NumberConverter.toLong(value / 1024f / 1024f)
                                    val value2 = intValue / 100.0
                                    val size = value2.toFloat()
                                    // Entries under 1 MB are not printed; the loop either moves to
                                    // the next entry or closes the brace.
                                    if (size < 1f) {
                                        if (iterator.hasNext()) continue
                                        return b.append('}').toString()
                                    }
                                    b.append(key)
                                    b.append('=')
                                    b.append(size)
                                    b.append("M")
                                    if (!iterator.hasNext()) {
                                        return b.append('}').toString()
                                    }
                                    b.append(',')
                                    b.append(' ')
                                }
                            } catch (e: Exception) {
                                return "Exception e:${e.message}"
                            }
                        }
                    }
                    // fileSizeMap is filled as a side effect of this walk; the returned byte total
                    // is logged next in whole megabytes.
                    val totalSize = FileUtils.getDirSizeCollecting(
                        cacheDir,
                        fileSizeMap,
                        1048576,
                        100,
                        listOf("app_tbs_64", "app_tbs_32", "code_cache")
                    )
                    LogManager.info(
                        "InternalDiskCleanHelper",
                        "kwInternalFile path:${path} totalSize:${totalSize / 1024 / 1024}M fileSize:${fileSizeMap}"
                    )
                    try {
                        val dir = File(App.getApplication().filesDir, "playcache")
                        // With no playcache there is nothing to free, so the pass returns true and
                        // the Toast shows at once.
                        if (!dir.exists()) return@withContext true
                        if (playCacheCleared) return@withContext true
                        // The commit marker is written only when deletion succeeds, but the flag
                        // updates below run either way.
                        val delete = FileUtils.deleteFile(dir.path)
                        if (delete) {
                            UserInfoSync.putStringToSp("key_internal_disk_full_commit", "commit")
                        }
                        LogManager.info(
                            "InternalDiskCleanHelper",
                            "[showDiskIsFullIfNeeded] delete playcache:${delete}"
                        )
                        // Clearing this re-arms the tip: the next full-disk signal re-enters,
                        // finds playCacheCleared set, and returns true.
                        diskFullTipShown = false
                        playCacheCleared = true
                        return@withContext false
                    } catch (e: Exception) {
                        LogManager.error("InternalDiskCleanHelper", "[showDiskIsFullIfNeeded] clear playCache e:${e.message}")
                    }
                } catch (e: Exception) {
                    LogManager.info("InternalDiskCleanHelper", "[showDiskIsFullIfNeeded] e:${e.message}")
                }
                // Reached only after an exception in either try block, which also suppresses the
                // Toast.
                return@withContext false
            }
        }.onResult { result, isCancel ->
            if (!isCancel && result == true) {
                // After the Toast, SQLite messages no longer reach this helper; diskFullTipShown
                // stays true, so direct calls return early too.
                unregisterLogListener()
                Toast.makeText(
                    App.getApplication(),
                    "系统内部存储空间不足，可能会出现掉登录和播放记录无法保存等问题；可以卸载不常用的APP来尝试解决",
                    Toast.LENGTH_LONG
                ).show()
            }
            LogManager.info(
                "InternalDiskCleanHelper",
                "[showDiskIsFullIfNeeded] show result:${result} isCancel:$isCancel"
            )
        }
    }

    /** 内部存储不足优化 */
    @JvmStatic
    fun start() {
        // When the preference is off, nothing is registered, and the helper stays idle unless
        // markSQLDiskIsFullException is called directly.
        val isTipOpen = PreferenceStore.getBooleanWithDefault(
            "",
            "key_internal_disk_full_opt",
            true
        )
        if (!isTipOpen) {
            LogManager.info("InternalDiskCleanHelper", "[start] isTipOpen false")
            return
        }
        // The started check runs in the posted block, so callers on different threads are
        // serialized on the main thread.
        MainThreadUtils.runOnMainThread {
            if (started) return@runOnMainThread
            started = true
            registerLogListener()
        }
    }

    @MainThread
    private fun registerLogListener() {
        LogDispatcher.addListener(logListener)
    }

    @MainThread
    private fun unregisterLogListener() {
        LogDispatcher.removeListener(logListener)
    }

    @JvmStatic
    fun markAutoLoginFail() {
        // Only logs the partition sizes, at most once; it never starts cleanup or the tip.
        MainThreadUtils.runOnMainThread {
            checkInternalDiskSizeIfNeeded()
        }
    }

    @JvmStatic
    fun markSQLDiskIsFullException() {
        // Posted because both steps read and set their once-only flags on the main thread; the log
        // listener may call this from any thread.
        MainThreadUtils.runOnMainThread {
            checkInternalDiskSizeIfNeeded()
            showDiskIsFullIfNeeded()
        }
    }
}
