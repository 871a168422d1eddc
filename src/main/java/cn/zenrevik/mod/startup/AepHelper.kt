/*
 * Keeps one record of which spatial audio type is in effect and makes sure its resources are on
 * disk. The type label and config MD5 live in preferences, and the extracted resource folder lives
 * in a per-type directory under a shared root. A sync checks the server config in prepareSync,
 * downloads and checks the zip in downloadToTempAndVerifyWithRetry, then swaps the temp folder
 * into the final folder in switchTo, restoring a backup if the move fails. Every outcome ends in
 * setPendingParams, which hands the directory and channel mask to the play proxy or parks them
 * until a message listener retries. A read/write lock guards the preference pair, an atomic flag
 * lets only one sync run at a time, and a volatile field holds the params not yet sent.
 */
package cn.zenrevik.mod.startup

import android.os.StatFs
import android.text.TextUtils

import app.event.EmptyPlayerListener
import app.bus.MessageId
import app.bus.MessageManager
import app.http3.CallbackHelper
import app.http3.HttpCallback
import app.http3.HttpSessionWrapper
import app.http4.Cancellable
import app.log.LogManager
import net.jalvovia.Call
import net.jalvovia.HttpResponse
import app.config2.PreferenceStore

import cn.zenrevik.base.bean.quku.ZpgaConfig
import cn.zenrevik.base.bean.quku.ZpgaType
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.util.DirectoryUtils
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.NetworkUtils
import cn.zenrevik.service.MainService

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import java.util.zip.ZipFile

import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

/**
 * AEP 空间音频本地资源管理与远程同步辅助器。
 *
 * - 负责下载、校验、安全解压并切换 AEP 资源（失败时回滚）；
 * - 对启动早期 Remote 尚未连接的场景提供补发能力；
 * - 将空间音频初始化状态统一沉淀到单一本地状态源。
 */
object AepHelper {

    // ==================== 常量定义 ====================

    private const val TAG = "AepHelper"
    /**
     * For a type label L, these suffixes name the siblings of the final folder under the root:
     * root+L+"_temp/" for extraction, root+L+"_backup/" for the old final folder, and
     * root+L+"_temp.zip" for the download. cleanupStaleFiles deletes any root entry whose name
     * ends with one of them.
     */
    private const val TEMP_SUFFIX = "_temp"
    private const val BACKUP_SUFFIX = "_backup"
    private const val TEMP_ZIP_SUFFIX = "_temp.zip"
    /**
     * repeat runs attempts 0 and 1. The one-second pause is gated by attempt < 1 rather than by
     * this constant, so it only ever follows the first attempt.
     */
    private const val MAX_RETRY_COUNT = 2

    // 单个 entry 与解压总量的大小上限。
    private const val MAX_FILE_SIZE = 200 * 1024 * 1024L
    /**
     * 500 MiB is 524,288,000 bytes, summed over all entries of one zip. Both limits are checked
     * after each 8 KiB read and before that chunk is written, so extraction stops as soon as a
     * running count crosses a limit.
     */
    private const val MAX_TOTAL_EXTRACT_SIZE = 500 * 1024 * 1024L

    // 本地状态保存在偏好中，资源本体保存在解压目录。
    private const val KEY_LOCAL_ZPGA_TYPE = "key_local_zpga_type"
    /**
     * Both keys are stored under the section "sec_zpga_aep". The type is saved as its label and
     * the MD5 as the raw config string.
     */
    private const val KEY_LOCAL_ZPGA_MD5 = "key_local_zpga_md5"

    // ==================== 本地状态 ====================

    // 当前空间音频状态来源。
    private data class LocalAepState(
        val type: ZpgaType,     // 当前生效空间音频类型
        val md5: String,        // 当前生效配置 MD5
        val unzipDir: String    // 当前生效资源目录；无需 AEP 时为空
    )

    // 读写互斥，确保切换时状态稳定。
    private val lock = ReentrantReadWriteLock()

    // 获取本地空间音频类型。
    fun getLocalZpgaType(): ZpgaType = try {
        /**
         * The read lock stops this from seeing the type without its matching MD5 while
         * saveLocalState runs under the write lock. Any exception, including one from parsing the
         * label, falls back to STEREO.
         */
        lock.read { loadLocalState().type }
    } catch (e: Exception) {
        LogManager.errorWithThrowable(TAG, "getLocalZpgaType error, fallback to STEREO", e)
        ZpgaType.STEREO
    }

    // 读取本地空间音频状态；AEP 目录无效时降级为立体声。
    private fun loadLocalState(): LocalAepState {
        // Takes no lock itself; every caller wraps it in lock.read.
        val type = loadSavedZpgaType()
        val md5 = loadSavedMd5()

        // Non-AEP types keep their saved MD5 and always report an empty directory.
        if (!needsAep(type)) {
            return LocalAepState(type = type, md5 = md5, unzipDir = "")
        }

        val dir = getAepDir(type)
        // An AEP type counts as effective only if its final folder exists and has at least one
        // entry.
        if (isDirNonEmpty(dir)) {
            return LocalAepState(type = type, md5 = md5, unzipDir = dir)
        }

        LogManager.warn(TAG, "AEP 目录无效，按降级状态返回: type=${type.label}, dir=$dir")
        // The downgrade is only in the returned value; preferences still hold the AEP type and
        // MD5. prepareSync relies on this, because savedType and localState.type then differ and a
        // fresh download is triggered.
        return LocalAepState(type = ZpgaType.STEREO, md5 = "", unzipDir = "")
    }

    // 从本地偏好读取空间音频类型。
    private fun loadSavedZpgaType(): ZpgaType {
        // The same section name is written out again in loadSavedMd5 and saveLocalState, so all
        // three must change together or reads and writes will use different sections.
        val PREFS_SEC = "sec_zpga_aep"
        val savedTypeLabel = PreferenceStore.getStringValue(PREFS_SEC, KEY_LOCAL_ZPGA_TYPE, "")
        // An empty or missing value means STEREO; any other label is passed to ZpgaType.fromLabel
        // as it stands.
        return if (savedTypeLabel.isEmpty()) ZpgaType.STEREO
        else ZpgaType.fromLabel(savedTypeLabel)
    }

