/*
 * Keeps one holiday skin config active and serves its parsed skins by index. Config JSON comes
 * from the startup config, or from the cached copy in preferences when the live value is "NONE".
 * applySkinJson parses it into a HolidaySkinInfo and checks its fields, time window and disabled
 * mark before making it currentInfo. A pool thread then either parses an already extracted
 * config.json or downloads, verifies and unzips the archive before parsing it. Parsed skins
 * replace skinItems under the write lock and getSkin reads them under the read lock; start must
 * run first to subscribe to config updates, and release removes that subscription.
 */
package app.holiday

import android.text.TextUtils

import androidx.annotation.WorkerThread

import app.base.task.ReadyListener
import app.base.task.StartUpListener
import app.bus.MessageId
import app.bus.MessageManager
import app.holder.SlotHolder
import app.http3.CallbackHelper
import app.http3.HttpCallback
import app.http3.HttpSessionWrapper
import app.http4.Cancellable
import app.log.LogManager
import app.playback3.StoragePaths
import app.player5.ServiceHub

import cn.zenrevik.base.bean.quku.StartUpConfig
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.ZipUtils

import net.jalvovia.Call
import net.jalvovia.HttpResponse

import org.json.JSONException

import app.config2.PreferenceStore

import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.locks.ReentrantReadWriteLock

class HolidaySkinProvider : HolidaySkinProvider2 {
    /**
     * Last JSON passed to applySkinJson. It is stored before any parsing, so repeating a JSON that
     * was rejected earlier is also skipped.
     */
    private var lastJson: String? = null

    /**
     * Written by applySkinJson and cancelCurrentSkin and read from pool and download threads,
     * hence volatile. Null means no active skin, and getSkin then returns null.
     */
    @Volatile
    private var currentInfo: HolidaySkinInfo? = null
    /**
     * Maps skin index to skin; every mutation holds writeLock and getSkin holds readLock.
     */
    private val skinItems = mutableMapOf<Int, HolidaySkin>()

    private val rwLock = ReentrantReadWriteLock()
    private val readLock = rwLock.readLock()
    private val writeLock = rwLock.writeLock()
    /**
     * Returns a file only when the stored ready id equals info.resId and the config file exists
     * and is non-empty. For example, ready id "a" with resId "b" gives null, which makes
     * initStrategy download.
     */
    private fun getReadyFile(info: HolidaySkinInfo): File? {
        val readyId = PreferenceStore.getString(SKIN_PERF, KEY_HOLIDAY_SKIN_READY_ID, "")
        if (readyId != info.resId) return null
        return getSkinConfigFile(info)
    }

    /**
     * Reads the file as UTF-8 one char at a time; any exception is logged and yields null. Both
     * readers are closed in finally.
     */
    private fun readFileText(configFile: File): String? {
        var fileReader: FileReader? = null
        var inputStreamReader: InputStreamReader? = null
        try {
            fileReader = FileReader(configFile)
            val inputStream = FileInputStream(configFile)
            inputStreamReader = InputStreamReader(inputStream, "utf-8")
            val sb = StringBuffer()
            var c: Int
            while (inputStreamReader.read().also { c = it } != -1) sb.append(c.toChar())
            return sb.toString()
        } catch (e: Exception) {
            LogManager.error(TAG, "getStr Exception " + e.message)
        } finally {
            try {
                fileReader?.close()
                inputStreamReader?.close()
            } catch (e: Exception) {
                LogManager.error(TAG, "getStr finally exception " + e.message)
            }
        }
        return null
    }

    /**
     * Checks run in order: duplicate JSON, caching, parse, same resId, validity, disabled mark.
     * The JSON is cached before validation, so invalid configs are cached too, but "NONE" never
     * overwrites the cached copy. A parse failure, invalid info or disabled info each drop the
     * active skin.
     */
    private fun applySkinJson(json: String?, cache: Boolean) {
        if (lastJson == json) return
        lastJson = json

        //缓存
        if (cache && !isNoneSkin(json)) PreferenceStore.setString(
            SKIN_PERF,
            KEY_HOLIDAY_SKIN_CACHED_JSON,
            json,
            true
        )

        val info = HolidaySkinJsonUtils.INSTANCE.jsonToBean(json)
        if (info == null) {
            LogManager.debug(TAG, "holidaySkinInfo is null")
            // 如果为空，取消之前的皮肤配置
            cancelCurrentSkin()
            return
        }
        // Same resId as the active skin: the active info and its loaded skins are kept and no new
        // load starts.
        if (isSameInfo(info)) return

        if (!isInfoValid(info)) {
            LogManager.debug(TAG, "holidaySkinInfo is invalid: $json")
            // 如果无效，取消之前的皮肤配置
            cancelCurrentSkin()
            return
        }
        if (!isNotDisabled(info)) {
            LogManager.debug(TAG, "holidaySkinInfo is disabled: $json")
            cancelCurrentSkin()
            return
        }
        // currentInfo is set before the job is queued, so DownloadCallback's identity check
        // matches this exact info object.
        useSkinInfo(json, info)
        // 开启资源下载、智能皮肤初始化
        KwThreadPool.submit(KwThreadPool.JobType.NORMAL) { initStrategy(info) }
    }

