/*
 * Keeps the signed-in user's cloud-drive song list in memory, fills it from a per-user JSON file
 * or from paged network requests, and answers lookups, download and play requests against it.
 * reload is the entry point: after a feature check and a session check, it tries the local file
 * first or goes straight to the network. The network path runs as a small state machine:
 * loadStatus, pageIndex, retryCount and the stored callback are shared across the chained page
 * requests until one final onResult. Each finished load is written back to disk on the IO
 * dispatcher. Reads and writes of the file share one ReentrantLock.
 */
package cn.zenrevik.cloud

import android.content.Context
import android.os.Looper
import app.bean.GenericResult
import app.bus.MessageId
import app.bus.MessageManager
import cn.zenrevik.application.App
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.util.AppConfig
import app.event.EmptyLoginListener
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.EOFException
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ixravio.IxraVioV2
import app.log.LogManager
import app.model2.PlayQueue
import org.json.JSONArray
import org.json.JSONObject
import app.phone.CancelableRequest
import app.player5.ServiceHub
import app.playback3.PlayController
import app.userinfo.UserInfoHelper

/**
 * 云盘管理器
 * 负责云盘歌曲的获取、加载、缓存等操作
 */
class CloudDriverMgrImpl : CloudOperations {
    
    companion object {
        private const val TAG = "CloudDriverMgrImpl"
        /**
         * Caps how far paging may run: the page check runs before pageIndex is incremented, so
         * pages 0 through 51 can be requested, but only while pageIndex * PAGE_SIZE stays within
         * total.
         */
        private const val MAX_PAGES = 50
        /**
         * Sent as the page size of every fetchCloudList request and used to decide whether another
         * page can still hold songs.
         */
        private const val PAGE_SIZE = 100
    }
    
    /** 页面索引 */
    private var pageIndex: Int = 0
    
    /** 重试次数 */
    private var retryCount: Int = 0
    
    /** 云盘信息 */
    var cloudInfo: PlayQueue? = null
    
    /** 加载状态 */
    private var loadStatus: Int = Status.NONE
    
    /** 加载回调 */
    private var callback: Callback? = null
    
    /** 取消请求的引用 */
    private var pendingRequest: CancelableRequest? = null
    
    /** 并发锁 */
    private val lock = ReentrantLock()
    
    /** 协程作用域 */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    
    /**
     * 用户登录观察者
     */
    private val loginObserver = object : EmptyLoginListener() {
        // Runs when the listener registered in start is notified. On success for a non-default
        // user, it reloads with the cache first, so a stored file avoids a network round trip.
        override fun onShareDetail(success: Boolean, msg: String?, retErrtype: String?) {
            val username = UserInfoHelper.getUserInfo().getUserName()
            LogManager.debug(TAG, "IUserInfoMgrObserver_OnLogin: $username")
            // The default user name means no real account is present, so there is nothing to load.
            if (username == UserInfo.DEFAULT_USER_NAME) {
                return
            }
            if (success) {
                // 登录成功后优先从本地加载云盘数据
                reload(null, false, true)
            }
        }
        
        // Drops everything the manager holds: the in-flight page request is cancelled and the
        // state returns to NONE, so the next reload starts a fresh network load.
        override fun onShareProgress(result: Boolean, info: String?, source: Int) {
            pendingRequest?.cancel()
            setLoadStatus(Status.NONE)
            cloudInfo = null
        }
    }
    
    /**
     * 注册用户登录观察者
     */
    override fun start() {
        // Must be called before login events can trigger reloads; nothing else in this class
        // registers loginObserver.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, loginObserver)
    }
    