    // 从本地偏好读取配置 MD5。
    private fun loadSavedMd5(): String {
        val PREFS_SEC = "sec_zpga_aep"
        return PreferenceStore.getStringValue(PREFS_SEC, KEY_LOCAL_ZPGA_MD5, "")
    }

    // 保存本地空间音频状态。
    private fun saveLocalState(type: ZpgaType, md5: String) {
        val PREFS_SEC = "sec_zpga_aep"
        // Type and MD5 are two separate writes. Callers hold the write lock so readers in this
        // process never see one without the other.
        PreferenceStore.putString(PREFS_SEC, KEY_LOCAL_ZPGA_TYPE, type.label, false)
        PreferenceStore.putString(PREFS_SEC, KEY_LOCAL_ZPGA_MD5, md5, false)
    }


    // ==================== Remote 通知 ====================

    // 空间音频初始化参数
    data class SpatialAudioParams(
        val aepDir: String,
        val channelMask: Int,
        val zpgaType: ZpgaType
    )

    /**
     * Holds the latest params that have not reached the proxy yet. Each setPendingParams
     * overwrites it, so only the newest request survives, and it is cleared once delivered.
     */
    @Volatile
    private var pendingParams: SpatialAudioParams? = null
    /**
     * Registered under MessageId.typeSlot2 only while params are pending. Each onHide call simply
     * retries delivery.
     */
    private val initObserver = object : EmptyPlayerListener() {
        override fun onHide() {
            LogManager.info(TAG, "IAppObserver_InitFinished: 尝试补发 initSpatialAudio")
            dispatchPending()
        }
    }

    /**
     * Keeps attachObserver and detachObserver idempotent, so the listener is added at most once
     * and only removed if it was added.
     */
    @Volatile
    private var observerAttached = false

    // 缓存空间音频初始化参数
    private fun setPendingParams(params: SpatialAudioParams) {
        // Stores the params first so that, if the proxy is null now, the observer can still find
        // them later.
        pendingParams = params
        dispatchPending()
    }

    // 尝试补发空间音频初始化通知到 Remote
    private fun dispatchPending() {
        // Returns at once when nothing is pending, so extra onHide calls after a delivery do
        // nothing.
        val params = pendingParams ?: return
        val proxy = MainService.getPlayProxy()
        if (proxy != null) {
            LogManager.info(
                TAG,
                "dispatchPendingSpatialAudioInitIfPossible: 立即通知 Remote, dir=${params.aepDir}, channelMask=${params.channelMask}"
            )
            // After a successful call the pending slot is cleared and the listener removed, so the
            // same params are not sent twice.
            proxy.initSpatialAudio(params.aepDir, params.channelMask)
            pendingParams = null
            detachObserver()
        } else {
            LogManager.warn(
                TAG,
                "dispatchPendingSpatialAudioInitIfPossible: PlayProxy 为空，等待 Remote 连接后补发"
            )
            // With no proxy the params stay in pendingParams and delivery waits for the next
            // onHide.
            attachObserver()
        }
    }

    // 注册监听以等待 Remote ready
    private fun attachObserver() {
        // Calling this on every failed dispatch is harmless, because it returns early once the
        // flag is set.
        if (observerAttached) return
        MessageManager.getInstance()
            .addMessageListener(MessageId.typeSlot2, initObserver)
        observerAttached = true
        LogManager.info(TAG, "attachInitFinishedObserverIfNeeded: attach success")
    }

    // 解绑 Remote ready 监听
    private fun detachObserver() {
        if (!observerAttached) return
        MessageManager.getInstance()
            .removeMessageListener(MessageId.typeSlot2, initObserver)
        observerAttached = false
        LogManager.info(TAG, "detachInitFinishedObserverIfNeeded: detach success")
    }

    // 使用本地状态通知 Remote。
    fun notifyRemoteWithLocalState() {
        // Uses the effective state, so a missing AEP folder is reported as STEREO with mask 12 and
        // an empty directory.
        val localState = lock.read { loadLocalState() }
        val params = createParams(localState.type, localState.unzipDir)
        LogManager.info(
            TAG,
            "notifyRemoteWithLocalStateIfValid: type=${localState.type.label}, dir=${localState.unzipDir}"
        )
        setPendingParams(params)
    }

    // ==================== 同步入口 ====================

    // 异步同步下发的空间音频配置
    fun syncZpgaConfigAsync(config: ZpgaConfig?) {
        // A null config resets to STEREO with an empty MD5. The proxy is notified before the
        // preferences are saved, and no AEP folder is deleted here.
        if (config == null) {
            LogManager.info(TAG, "syncZpgaConfigAsync: config is null, 切换为默认立体声")
            val sType = ZpgaType.STEREO
            notifyRemoteForTypeChange(sType, "")
            lock.write {
                saveLocalState(sType, "")
            }
            return
        }
        // A quick check only. Two calls can both pass it before either coroutine starts, so the
        // compareAndSet in runSyncSuspend is what really keeps runs exclusive.
        if (syncRunning.get()) {
            LogManager.info(TAG, "syncZpgaConfigAsync: 已有同步任务在执行，跳过本次")
            return
        }
        // A new IO scope is made on each call and is not tied to any lifecycle, so the caller
        // returns at once and the work runs in the background.
        CoroutineScope(Dispatchers.IO).launch {
            runSyncSuspend(config)
        }
    }