    /**
     * 初始化皮肤
     */
    private fun initStrategy(info: HolidaySkinInfo) {
        // A JSON error while parsing a ready local config is only logged; it does not fall back to
        // downloading.
        try {
            val localSkinFile = getReadyFile(info)
            if (localSkinFile != null) {
                LogManager.debug(TAG, "local skin config of " + info.resId + " ready")
                try {
                    parseSkin(localSkinFile, info)
                } catch (e: JSONException) {
                    LogManager.errorWithThrowable(
                        TAG,
                        "initHolidayStrategy parse config of " + info.resId + " exception: " + e.message,
                        e
                    )
                }
            }
            if (localSkinFile == null) {
                LogManager.debug(TAG, "local skin not ready, downloading " + info.resId + "...")
                downloadRes(info)
            }
        } catch (e: Exception) {
            LogManager.error(
                TAG,
                "initHolidayStrategy " + info.resId + " exception: " + e.message
            )
        }
    }

    private fun useSkinInfo(json: String?, info: HolidaySkinInfo) {
        LogManager.debug(TAG, "use holiday skin config: $json")
        currentInfo = info
    }

    /**
     * No-op when nothing is active. Otherwise it clears the info and the skins, then sends the
     * same ready subscription that parseSkin sends.
     */
    private fun cancelCurrentSkin() {
        val skinInfo = currentInfo ?: return
        LogManager.debug(TAG, "cancelCurrentFit: " + skinInfo.resId)
        currentInfo = null
        // The emptiness check is done before taking the lock; the clear itself holds writeLock.
        if (skinItems.isNotEmpty()) {
            writeLock.lock()
            try {
                skinItems.clear()
            } finally {
                writeLock.unlock()
            }
        }
        SkinEventRegistrar.register()
    }

    /**
     * Returns false only when the disabled id stored by refresh equals this resId, so a config
     * with a new resId passes again.
     */
    private fun isNotDisabled(info: HolidaySkinInfo): Boolean {
        val disabledId = PreferenceStore.getString(SKIN_PERF, KEY_HOLIDAY_SKIN_DISABLED_ID, "")
        return disabledId != info.resId
    }

    private fun isSameInfo(info: HolidaySkinInfo): Boolean {
        val current = currentInfo
        return current != null && current.resId == info.resId
    }

    /**
     * resId, resUrl and md5 must be non-empty, and the current time in epoch millis must lie
     * within the inclusive range [startTime, endTime]. For example, start 1000 and end 2000 accept
     * a time of 2000 and reject 2001.
     */
    private fun isInfoValid(info: HolidaySkinInfo): Boolean {
        if (TextUtils.isEmpty(info.resId) || TextUtils.isEmpty(info.resUrl) || TextUtils.isEmpty(
                info.md5
            )
        ) {
            LogManager.debug(TAG, "isHolidaySkinInfoValid, config invalid")
            return false
        }
        val currentTime = System.currentTimeMillis()
        try {
            val startTime = info.startTime
            val endTime = info.endTime

            if (startTime > currentTime || currentTime > endTime) {
                LogManager.debug(
                    TAG,
                    "isHolidaySkinInfoValid, time invalid, startTime " + startTime + ", endTime:" + endTime
                )
                return false
            }
        } catch (e: Exception) {
            LogManager.error(TAG, "isHolidaySkinInfoValid parseTimeException:" + e.message)
            return false
        }
        return true
    }

    @WorkerThread
    private fun downloadRes(info: HolidaySkinInfo) {
        // Both this and getConfigPath append resId straight to this directory string, so they name
        // the same folder.
        val path = StoragePaths.getDirectory(24)

        // 删除目录下已存在的皮肤文件
        val resPath = path + info.resId
        // Deletes any earlier download or extraction for this resId before fetching again.
        if (FileUtils.fileExists(resPath)) {
            try {
                FileUtils.deleteFile(resPath)
            } catch (e: Exception) {
                LogManager.error(
                    TAG,
                    "downloadRes " + info.resId + ", delete exist file exception " + e.message
                )
            }
        }
        // 创建目录
        if (!FileUtils.ensureDirectory(resPath)) {
            LogManager.error(TAG, "downloadRes " + info.resId + ", create path failed " + resPath)
            return
        }

        // For resId "x" this is <dir>x/x.zip.
        val savePath = resPath + File.separator + info.resId + ".zip"

        //开始下载资源
        val session = HttpSessionWrapper()
        // The base directory, not resPath, is the unzip target, so config.json is found only if
        // the archive places it under a folder named after resId.
        session.requestSimple(info.resUrl, savePath, DownloadCallback(info, savePath, this, path))
    }