    /**
     * 获取歌曲的签名
     * @param music 音乐对象
     * @return 歌曲签名，如果找不到则返回空字符串
     */
    override fun getCloudPath(music: Music?): String {
        // Without a loaded cloud list there is nothing to match against, so even a song that
        // already carries a sign gets an empty string here.
        if (music == null || cloudInfo == null) {
            return ""
        }
        
        // 如果已有签名，直接返回
        if (music.hasSign()) {
            // A sign already on the song wins over the list lookup.
            return music.getSign()
        }
        
        // 在云盘列表中查找对应音乐
        val list = cloudInfo?.musicList ?: return ""
        for (i in 0 until list.size) {
            val cloudMusic = list[i]
            // Songs are matched by rid, and the first match in list order supplies the sign.
            if (music.rid == cloudMusic.rid) {
                return cloudMusic.getSign()
            }
        }
        
        return ""
    }
    
    /**
     * 批量下载云盘歌曲
     * @param items 要下载的歌曲列表
     */
    override fun download(items: List<Music>?) {
        // Each song goes through addMusic, which starts a download at FLUENT quality. A null
        // list does nothing.
        if (items != null) {
            for (i in items.indices) {
                addMusic(items[i])
            }
        }
    }
    
    /**
     * 检查歌曲是否已下载
     * @param music 音乐对象
     * @return 是否已下载
     */
    override fun isDownloaded(music: Music?): Boolean {
        if (music == null) {
            return false
        }
        
        // Matching is by sign against the songs in the list fetched under "download.finish"; a
        // missing list counts as not downloaded.
        val downloadList = ServiceHub.getSeldaTia().getList("download.finish").getMusics() ?: return false
        
        for (i in 0 until downloadList.size) {
            val downloadMusic = downloadList[i]
            // Kotlin equals on String compares contents, so two separate copies of the same sign
            // still match.
            if (music.getSign().equals(downloadMusic.getSign())) {
                return true
            }
        }
        return false
    }
    
    /**
     * 下载云盘歌曲
     * @param music 音乐对象
     */
    override fun addMusic(music: Music?) {
        if (music != null) {
            if (music.hasSign()) {
                ServiceHub.getDownloadMgr()
                    .playMusicWithState(music, MusicQuality.FLUENT, true, true)
                LogManager.info(TAG, "downloadMusic with sign")
            } else {
                // 设置签名
                music.setSign(getCloudPath(music), "downloadMusic")
                // If getCloudPath found no match, the sign set above is an empty string and the
                // download request is still made.
                ServiceHub.getDownloadMgr()
                    .playMusicWithState(music, MusicQuality.FLUENT, true, true)
            }
        } else {
            LogManager.info(TAG, "downloadMusic null")
        }
    }
    
    /**
     * 检查歌曲是否属于云盘（已有签名或在云盘列表中）
     * @param music 音乐对象
     * @return 是否属于云盘
     */
    override fun hasCloudResource(music: Music?): Boolean {
        if (music == null) {
            return false
        }
        
        // Unlike getCloudPath, a signed song counts as cloud even when no list is loaded, because
        // the sign check comes before the cloudInfo check.
        if (music.hasSign()) {
            return true
        }
        
        if (cloudInfo == null) {
            return false
        }
        
        val cloudMusicList = cloudInfo?.musicList ?: return false
        
        for (i in 0 until cloudMusicList.size) {
            val cloudMusic = cloudMusicList[i]
            if (music.rid == cloudMusic.rid) {
                return true
            }
        }
        
        return false
    }

    /**
     * 删除当前用户的本地缓存文件
     *
     * @param src 调用来源
     * @return 是否删除成功
     */
    override fun logout(src: String): Boolean {
        // Deletes the current user's cache file and reports whether deletion succeeded. An
        // exception is logged and returns false.
        return try {
            //删除缓存
            val username = UserInfoHelper.getUserInfo()?.getUid()?.toString() ?: "0"
            // Same per-uid name that saveDataToLocal writes and loadDataFromLocal reads, so this
            // deletes exactly the file those methods use; a missing uid maps to "0".
            val fileName = "cloud_data_${username}.dat"
            val deleteSuccess = App.getApplication().deleteFile(fileName)
            LogManager.error(TAG, "deleteCorruptedFile src:$src,fileName:$fileName,deleteSuccess:$deleteSuccess")
            deleteSuccess
        } catch (e: Exception) {
            LogManager.error(TAG, "deleteCorruptedFile error:" + e.message)
            false
        }

    }