    // 保证同一时间只有一个同步任务执行。
    private val syncRunning = AtomicBoolean(false)
    private suspend fun runSyncSuspend(config: ZpgaConfig) {
        // Only the caller that flips the flag from false to true goes on; a second coroutine that
        // slipped past the earlier get() logs and returns here.
        if (!syncRunning.compareAndSet(false, true)) {
            LogManager.info(TAG, "runSyncSuspend: 已有同步任务在执行，跳过本次")
            return
        }
        try {
            withContext(Dispatchers.IO) {
                doSyncSuspend(config)
            }
        } finally {
            // The flag is cleared in finally, so an exception or cancellation inside the sync does
            // not block later syncs.
            syncRunning.set(false)
        }
    }

    /**
     * Makes cleanupStaleFiles run once per process, on the first sync that reaches it.
     */
    private val cleanupDone = AtomicBoolean(false)
    // 按类型通知 Remote
    private fun notifyRemoteForTypeChange(type: ZpgaType, aepDir: String) {
        // Shared by every sync outcome; params always go through setPendingParams so an absent
        // proxy is handled the same way.
        val params = createParams(type, aepDir)
        LogManager.info(
            TAG,
            "notifyRemoteForTypeChange: type=${type.label}, dir=$aepDir, channelMask=${params.channelMask}"
        )
        setPendingParams(params)
    }

    // 校验配置后下载资源并切换为正式资源。
    private suspend fun doSyncSuspend(config: ZpgaConfig) {
        LogManager.info(TAG, "开始同步 ZpgaConfig(suspend): ${config.type.label}")

        // false means there is nothing to download: the config is disabled, the local state
        // already matches (the proxy has then been told), or the sync cannot go ahead now. true
        // means the target type's temp files have been cleared and a download should start.
        if (!prepareSync(config)) return

        val downloadSuccess = downloadToTempAndVerifyWithRetry(config)

        if (!downloadSuccess) {
            // 下载失败时清理临时文件，保留现有配置
            LogManager.error(TAG, "下载或验证失败，保留现有配置")
            // Removes only the target type's temp zip, temp folder and backup; the final folder
            // and preferences stay as they were.
            deleteTypeFiles(config.type)
            return
        }

        // Reached only after the temp folder passed extraction and content checks, so applySync
        // only has to swap folders and save state.
        applySync(config)
    }

    // 判断本次同步是否可以直接复用本地资源；可复用时刷新 Remote 并提前返回
    private fun prepareSync(config: ZpgaConfig): Boolean {
        // Any status other than the string "1" stops the sync without touching files or the proxy.
        if (config.status != "1") {
            LogManager.info(TAG, "配置未启用，跳过同步")
            return false
        }

        // isAepRootAvailable may create the root, so this is also the first place the root can be
        // made.
        if (!isAepRootAvailable()) {
            LogManager.error(TAG, "AEP 根目录创建失败，跳过同步")
            return false
        }

        // Runs before any temp path is reused, clearing leftovers that an interrupted earlier run
        // may have left in the root.
        cleanupStaleFiles()

        // localState is the effective state and may be downgraded to STEREO; savedType, savedMd5
        // and savedDir come straight from preferences. They differ when a saved AEP folder has
        // gone missing.
        val localState = lock.read { loadLocalState() }
        val savedType = loadSavedZpgaType()
        val savedMd5 = loadSavedMd5()
        val savedDir = if (needsAep(savedType)) getAepDir(savedType) else ""
        val savedDirExists = savedDir.isNotEmpty() && isDirNonEmpty(savedDir)

        // For a non-AEP target only the effective type and MD5 matter. For example, local STEREO
        // with MD5 "" and a STEREO config with MD5 "" return false with no work.
        if (!needsAep(config.type)) {
            if (localState.type == config.type && localState.md5 == config.md5) {
                LogManager.info(TAG, "类型 ${config.type.label} 不需要 AEP，且本地状态一致，无需处理")
                return false
            }
            LogManager.info(
                TAG,
                "类型 ${config.type.label} 不需要 AEP，走非 AEP 切换流程: savedType=${savedType.label}, savedMd5=$savedMd5, targetMd5=${config.md5}"
            )
            // Saves the new type, removes the old AEP folder and then notifies with an empty
            // directory; no download is needed.
            switchToNoAep(config, localState)
            notifyRemoteForTypeChange(config.type, "")
            return false
        }

        // isUpToDate needs a non-empty unzipDir, which loadLocalState only gives when the saved
        // AEP folder still has content.
        if (isUpToDate(config, localState)) {
            LogManager.info(
                TAG,
                "本地已是最新 AEP 资源，跳过下载: type=${config.type.label}, md5=${config.md5}"
            )
            notifyRemoteForTypeChange(config.type, localState.unzipDir)
            return false
        }

        // These branches only choose the log message. Every one of them goes on to the network,
        // disk and download steps below.
        if (savedType != config.type) {
            LogManager.info(
                TAG,
                "检测到 AEP 类型变化，需重新下载: savedType=${savedType.label}, targetType=${config.type.label}, " +
                    "savedMd5=$savedMd5, targetMd5=${config.md5}, savedDirExists=$savedDirExists"
            )
        } else if (savedMd5 != config.md5) {
            LogManager.info(
                TAG,
                "检测到 AEP md5 变化，需重新下载: type=${config.type.label}, savedMd5=$savedMd5, " +
                    "targetMd5=${config.md5}, savedDirExists=$savedDirExists"
            )
        } else if (!savedDirExists) {
            LogManager.info(
                TAG,
                "检测到本地 AEP 目录失效，需重新下载: type=${config.type.label}, md5=${config.md5}, dir=$savedDir"
            )
        } else {
            LogManager.info(
                TAG,
                "本地 AEP 资源不满足复用条件，需重新下载: savedType=${savedType.label}, targetType=${config.type.label}, " +
                    "savedMd5=$savedMd5, targetMd5=${config.md5}, savedDirExists=$savedDirExists"
            )
        }

        // With no network the files on disk are kept. The proxy is notified only when the target
        // type differs from the effective type, and it receives the currently effective directory.
        if (!NetworkUtils.isNetworkAvailable()) {
            LogManager.warn(TAG, "网络不可用，跳过 AEP 同步")
            if (config.type != localState.type) {
                notifyRemoteForTypeChange(config.type, localState.unzipDir)
            }
            return false
        }

        if (!hasEnoughDiskSpace()) {
            LogManager.error(TAG, "磁盘空间不足，跳过 AEP 下载")
            return false
        }

        // Clears the target type's temp and backup leftovers before the first download attempt.
        deleteTypeFiles(config.type)
        return true
    }