    /**
     * Only onFinish and onComplete act on the download itself: onFinish verifies, unzips and
     * parses, and onComplete logs the result code. The other overrides forward to CallbackHelper
     * or only log.
     */
    private class DownloadCallback(
        private val info: HolidaySkinInfo,
        private val savePath: String?,
        private val provider: HolidaySkinProvider,
        private val skinPath: String
    ) : HttpCallback {
        override fun onProgress(session: Cancellable?, written: Long, total: Long) {
            CallbackHelper.notifyProgress(this, session, written, total)
        }

        override fun onStart(session: Cancellable?, result: HttpResult?) {
            CallbackHelper.notifyFinish(this, session, result)
        }

        override fun onFinish(session: Cancellable, re: HttpResult) {
            LogManager.debug(TAG, "download " + info.resId + ", finish " + savePath)
            // Compared by identity: if the skin was cancelled or replaced after the download
            // began, the result is ignored.
            if (info !== provider.currentInfo) {
                LogManager.debug(
                    TAG,
                    "downloadRes " + info.resId + ", IHttpNotifyFinish config changed, ignore"
                )
                return
            }
            try {
                //校验文件
                val fileV = FileUtils.verifyFileDigest(File(savePath), info.md5)
                if (!fileV) {
                    //文件校验不对
                    LogManager.error(
                        TAG,
                        "downloadRes " + info.resId + ", file md5 mismatch，delete"
                    )
                    FileUtils.deleteFile(savePath)
                    provider.cancelCurrentSkin()
                    return
                }

                //校验成功，解压文件
                ZipUtils.unzip(savePath, skinPath)

                //下载成功，没有配置文件
                val skinFile = provider.getSkinConfigFile(info)
                // On success parseSkin stores the ready id, so later starts reuse the extracted
                // files without downloading.
                skinFile?.let {
                    provider.parseSkin(skinFile, info)
                }
                // getSkinConfigFile has already cleared the ready id in this case.
                if (skinFile == null) {
                    LogManager.error(
                        TAG,
                        "downloadRes " + info.resId + ", config file not exist or empty"
                    )
                    FileUtils.deleteFile(savePath)
                    provider.cancelCurrentSkin()
                }
            } catch (e: IOException) {
                LogManager.error(
                    TAG,
                    "downloadRes " + info.resId + " downloadResException:" + e.message
                )
            } catch (ex: Exception) {
                LogManager.error(
                    TAG,
                    "downloadRes " + info.resId + "  downloadResException:" + ex.message
                )
            }
        }

        override fun onData(
            session: Cancellable?,
            tag: Int,
            flags: Int,
            data: ByteArray?,
            size: Int
        ) {
            CallbackHelper.notifyData(this, session, tag, flags, data, size)
        }

        override fun onFailure(call: Call?, e: IOException?) {
            CallbackHelper.notifyFailure(this, call, e)
        }

        override fun onComplete(session: Cancellable, re: HttpResult) {
            LogManager.error(
                TAG,
                "downloadRes " + info.resId + ", IHttpNotifyFailed code:" + re.code + "," + re.errorDescription
            )
        }

        override fun onRetry(session: Cancellable, count: Int, result: HttpResult) {
            LogManager.debug(TAG, "downloadRes " + info.resId + ", start download")
        }

        override fun onCancel(session: Cancellable?) {
            CallbackHelper.notifyStart(this, session)
        }

        override fun isCancelled(): Boolean {
            return CallbackHelper.isRetryable(this)
        }

        override fun onResponseError(call: Call?, response: HttpResponse?) {
            CallbackHelper.notifyResponseError(this, call, response)
        }
    }

    /**
     * A missing or empty config file also clears the stored ready id, forcing a new download the
     * next time this resId is applied.
     */
    private fun getSkinConfigFile(info: HolidaySkinInfo): File? {
        val configFilePath = getConfigPath(info)
        val skinFile = File(configFilePath)
        if (!FileUtils.safeExists(skinFile) || skinFile.length() <= 0L) {
            PreferenceStore.setString(SKIN_PERF, KEY_HOLIDAY_SKIN_READY_ID, "", true)
            return null
        }
        return skinFile
    }