    /**
     * When useCacheFirst is true, forceRefresh only matters if the local file is missing or
     * unreadable, because a cache hit returns without touching the network.
     */
    override fun reload(callBack: Callback?, forceRefresh: Boolean, useCacheFirst: Boolean) {
        // Both gates below report failure to the caller with (false, null) and leave loadStatus
        // and cloudInfo untouched.
        LogManager.info(TAG, "getCloudDriverInfo requestNew：$forceRefresh,loadStatus:$loadStatus,useLocalFirst:$useCacheFirst,isMainThread:${isMainThread()}")
        
        // 检查功能是否可用
        if (!AppConfig.isHistoryEnabled()) {
            LogManager.info(TAG, "不支持云盘功能")
            callBack?.onResult(false, null)
            return
        }
        
        // 检查用户是否已登录
        if (!UserInfoHelper.hasLocalSession()) {
            LogManager.info(TAG, "未登录")
            callBack?.onResult(false, null)
            return
        }
        
        // 根据缓存策略加载数据
        if (useCacheFirst) {
            // 优先使用本地数据
            requestDataFromLocal(callBack, forceRefresh)
        } else {
            // 从网络获取数据
            requestDataFromNet(callBack, forceRefresh)
        }
    }
    
    /**
     * 从本地缓存获取云盘数据
     *
     * @param listener 回调监听
     * @param requestNew 是否强制刷新
     */
    private fun requestDataFromLocal(listener: Callback?, requestNew: Boolean) {
        // 从本地缓存加载数据
            loadCloudInfoInBackground { pr ->
                // 检查是否获取到本地数据
                if (pr != null) {
                    LogManager.info(TAG, "requestDataFromLocal callBack isMainThread:${isMainThread()}")
                    // A cache hit sets cloudInfo and LOADED directly, so a later reload without
                    // forceRefresh will answer from memory in the LOADED branch.
                    cloudInfo = pr
                    setLoadStatus(Status.LOADED)
                    listener?.onResult(true, cloudInfo)
                } else {
                    // Any failure to read or parse the file reaches this branch, because
                    // loadDataFromLocal returns null in all those cases.
                    LogManager.info(TAG, "requestDataFromLocal fail to requestDataFromNet")
                    // 本地缓存不存在，降级处理：从网络获取数据
                    requestDataFromNet(listener, requestNew)
                }
            }
    }
    
    
    /**
     * 从网络获取云盘数据
     *
     * @param listener 回调监听
     * @param requestNew 是否强制刷新
     */
    private fun requestDataFromNet(listener: Callback?, requestNew: Boolean) {
        // Picks the action from the current state. For example, a second reload while pages are
        // still loading only replaces the stored callback, so the first caller is never notified.
        when {
            requestNew -> {
                // Forcing a refresh clears state and cancels the old request before starting, so a
                // late answer to that request is not merged into the new list.
                setLoadStatus(Status.NONE)
                cloudInfo = null
                // 强制刷新时，需要取消之前的请求
                pendingRequest?.cancel()
                callback = listener
                resetAndLoad()
            }

            // The listener is stored in this branch, so completion notifies this caller.
            loadStatus == Status.NONE -> {
                callback = listener
                resetAndLoad()
            }

            // Only one callback is kept; this one replaces any earlier waiting caller.
            loadStatus == Status.LOADING -> {
                callback = listener
            }

            // Answers immediately from memory without any request.
            loadStatus == Status.LOADED -> {
                listener?.onResult(true, cloudInfo)
            }

            // A failed load stays failed: callers get (false, null) until a forced refresh or
            // onShareProgress resets the state.
            loadStatus == Status.LOAD_ERROR -> {
                listener?.onResult(false, null)
            }
        }
    }
    