    // 判断目录存在且非空。
    private fun isDirNonEmpty(dirPath: String): Boolean {
        val dir = File(dirPath)
        // listFiles returning null, for example on an I/O error, is treated as empty.
        return dir.exists() && dir.isDirectory && !dir.listFiles().isNullOrEmpty()
    }

    // 判断该类型是否需要 AEP 资源。
    private fun needsAep(type: ZpgaType): Boolean {
        // Of the eight ZpgaType values handled in channelMaskFor, these five need downloaded
        // resources; STEREO, FIVE_ONE and SEVEN_ONE_FOUR do not.
        return type == ZpgaType.FIVE_ONE_AEP ||
                type == ZpgaType.SEVEN_ONE ||
                type == ZpgaType.SEVEN_ONE_TWO ||
                type == ZpgaType.SEVEN_ONE_FOUR_AEP ||
                type == ZpgaType.FIVE_ONE_TWO
    }

    // 判断当前本地状态是否已满足目标配置
    private fun isUpToDate(config: ZpgaConfig, localState: LocalAepState): Boolean {
        // All three must hold: same type, same MD5, and a non-empty effective folder.
        return localState.type == config.type &&
                localState.md5 == config.md5 &&
                localState.unzipDir.isNotEmpty()

    }

    // 为目标类型创建空间音频初始化参数
    private fun createParams(type: ZpgaType, aepDir: String): SpatialAudioParams {
        // The mask comes only from the type, so two types that share a mask differ only in aepDir
        // and zpgaType.
        return SpatialAudioParams(
            aepDir = aepDir,
            channelMask = channelMaskFor(type),
            zpgaType = type
        )
    }

    /**
     * The when has no else branch, so adding a ZpgaType value will not compile until it gets a
     * mask here. Each layout and its AEP variant share one value, for example FIVE_ONE and
     * FIVE_ONE_AEP both give 252.
     */
    private fun channelMaskFor(type: ZpgaType): Int = when (type) {
        ZpgaType.STEREO -> 12
        ZpgaType.FIVE_ONE_TWO -> 3145980
        ZpgaType.FIVE_ONE, ZpgaType.FIVE_ONE_AEP -> 252
        ZpgaType.SEVEN_ONE -> 1020
        ZpgaType.SEVEN_ONE_TWO -> 3152124
        ZpgaType.SEVEN_ONE_FOUR, ZpgaType.SEVEN_ONE_FOUR_AEP -> 743676
    }

    // 下载远程资源，最多尝试两次。
    private suspend fun downloadToTempAndVerifyWithRetry(config: ZpgaConfig): Boolean {
        // For a non-AEP type this reports success without touching any files.
        if (!needsAep(config.type)) {
            LogManager.info(TAG, "类型 ${config.type.label} 不需要 AEP 文件")
            return true
        }

        // Both the download URL and the expected MD5 must be non-empty, since the zip is checked
        // against that MD5.
        if (TextUtils.isEmpty(config.fileUpload) || TextUtils.isEmpty(config.md5)) {
            LogManager.error(
                TAG,
                "缺少必要字段: fileUpload=${config.fileUpload}, md5=${config.md5}"
            )
            return false
        }

        // Checked once before the attempts, in addition to the check in prepareSync.
        if (!hasEnoughDiskSpace()) {
            LogManager.error(TAG, "下载前磁盘空间检查失败")
            return false
        }

        // Each attempt starts clean: clear temp files, download, check MD5, extract, check
        // contents. return@repeat works like continue, and return true leaves the whole function.
        repeat(MAX_RETRY_COUNT) { attempt ->
            LogManager.info(TAG, "下载尝试 ${attempt + 1}/$MAX_RETRY_COUNT, type=${config.type.label}")

            val tempZip = getTempZip(config.type)
            val tempDir = getTempDir(config.type)
            deleteTypeFiles(config.type)

            // A failed download needs no cleanup here, because downloadZipStreaming deletes its
            // own partial file and the next attempt clears the type's files again.
            val downloadSuccess = downloadZipStreaming(config.fileUpload, tempZip)
            if (!downloadSuccess) {
                LogManager.warn(TAG, "下载失败，尝试: ${attempt + 1}")
                // Trace: attempt 0 fails, waits 1 s, attempt 1 fails and the loop ends with no
                // wait, so the function returns false.
                if (attempt < 1) delay(1000)
                return@repeat
            }

            if (!verifyMd5(tempZip, config.md5)) {
                LogManager.warn(TAG, "MD5 校验失败，尝试: ${attempt + 1}")
                deleteTypeFiles(config.type)
                if (attempt < 1) delay(1000)
                return@repeat
            }

            val unzipSuccess = unzipSafely(tempZip, tempDir)
            if (!unzipSuccess) {
                LogManager.warn(TAG, "解压失败，尝试: ${attempt + 1}")
                deleteTypeFiles(config.type)
                if (attempt < 1) delay(1000)
                return@repeat
            }

            if (!verifyUnzipDir(tempDir)) {
                LogManager.warn(TAG, "解压结果验证失败，尝试: ${attempt + 1}")
                deleteTypeFiles(config.type)
                if (attempt < 1) delay(1000)
                return@repeat
            }

            // Only the zip is removed; tempDir is kept because switchTo moves it into place.
            FileUtils.deleteFile(tempZip)
            LogManager.info(TAG, "下载验证成功，临时目录: $tempDir")
            return true
        }

        LogManager.error(TAG, "所有下载尝试均失败")
        return false
    }