    /**
     * Unreadable or empty text, or an empty parse result, leaves the previous skins and ready id
     * untouched. The config file's folder is passed to the JSON parser together with the text.
     */
    fun parseSkin(configFile: File, holidaySkinInfo: HolidaySkinInfo) {
        val configStr = readFileText(configFile)

        if (configStr == null || TextUtils.isEmpty(configStr)) {
            LogManager.error(
                TAG,
                "parseSkin " + holidaySkinInfo.resId + ", parse json failed"
            )
            return
        }
        val absolutePath = configFile.parent
        val fitInfoList = HolidaySkinJsonUtils.INSTANCE.parseSkin(configStr, absolutePath)
        if (fitInfoList.isEmpty()) {
            LogManager.error(
                TAG,
                "parseSkin " + holidaySkinInfo.resId + ", list empty"
            )
            return
        }
        // The clear and putAll run in a single locked step, so readers never see a partly filled
        // map.
        writeLock.lock()
        try {
            skinItems.clear()
            skinItems.putAll(fitInfoList)
        } finally {
            writeLock.unlock()
        }
        LogManager.debug(TAG, "parseSkin end, skin is ready")
        // The ready id is stored only after the skins are in place.
        PreferenceStore.setString(SKIN_PERF, KEY_HOLIDAY_SKIN_READY_ID, holidaySkinInfo.resId, true)

        SkinEventRegistrar.register()
    }

    private fun getConfigPath(info: HolidaySkinInfo): String {
        val fileRoot = StoragePaths.getDirectory(24)
        return fileRoot + info.resId + File.separator + "config.json"
    }

    /**
     * Returns null when no info is active, when no skins are loaded yet, or when the index has no
     * entry.
     */
    override fun getSkin(index: Int): HolidaySkin? {
        //info为null时，则认为还没有初始化完成，直接返回null
        if (currentInfo == null) return null

        readLock.lock()
        return try {
            if (skinItems.isEmpty()) null else skinItems[index]
        } finally {
            readLock.unlock()
        }
    }

    /**
     * The live config wins unless it is "NONE"; then the cached JSON is applied with cache=false
     * so it is not written back. The listener is added after this first apply, and later configs
     * arrive through onStartUpConfig.
     */
    override fun start() {
        val cm = ServiceHub.getStartUpConfigMgr()
        var json: String? = cm.startUpConfig.holidaySkin

        if (!isNoneSkin(json)) {
            applySkinJson(json, true)
        } else {
            json = PreferenceStore.getString(SKIN_PERF, KEY_HOLIDAY_SKIN_CACHED_JSON, "")
            applySkinJson(json, false)
        }
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot27, configListener)
    }

    override fun release() {
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot27, configListener)
    }

    /**
     * Marks the active resId as disabled and cancels it. That resId is then refused until a config
     * with a different resId arrives.
     */
    override fun refresh() {
        val info = currentInfo ?: return
        // 需要屏蔽节日皮肤
        disableSkinByChangeSkin(info)
    }

    private fun disableSkinByChangeSkin(info: HolidaySkinInfo) {
        LogManager.debug(TAG, "disableHolidaySkin by change skin")
        PreferenceStore.setString(SKIN_PERF, KEY_HOLIDAY_SKIN_DISABLED_ID, info.resId, true)
        cancelCurrentSkin()
    }

    // "NONE" 表示不使用节日皮肤
    private fun isNoneSkin(json: String?): Boolean {
        // Surrounding whitespace is trimmed, so " NONE " also counts; null gives false.
        return "NONE" == json?.trim()
    }

    /**
     * Each startup config update is applied with caching enabled; a null config is ignored.
     */
    private val configListener: StartUpListener = StartUpListener { info: StartUpConfig? ->
        onStartUpConfig(info)
    }

    private fun onStartUpConfig(info: StartUpConfig?) {
        if (info != null) {
            applySkinJson(info.holidaySkin, true)
        }
    }

    companion object {
        private const val TAG = "HolidaySkinProvider"

        /**
         * Preference file name used for every key below.
         */
        const val SKIN_PERF: String = "skin"

        const val KEY_HOLIDAY_SKIN_DISABLED_ID: String = "key_holiday_skin_disabled_id"
        const val KEY_HOLIDAY_SKIN_CACHED_JSON: String = "key_holiday_skin_cached_json"
        const val KEY_HOLIDAY_SKIN_READY_ID: String = "key_holiday_skin_ready_id"

        /**
         * Each call adds a new DataReadyCallback subscription on SlotHolder.slotZ, whose call()
         * invokes onReady on ob.
         */
        internal object SkinEventRegistrar {
            fun register() {
                MessageManager.getInstance()
                    .subscribeMessage(SlotHolder.slotZ, DataReadyCallback())
            }

            private class DataReadyCallback : MessageManager.TypedSubscriber<ReadyListener>() {
                override fun call() {
                    ob.onReady()
                }
            }
        }
    }
}