    /**
     * 重置并开始加载
     */
    private fun resetAndLoad() {
        // Resets both counters, so retries are shared across all pages of one load, not counted
        // per page.
        pageIndex = 0
        retryCount = 0
        setLoadStatus(Status.LOADING)
        requestPage(pageIndex)
    }
    
    /**
     * 加载指定页
     */
    private fun requestPage(pn: Int) {
        LogManager.info(TAG, "realRequest pn: $pn")
        // Keeps the handle so a forced refresh or onShareProgress can cancel this page's request.
        pendingRequest = IxraVioV2.fetchCloudList(pn, PAGE_SIZE) { result ->
            onPageResult(result)
        }
    }
    
    /**
     * 处理分页请求结果
     */
    private fun onPageResult(result: GenericResult<PlayQueue>) {
        // A success code with no data is treated as a failure and goes through the retry path.
        if (result.isOk && result.data != null) {
            onLoadSuccess(result.data!!)
        } else {
            onLoadFailed(result)
        }
    }
    
    /**
     * 加载失败处理
     * @param result 错误结果
     */
    private fun onLoadFailed(result: GenericResult<PlayQueue>) {
        // On retry the same pageIndex is requested again, so the page being fetched does not
        // change.
        LogManager.warn(TAG, "Load failed for page $pageIndex: ${result.code}, msg:${result.message}")
        
        // 重试逻辑：最多重试3次
        if (retryCount < 3) {
            // Allows three retries in total for the whole load, for example one failure on page 0
            // and two on page 3 leave a single retry.
            retryCount++
            LogManager.info(TAG, "Retrying page $pageIndex (attempt $retryCount)")
            requestPage(pageIndex)
        } else {
            // 所有重试都失败
            cloudInfo = null
            // The partial list from earlier pages is discarded together with the error state.
            setLoadStatus(Status.LOAD_ERROR)
            callback?.onResult(false, null)
        }
    }
    
    /**
     * 加载成功处理
     * @param c 云盘播放列表信息
     */
    private fun onLoadSuccess(queue: PlayQueue) {
        try {
            // 合并数据
            if (cloudInfo == null) {
                // The first page's queue object becomes cloudInfo, so fields such as total come
                // only from page 0; later pages only add their songs.
                cloudInfo = queue
            } else {
                // 合并播放列表
                val mergedMusicList = cloudInfo!!.musicList.toMutableList()
                // A copy is made before appending, so the existing list is replaced with the
                // merged one.
                val newMusicList = queue.musicList

                if (newMusicList.isNotEmpty()) {
                    // 添加新的音乐到合并列表
                    mergedMusicList.addAll(newMusicList)
                    // 设置合并后的音乐列表
                    cloudInfo!!.musicList = mergedMusicList
                }
            }
            // 检查是否需要加载下一页
            cloudInfo?.let { mCloudInfo ->
                val isDataComplete = mCloudInfo.total == mCloudInfo.musicList.size
                // An empty first page ends the load as LOADED with no songs instead of asking for
                // more pages.
                val isListEmpty = mCloudInfo.musicList.isEmpty()
                
                // 数据不完整、列表不为空且未超过最大页数时，尝试加载下一页
                if (!isDataComplete && !isListEmpty && pageIndex <= MAX_PAGES) {
                    // Trace with total 250: page 0 gives 100 songs, pageIndex becomes 1 and 100 <=
                    // 250 so page 1 is requested; page 1 gives 200, pageIndex 2 and 200 <= 250;
                    // page 2 gives 250, which equals total, so the load completes.
                    pageIndex++
                    // 下一页的数据量不超过总数时继续请求
                    if (pageIndex * PAGE_SIZE <= mCloudInfo.total) {
                        // Returning here keeps LOADING and the callback in place until the next
                        // page's result arrives.
                        requestPage(pageIndex)
                        return
                    }
                    // Reached when the server sent fewer songs than total claimed. For example,
                    // 240 of 250 after page 2 makes 3 * 100 = 300 > 250, so the partial list is
                    // kept and reported as success.
                    setLoadStatus(Status.LOADED)
                    saveDataInBackground(mCloudInfo)
                    callback?.onResult(true, cloudInfo)
                    LogManager.warn(TAG, "Data inconsistency detected, but stopping at page $pageIndex")
                    return
                }
                // 加载完成或达到限制
                setLoadStatus(Status.LOADED)
                // The save runs in the background, so the callback may fire before the file is
                // written.
                saveDataInBackground(mCloudInfo)
                callback?.onResult(true, cloudInfo)
                LogManager.info(TAG, "Load completed successfully. Total: ${cloudInfo!!.musicList.size}")
            } ?: run {
                // mCloudInfo 为 null 的异常情况
                LogManager.error(TAG, "Unexpected state: mCloudInfo is null after successful response")
                // Reports failure through the same callback, so a waiting caller still gets an
                // answer.
                setLoadStatus(Status.LOAD_ERROR)
                callback?.onResult(false, null)
            }
        } catch (e: Exception) {
            LogManager.error(TAG, "Error handling success response: ${e.message}")
            // Any exception while merging also ends the load as LOAD_ERROR, keeping whatever
            // cloudInfo holds at that point.
            setLoadStatus(Status.LOAD_ERROR)
            callback?.onResult(false, null)
        }
    }
    