    // 下载完成后切换为正式资源。
    private fun applySync(config: ZpgaConfig) {
        // The old state is read before switching so switchTo can delete the previous type's AEP
        // folder if the type changed.
        val oldState = lock.read { loadLocalState() }

        if (switchTo(oldState, config.type, config.md5)) {
            LogManager.info(TAG, "AEP 同步成功，类型: ${config.type.label}")
            notifyRemoteForTypeChange(type = config.type, aepDir = getAepDir(config.type))
        } else {
            LogManager.error(TAG, "AEP 切换失败，保留旧配置")
        }
    }

    // 切换到无需 AEP 的类型，并清理残留资源。
    private fun switchToNoAep(config: ZpgaConfig, oldState: LocalAepState) {

        // Everything happens under the write lock: preferences first, then this type's temp files,
        // every root zip, and the old type's final folder if it needed AEP.
        lock.write {
            saveLocalState(config.type, config.md5)
            deleteTypeFiles(config.type)
            deleteZipFiles()
            if (needsAep(oldState.type)) {
                deleteTypeDir(oldState.type)
            }
        }

        LogManager.info(TAG, "已切换为无需 AEP 的类型: ${config.type.label}")
    }

    // 切换 AEP 正式目录（失败时回滚），并在写锁内更新本地状态。
    private fun switchTo(oldState: LocalAepState, type: ZpgaType, md5: String): Boolean {
        // Steps in order: check the temp folder, move any existing final folder to the backup,
        // move temp to final, save preferences, then delete the backup. If any step before the
        // save fails, preferences keep the old type and MD5.
        val tempDir = File(getTempDir(type))
        val tempDirCanonicalPath = tempDir.absolutePath

        if (!verifyUnzipDir(tempDirCanonicalPath)) {
            LogManager.error(TAG, "临时目录校验失败，无法切换: ${tempDir.absolutePath}")
            deleteTypeFiles(type)
            return false
        }

        val aepDir = File(getAepDir(type))
        val backupDir = File(getBackupDir(type))
        // Clears any old backup first, so renaming the final folder into that path does not run
        // into an existing folder.
        FileUtils.deleteFile(backupDir.absolutePath)

        var hasRealBackup = false
        // A backup exists only if there was a final folder, and rollback is attempted only in that
        // case.
        if (aepDir.exists()) {
            if (!backupFinalDir(aepDir, backupDir)) {
                LogManager.error(TAG, "备份旧正式目录失败: ${aepDir.absolutePath} -> ${backupDir.absolutePath}")
                deleteTypeFiles(type)
                return false
            }
            hasRealBackup = true
        }

        // On failure the partly moved or copied final folder is deleted first, so the backup can
        // be renamed back into an empty path.
        if (!moveDir(tempDir, aepDir)) {
            LogManager.error(TAG, "temp 切换正式目录失败，尝试回滚")
            FileUtils.deleteFile(aepDir.absolutePath)

            if (hasRealBackup) {
                val rollbackOk = rollbackRename(backupDir, aepDir)
                LogManager.info(TAG, "回滚结果: $rollbackOk")
            }

            deleteTypeFiles(type)
            return false
        }

        // Only the preference write is done under the write lock; the folder moves above are not.
        lock.write {
            saveLocalState(type, md5)
        }

        // The backup is deleted only after the new state is saved, so until then the old content
        // can still be restored.
        if (hasRealBackup) {
            FileUtils.deleteFile(backupDir.absolutePath)
        }

        // Removes every .zip directly in the root, not just this type's temp zip.
        deleteZipFiles()
        deleteTypeFiles(type)

        // The old final folder is removed only when the type changed and the old type needed AEP;
        // for the same type the old content was already replaced through the backup.
        if (oldState.type != type && needsAep(oldState.type)) {
            deleteTypeDir(oldState.type)
        }

        return true
    }

    // ==================== 下载 ====================

    // 下载 AEP zip 到临时文件。
    private suspend fun downloadZipStreaming(fileUrl: String, targetPath: String): Boolean {
        // Suspends until one of the terminal callbacks resumes it or the 25-second limit runs out,
        // and returns true only for a non-empty file at targetPath.
        LogManager.info(TAG, "开始下载: $fileUrl -> $targetPath")

        if (!isAepRootAvailable()) {
            LogManager.error(TAG, "AEP 根目录不可用，下载失败")
            return false
        }

        val targetFile = File(targetPath)
        // The parent folder is created and any stale file removed, so the existence and size
        // checks in onFinish reflect only this download.
        targetFile.parentFile?.mkdirs()
        if (targetFile.exists()) {
            targetFile.delete()
        }

        return try {
            // 25 seconds is the cap for the whole download; the session's own timeout is 10
            // seconds. When the cap is reached, withTimeout throws a TimeoutCancellationException,
            // which the catch below turns into false after the cancellation handler has cancelled
            // the request.
            withTimeout(25000L) {
                // Turns the callback API into a suspend call. Each resuming callback first checks
                // cont.isActive, which turns false once the continuation is resumed or cancelled,
                // so only the first terminal callback takes effect.
                suspendCancellableCoroutine<Boolean> { cont ->
                    val httpSession = HttpSessionWrapper().apply {
                        setTimeout(10000L)
                    }
                    httpSession.requestSimple(
                        fileUrl,
                        targetPath,
                        object : HttpCallback {
                            override fun onFinish(
                                request: Cancellable?,
                                result: HttpResult?
                            ) {
                                if (!cont.isActive) return
                                // Success needs three things: the result says success, the file
                                // exists, and its length is above zero. Anything else deletes the
                                // file and resumes false.
                                if (result?.isSuccess == true && targetFile.exists() && targetFile.length() > 0) {
                                    LogManager.info(TAG, "下载成功，文件大小: ${targetFile.length()} 字节")
                                    cont.resume(true)
                                } else {
                                    LogManager.error(
                                        TAG,
                                        "下载完成但结果异常: code=${result?.code}, err=${result?.errorDescription}"
                                    )
                                    if (targetFile.exists()) targetFile.delete()
                                    cont.resume(false)
                                }
                            }

                            override fun onCancel(request: Cancellable?) {
                                if (!cont.isActive) return
                                LogManager.warn(TAG, "下载被取消")
                                if (targetFile.exists()) targetFile.delete()
                                cont.resume(false)
                            }

                            // In this callback, any call that arrives before onFinish or onCancel
                            // logs the result as an error, deletes the file and resumes false.
                            override fun onComplete(
                                request: Cancellable?,
                                result: HttpResult?
                            ) {
                                if (!cont.isActive) return
                                LogManager.error(
                                    TAG,
                                    "下载失败回调: code=${result?.code}, err=${result?.errorDescription}"
                                )
                                if (targetFile.exists()) targetFile.delete()
                                cont.resume(false)
                            }

                            // onStart and the callbacks below only forward to CallbackHelper and
                            // never resume. If only they fire, the coroutine waits until the
                            // 25-second timeout.
                            override fun onStart(request: Cancellable?, result: HttpResult?) {
                                CallbackHelper.notifyStart(this, request)
                            }

                            override fun onFailure(call: Call?, exception: IOException?) {
                                CallbackHelper.notifyFailure(this, call, exception)
                            }

                            override fun isCancelled(): Boolean {
                                return CallbackHelper.isRetryable(this)
                            }

                            override fun onProgress(request: Cancellable?, current: Long, total: Long) {
                                CallbackHelper.notifyProgress(this, request, current, total)
                            }

                            override fun onData(request: Cancellable?, size: Int, bufferSize: Int, buffer: ByteArray?, offset: Int) {
                                CallbackHelper.notifyData(this, request, size, bufferSize, buffer, offset)
                            }

                            override fun onRetry(request: Cancellable?, retryCount: Int, result: HttpResult?) {
                                CallbackHelper.notifyRetry(this, request, retryCount, result)
                            }

                            override fun onResponseError(call: Call?, response: HttpResponse?) {
                                CallbackHelper.notifyResponseError(this, call, response)
                            }
                        }
                    )
                    // Registered after the request starts. On timeout or outer cancellation it
                    // cancels the HTTP request and deletes the partial file.
                    cont.invokeOnCancellation {
                        LogManager.warn(TAG, "下载协程被取消: $fileUrl")
                        httpSession.cancelRequest()
                        if (targetFile.exists()) targetFile.delete()
                    }
                }
            }
        } catch (e: Exception) {
            // Covers the timeout and any exception thrown while starting the request; the partial
            // file is removed before returning false.
            LogManager.errorWithThrowable(TAG, "下载异常: ${e.message}", e)
            if (targetFile.exists()) targetFile.delete()
            false
        }
    }

    // ==================== 解压 ====================