    /**
     * 设置加载状态
     * @param status 状态值
     */
    private fun setLoadStatus(status: Int) {
        // Every state change goes through here, so the log shows the full transition sequence.
        LogManager.info(TAG, "setLoadStatus status:$status")
        loadStatus = status
    }

    fun isMainThread(): Boolean {
        // Compares the current thread's Looper with the main one; a thread without a Looper gives
        // null and so reports false.
        return Looper.myLooper() == Looper.getMainLooper()
    }


    /**
     * 加载数据
     *
     * @param callback 回调函数
     */
    private fun loadCloudInfoInBackground(callback: (PlayQueue?) -> Unit) {
        // The file is read on the IO dispatcher, and the callback then runs in scope's context,
        // which is Dispatchers.Main, so the caller can touch state and views.
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                // 在 IO 线程执行加锁、序列化操作
                loadDataFromLocal()
            }
            // 切回主线程执行回调
                callback(result)
        }
    }

    /**
     * 保存数据
     *
     * @param c 云盘播放列表信息
     */
    private fun saveDataInBackground(queue: PlayQueue) {
        // The write is not awaited; the launch returns at once and the save completes on an IO
        // thread.
        scope.launch {
            withContext(Dispatchers.IO) {
                // 在 IO 线程执行加锁、序列化操作
                saveDataToLocal(queue)
            }
        }
    }
    
    /**
     * 保存数据到本地
     * @param c 新的云盘播放列表信息
     * @return 是否成功保存
     */
    private fun saveDataToLocal(queue: PlayQueue?): Boolean  {
        // Shares the lock with loadDataFromLocal, so a read never sees a file in the middle of a
        // write from this class.
        lock.withLock {
            return try {
                val username = UserInfoHelper.getUserInfo()?.getUid()?.toString() ?: "0"
                val fileName = "cloud_data_${username}.dat"
                val tempFileName = "$fileName.tmp"

                // The data goes to a temporary file first, and only a complete write is renamed
                // over the real file.
                App.getApplication().openFileOutput(tempFileName, Context.MODE_PRIVATE).use { it ->
                    BufferedWriter(OutputStreamWriter(it)).use { writer ->
                        writer.write(cloudInfoToJson(queue))
                    }
                }
                val tempFile = File(App.getApplication().filesDir, tempFileName)
                val destFile = File(App.getApplication().filesDir, fileName)
                if (tempFile.exists()) {
                    // The rename result is not checked, so success is logged even if the rename
                    // did not happen.
                    tempFile.renameTo(destFile)
                }
                LogManager.error(TAG, "saveData2Local success")
                true
            } catch (e: Exception) {
                LogManager.error(TAG, "saveData2Local false " + e.message)
                false
            }
        }
    }
    private fun cloudInfoToJson(queue: PlayQueue?): String {
        if(queue == null){
            return ""
        }
        // 创建 JSONObject 并转换数据
        val jsonObject = JSONObject().apply {
            // The JSON keys differ from the field names (startTime goes under "totalSpace").
            // jsonToCloudInfo reads the same keys back, so renaming a key in one method means
            // changing the other too.
            put("totalSpace", queue.startTime)
            put("usedSpace", queue.endTime)
            put("count", queue.currentIndex)
            put("tip", queue.title)
            put("qrcode", queue.subtitle)
            put("totalCount", queue.total)
            
            // 转换 musicList
            // 创建 JSONArray 并添加数据
            val list = JSONArray()
            // Only the fields listed here survive a save and load; any other Music fields come
            // back with Music() defaults.
            queue.musicList.forEach { music ->
                val musicJson = JSONObject()
                musicJson.apply {
                    put("rid",music.rid)
                    put("sign",music.getSign())
                    put("name",music.name)
                    put("fileFormat",music.fileFormat)
                    put("artist",music.artist)
                    put("album",music.album)
                    put("ext1",music.ext1)
                    put("fileSize",music.fileSize)
                    put("duration",music.duration)
                    // The bitrate is written through its getter and restored through setBitrate on
                    // load.
                    put("bitrate",music.getBitrate())
                    put("payVersion",music.tpay)
                }
                list.put(musicJson)
            }
            put("list", list)
        }
        val cloudInfoJson = jsonObject.toString()
        LogManager.info(TAG, "cloud2ToJson:$cloudInfoJson")
        return cloudInfoJson
    }
    private fun loadDataFromLocal(): PlayQueue? {
        lock.withLock {
            // The uid is read at load time, so the file used is the one of whichever user is
            // current when the coroutine runs.
            val username = UserInfoHelper.getUserInfo()?.getUid()?.toString() ?: "0"
            val fileName = "cloud_data_${username}.dat"
            return try {
                // A missing file is logged and returns null, which makes requestDataFromLocal fall
                // back to the network.
                if(!fileExists(fileName)){
                    LogManager.error(TAG, "getCloudInfoFromLocal is not exits")
                    return null
                }
                LogManager.info(TAG, "getCloudInfoFromLocal fileName: $fileName")

                // The whole file is read into one string before parsing, so a partly read file
                // never reaches the parser.
                val jsonString = App.getApplication().openFileInput(fileName).use {
                    BufferedReader(InputStreamReader(it)).use { br -> br.readText() }
                }
                LogManager.info(TAG, "getCloudInfoFromLocal after readNext isMainThread:${isMainThread()}")

                val cloudInfo = jsonToCloudInfo(jsonString)
                LogManager.info(TAG, "getCloudInfoFromLocal success-----isMainThread:${isMainThread()}")
                cloudInfo
            } catch (e: EOFException) {
                // 处理文件被截断/损坏的情况
                LogManager.error(TAG, "序列化文件损坏: ${e.message}")
                // A truncated file is deleted, so the next cache-first load goes to the network
                // instead of failing on the same file again.
                logout("EOFException")
                return null
            } catch (e: Exception) {
                LogManager.error(TAG, "getCloudInfoFromLocal false: ${e.message}")
                return null
            }
        }
    }
    
    private fun jsonToCloudInfo(jsonString: String): PlayQueue? {
        // Any parse error, for example a list element that is not an object, returns null for the
        // whole file, not a partial list.
        return try {
            LogManager.info(TAG, "jsonToCloudInfo jsonString:$jsonString")
            
            // 解析JSON字符串
            val jsonObject = JSONObject(jsonString)
            
            // 创建 PlayQueue 对象并设置基本属性
            val cloudInfo = PlayQueue().apply {
                // 使用json中的键名
                startTime = jsonObject.optLong("totalSpace", 0L)
                // The opt calls fall back to 0 or "" when a key is absent, so an older file with
                // missing fields still loads.
                endTime = jsonObject.optLong("usedSpace", 0L)
                currentIndex = jsonObject.optInt("count", 0)
                title = jsonObject.optString("tip", "")
                subtitle = jsonObject.optString("qrcode", "")
                total = jsonObject.optInt("totalCount", 0)
                
                // 解析 musicList (存歌曲集合列表)
                val listArray = jsonObject.optJSONArray("list")
                // With no "list" key, the queue keeps whatever musicList PlayQueue() starts with.
                listArray?.let { array ->
                    for (i in 0 until array.length()) {
                        // getJSONObject throws if the element is not an object; the catch below
                        // turns that into a null result.
                        val musicObj = array.getJSONObject(i)
                        val music = Music().apply {
                            rid = musicObj.optLong("rid")
                            setSign(musicObj.optString("sign"), "")
                            name = musicObj.optString("name")
                            fileFormat = musicObj.optString("fileFormat")
                            artist = musicObj.optString("artist")
                            album = musicObj.optString("album")
                            ext1 = musicObj.optBoolean("ext1")
                            fileSize = musicObj.optLong("fileSize")
                            duration = musicObj.optInt("duration")
                            tpay = musicObj.optInt("payVersion")
                            // hasPayFlag is derived from the pay version and is not stored, so it
                            // is recomputed on every load.
                            hasPayFlag = (tpay != 0)
                            setBitrate(musicObj.optInt("bitrate"), "")
                            // Songs restored from disk are all marked as cloud songs.
                            setCloudFlag(true, "")
                        }
                        // Appending builds a new list each time, keeping file order, so song i in
                        // the file is at index i.
                        musicList = musicList + music
                    }
                }
            }
            
            cloudInfo
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun fileExists(fileName: String): Boolean {
        return try {
            // Probes the file by opening and closing it; only FileNotFoundException means absent,
            // and other errors reach the caller's catch.
            App.getApplication().openFileInput(fileName).close()
            true
        } catch (e: FileNotFoundException) {
            // 文件不存在是常见情况，静默处理
            false
        }
    }

    /**
     * 加载回调接口
     */
    interface Callback  {
        /**
         * Receives (true, list) on success; every failure path in this class passes (false, null).
         */
        fun onResult(success: Boolean, cloudInfo: PlayQueue?)
    }
    
    /**
     * 加载状态常量
     */
    object Status {
        /**
         * Plain Int constants, so the logs print numbers: 0 NONE, 1 LOADING, 2 LOAD_ERROR, 3
         * LOADED.
         */
        const val NONE: Int = 0
        const val LOADING: Int = 1
        const val LOAD_ERROR: Int = 2
        const val LOADED: Int = 3
    }
    
    /**
     *  获取云盘歌曲列表
     */
    override fun getMusics(): List<Music>? {
        // Returns the live list held by cloudInfo, or null when nothing is loaded.
        return cloudInfo?.musicList
    }

    /**
     * Plays the drive's list from the song, marked as a cloud source as the no-copyright cloud
     * play does (CloudDriverUtil).
     */
    override fun playMusic(music: Music?) {
        val list = getMusics() ?: return
        // indexOf uses Music.equals, so the song must equal an entry in the loaded list; otherwise
        // nothing plays.
        val index = list.indexOf(music)
        if (index < 0) {
            LogManager.info(TAG, "playMusic not in cloud list")
            return
        }
        PlayController.getInstance().setCloudSource(true, "playCloudDriverMusic")
        // Passes a copy of the list, so later merges into cloudInfo do not change the queue that
        // was handed over.
        PlayController.getInstance().replaceAndPlay(ArrayList(list), index)
    }
}