    // 安全解压 ZIP。
    private fun unzipSafely(zipPath: String, targetDir: String): Boolean {
        // Returns true only if every entry passes the name, path and size checks and is written
        // under targetDir. On any false return, files already written stay behind for the caller's
        // deleteTypeFiles to remove.
        val zipFile = File(zipPath)
        if (!zipFile.exists()) {
            LogManager.error(TAG, "zip 文件不存在: $zipPath")
            return false
        }

        // The target folder is wiped and recreated, so nothing from an earlier attempt mixes with
        // this extraction.
        FileUtils.deleteFile(targetDir)
        if (!FileUtils.ensureDirectory(targetDir)) {
            LogManager.error(TAG, "创建临时目录失败: $targetDir")
            return false
        }

        val targetDirFile = File(targetDir)
        val canonicalTargetPath = try {
            // The trailing separator stops a sibling such as /root/L_temp2/a from matching the
            // prefix /root/L_temp/.
            targetDirFile.canonicalPath + File.separator
        } catch (e: Exception) {
            LogManager.errorWithThrowable(TAG, "获取 canonical 路径失败: $targetDir", e)
            return false
        }

        return try {
            ZipFile(zipFile).use { zip ->
                var totalExtractedBytes = 0L

                val entries = zip.entries()
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    val entryName = entry.name

                    // This text check runs before path resolution and refuses any name containing
                    // "..", even a plain file name such as "a..b.bin".
                    if (entryName.contains("..") ||
                        entryName.startsWith("/") ||
                        entryName.startsWith("\\")
                    ) {
                        LogManager.error(TAG, "拒绝非法 entry: $entryName")
                        // Returning from inside use still closes the ZipFile, because use closes
                        // it in a finally block.
                        return false
                    }

                    // Entries under the macOS metadata folder are skipped entirely, including
                    // their directory entries.
                    if (entryName.startsWith("__MACOSX/")) {
                        continue
                    }

                    val destFile = File(targetDirFile, entryName)
                    val destFileCanonicalPath = destFile.canonicalPath

                    // The second condition accepts an entry that resolves to the target folder
                    // itself; for example "./" resolves to the folder path, which plus a separator
                    // equals canonicalTargetPath.
                    if (!destFileCanonicalPath.startsWith(canonicalTargetPath) &&
                        destFileCanonicalPath + File.separator != canonicalTargetPath
                    ) {
                        LogManager.error(
                            TAG,
                            "Zip Slip 检测命中: entry=$entryName, target=$destFileCanonicalPath"
                        )
                        return false
                    }

                    if (entry.isDirectory) {
                        if (!destFile.exists() && !destFile.mkdirs()) {
                            LogManager.error(TAG, "创建子目录失败: ${destFile.absolutePath}")
                            return false
                        }
                    } else {
                        val parentDir = destFile.parentFile
                        if (parentDir != null && !parentDir.exists() && !parentDir.mkdirs()) {
                            LogManager.error(TAG, "创建父目录失败: ${parentDir.absolutePath}")
                            return false
                        }

                        // The entry is streamed in 8 KiB chunks, and its own byte count and the
                        // zip-wide count are updated before each write.
                        zip.getInputStream(entry).use { input ->
                            destFile.outputStream().use { output ->
                                val buffer = ByteArray(8 * 1024)
                                var entryExtractedBytes = 0L
                                var readSize: Int

                                while (input.read(buffer).also { readSize = it } > 0) {
                                    entryExtractedBytes += readSize
                                    totalExtractedBytes += readSize

                                    // For example, an entry whose count reaches 209,715,201 bytes
                                    // fails, as does any chunk that pushes the zip-wide total past
                                    // 524,288,000 bytes; that chunk is not written.
                                    if (entryExtractedBytes > MAX_FILE_SIZE ||
                                        totalExtractedBytes > MAX_TOTAL_EXTRACT_SIZE
                                    ) {
                                        LogManager.error(
                                            TAG,
                                            "解压大小超限: entry=$entryName, entryBytes=$entryExtractedBytes, totalBytes=$totalExtractedBytes"
                                        )
                                        return false
                                    }

                                    output.write(buffer, 0, readSize)
                                }
                                output.flush()
                            }
                        }
                    }
                }

                LogManager.info(TAG, "解压成功到临时目录: $targetDir, 总大小: $totalExtractedBytes 字节")
                true
            }
        } catch (e: Exception) {
            // Covers a corrupt archive, read and write errors, and canonicalPath failures on
            // single entries.
            LogManager.errorWithThrowable(TAG, "解压异常", e)
            false
        }
    }

    // 解压后校验目录内容有效性。
    private fun verifyUnzipDir(dirPath: String): Boolean {
        // Checks only the top level: at least one entry, and no zero-byte regular file. Files
        // inside subfolders are not inspected, so a top level holding only folders passes.
        val dir = File(dirPath)
        if (!dir.exists() || !dir.isDirectory) {
            LogManager.error(TAG, "临时解压目录不存在: $dirPath")
            return false
        }

        val files = dir.listFiles()
        if (files.isNullOrEmpty()) {
            LogManager.error(TAG, "临时解压目录为空: $dirPath")
            return false
        }

        files.forEach { file ->
            if (file.isFile && file.length() == 0L) {
                LogManager.error(TAG, "临时解压目录存在零字节文件: ${file.name}")
                return false
            }
        }

        LogManager.info(TAG, "临时解压目录有效，文件数: ${files.size}")
        return true
    }

    // ==================== MD5 校验 ====================

    // 校验文件 MD5 是否与期望值一致。
    private fun verifyMd5(filePath: String, expectedMd5: String): Boolean {
        val file = File(filePath)
        // A missing file fails before any digest is computed; how the digest is compared is up to
        // FileUtils.verifyFileDigest.
        return file.exists() && FileUtils.verifyFileDigest(file, expectedMd5)
    }

    // ==================== 基础文件工具 ====================

    // 递归复制目录或文件。
    private fun copyDirRecursive(source: File, target: File): Boolean {
        // Files go to copyFile, folders are created and then their children copied recursively. It
        // stops at the first failure and leaves the partial copy for the caller to delete.
        return try {
            if (!source.exists()) return false

            if (source.isFile) {
                copyFile(source, target)
            } else {
                if (!target.exists() && !target.mkdirs()) {
                    LogManager.error(TAG, "创建目标目录失败: ${target.absolutePath}")
                    return false
                }

                // If listFiles returns null, the copy counts as failed even though the target
                // folder has already been made.
                val children = source.listFiles() ?: return false
                for (child in children) {
                    val targetChild = File(target, child.name)
                    if (!copyDirRecursive(child, targetChild)) {
                        return false
                    }
                }
                true
            }
        } catch (e: Exception) {
            LogManager.errorWithThrowable(TAG, "递归复制目录异常", e)
            false
        }
    }

    // 复制单个文件并保证目录存在。
    private fun copyFile(source: File, target: File): Boolean {
        // On an exception the partial target file is deleted, so a failed copy leaves no truncated
        // file.
        return try {
            target.parentFile?.mkdirs()

            FileInputStream(source).use { input ->
                FileOutputStream(target).use { output ->
                    val buffer = ByteArray(8 * 1024)
                    var len: Int
                    while (input.read(buffer).also { len = it } > 0) {
                        output.write(buffer, 0, len)
                    }
                    output.flush()
                }
            }
            true
        } catch (e: Exception) {
            LogManager.errorWithThrowable(
                TAG,
                "复制文件异常: ${source.absolutePath} -> ${target.absolutePath}",
                e
            )
            FileUtils.deleteFile(target.absolutePath)
            false
        }
    }

    // ==================== 清理工具 ====================

    // 清理历史遗留的临时文件、临时目录与备份目录。
    private fun cleanupStaleFiles() {
        // The compareAndSet makes this run once per process, even if several syncs reach it.
        if (!cleanupDone.compareAndSet(false, true)) return

        try {
            val rootDir = File(getAepRootDir())
            val files = rootDir.listFiles() ?: return

            for (file in files) {
                val name = file.name
                // Only top-level names in the root are checked. "_temp.zip" has its own test
                // because it does not end with "_temp"; names ending ".tmp" are removed as well.
                val needDelete =
                    name.endsWith(TEMP_SUFFIX) ||
                            name.endsWith(TEMP_ZIP_SUFFIX) ||
                            name.endsWith(BACKUP_SUFFIX) ||
                            name.endsWith(".tmp")

                if (needDelete) {
                    if (FileUtils.deleteFile(file.absolutePath)) {
                        LogManager.info(TAG, "清理历史残留: ${file.absolutePath}")
                    } else {
                        LogManager.warn(TAG, "清理历史残留失败: ${file.absolutePath}")
                    }
                }
            }
        } catch (e: Exception) {
            LogManager.errorWithThrowable(TAG, "清理历史残留异常", e)
        }
    }

    // 删除指定类型的临时文件和备份目录。
    private fun deleteTypeFiles(type: ZpgaType) {
        // The final folder for the type is never touched here, so this can run at any point
        // without losing the effective resources.
        FileUtils.deleteFile(getTempZip(type))
        FileUtils.deleteFile(getTempDir(type))
        FileUtils.deleteFile(getBackupDir(type))
    }

    // 删除根目录下残留的 zip 文件。
    private fun deleteZipFiles() {
        // Deletes every regular file ending in .zip directly in the root, whatever type it belongs
        // to; folders are skipped.
        val rootDir = File(getAepRootDir())
        rootDir.listFiles()?.forEach {
            if (it.isFile && it.name.endsWith(".zip")) {
                if (FileUtils.deleteFile(it.absolutePath)) {
                    LogManager.debug(TAG, "删除 zip 文件: ${it.name}")
                }
            }
        }
    }

    // 删除指定类型的正式解压目录。
    private fun deleteTypeDir(type: ZpgaType) {
        // Removes the whole final folder for the type, after which loadLocalState reports that
        // type as STEREO.
        val aepDirPath = getAepDir(type)
        if (FileUtils.fileExists(aepDirPath)) {
            LogManager.info(TAG, "删除目录: $aepDirPath")
            FileUtils.deleteFile(aepDirPath)
        }
    }

    // 将已解压资源目录重命名为正式目录，失败时降级为递归复制。
    private fun moveDir(source: File, target: File): Boolean {
        // A rename is tried first; if it fails, the source is copied and then deleted. On copy
        // failure the partial target stays for switchTo to delete.
        target.parentFile?.mkdirs()
        return if (source.renameTo(target)) {
            LogManager.info(TAG, "移动成功: ${source.absolutePath} -> ${target.absolutePath}")
            true
        } else {
            LogManager.warn(
                TAG,
                "rename 失败，尝试目录递归复制: ${source.absolutePath} -> ${target.absolutePath}"
            )
            if (copyDirRecursive(source, target)) {
                FileUtils.deleteFile(source.absolutePath)
                LogManager.info(TAG, "复制成功: ${source.absolutePath} -> ${target.absolutePath}")
                true
            } else {
                LogManager.error(TAG, "目录递归复制失败: ${source.absolutePath} -> ${target.absolutePath}")
                false
            }
        }
    }


    // 备份正式目录，rename 失败时降级为复制。
    private fun backupFinalDir(source: File, target: File): Boolean {
        // If the copy works but deleting the source fails, it still returns true and only logs a
        // warning. If the copy fails, the partial backup is deleted and the source stays in place.
        if (source.renameTo(target)) return true
        LogManager.warn(
            TAG,
            "rename 备份失败，降级为复制: ${source.absolutePath} -> ${target.absolutePath}"
        )
        val copySuccess = copyDirRecursive(source, target)
        return if (copySuccess) {
            if (!FileUtils.deleteFile(source.absolutePath)) {
                LogManager.warn(TAG, "复制后删除原 finalDir 失败: ${source.absolutePath}")
            }
            true
        } else {
            FileUtils.deleteFile(target.absolutePath)
            false
        }
    }

    // 将备份目录回滚到正式目录。
    private fun rollbackRename(source: File, target: File): Boolean {
        // If the copy fallback fails, the backup folder is kept and the function returns false.
        if (source.renameTo(target)) return true
        LogManager.warn(TAG, "rename 回滚失败，降级为复制")
        val copySuccess = copyDirRecursive(source, target)
        if (copySuccess) {
            FileUtils.deleteFile(source.absolutePath)
        }
        return copySuccess
    }

    // ==================== 路径 / 磁盘工具 ====================

    // 检查音效根目录是否可用，必要时创建目录。
    private fun isAepRootAvailable(): Boolean {
        // True when ensureDirectory succeeds or the path already exists, so an existing root
        // counts as available even if ensureDirectory reports failure.
        val rootDirPath = getAepRootDir()
        return FileUtils.ensureDirectory(rootDirPath) || FileUtils.fileExists(rootDirPath)
    }

    // 检查音效根目录所在磁盘的可用空间是否不少于 10MB。
    private fun hasEnoughDiskSpace(): Boolean {
        return try {
            if (!isAepRootAvailable()) {
                LogManager.error(TAG, "AEP 根目录不可用，无法检查磁盘空间")
                return false
            }
            val dirPath = getAepRootDir()
            val stat = StatFs(dirPath)
            // Free bytes are available blocks times block size. For example, 2,000 blocks of 4,096
            // bytes is 8,192,000 bytes, below the 10,485,760 required, so the check fails and the
            // log shows 7 MB after integer division.
            val available = stat.availableBlocksLong * stat.blockSizeLong
            val required = 10 * 1024 * 1024L

            if (available < required) {
                LogManager.error(
                    TAG,
                    "磁盘空间不足: 可用 ${available / 1024 / 1024}MB, 需要 ${required / 1024 / 1024}MB"
                )
                false
            } else {
                LogManager.debug(
                    TAG,
                    "磁盘空间充足: 可用 ${available / 1024 / 1024}MB"
                )
                true
            }
        } catch (e: Exception) {
            LogManager.errorWithThrowable(TAG, "检查磁盘空间失败", e)
            false
        }
    }

    // 返回音效根目录路径。
    private fun getAepRootDir(): String {
        // Per-type paths are built by appending the label directly to this string, so it must end
        // with a separator for them to land inside the root.
        return DirectoryUtils.getDirectory(37)
    }

    // 根据类型返回正式音效目录。
    private fun getAepDir(type: ZpgaType): String = getAepRootDir() + type.label + "/"


    // 根据类型返回备份目录。
    private fun getBackupDir(type: ZpgaType): String =
        getAepRootDir() + type.label + BACKUP_SUFFIX + "/"

    // 根据类型返回临时 zip 路径。
    private fun getTempZip(type: ZpgaType): String =
        getAepRootDir() + type.label + TEMP_ZIP_SUFFIX

    // 根据类型返回临时解压目录。
    private fun getTempDir(type: ZpgaType): String =
        getAepRootDir() + type.label + TEMP_SUFFIX + "/"
}
