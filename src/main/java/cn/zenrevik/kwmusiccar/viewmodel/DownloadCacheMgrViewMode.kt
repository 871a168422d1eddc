/*
 * Sums the disk size of downloaded songs and downloaded audiobooks and publishes the formatted
 * total through LiveData. attachMsgs registers a listener for download list merges and a chapter
 * download callback, and computes the total once; detachMsgs removes the list listener. Each
 * change event calls updateCaches, which measures sizes on the IO dispatcher and posts the string
 * back.
 */
package cn.zenrevik.kwmusiccar.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.MessageId
import app.bus.MessageManager
import daldaro.ChapterListCallback
import cn.zenrevik.base.bean.Music
import cn.zenrevik.bean.ChapterBean
import cn.zenrevik.mod.cache.CacheInfo
import app.download.db2.DownloadTaskEntity
import app.event.EmptyMusicListListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.log.LogManager
import app.message.MessageBus
import app.message.MessageType
import app.storage.LimitSpaceUtils

class DownloadCacheMgrViewMode : ViewModel() {

    companion object

    private val cacheSizeData = MutableLiveData<String>()

    /**
     * Returns the mutable instance itself, so callers can observe it and also set it.
     */
    fun getCacheSizeLiveData(): MutableLiveData<String> {
        return cacheSizeData
    }

    //监听下载列表变化
    private inner class DownloadCacheListener : EmptyMusicListListener() {
        override fun onPlaylistMerge(listName: String?, dels: MutableList<Music>?, adds: MutableList<Music>?) {
            // Only merges of the finished and unfinished download lists trigger a refresh; merges
            // of other lists are ignored.
            if ("download.finish" == listName || "download.unfinish" == listName) {
                updateCaches()
                LogManager.info("DownloadCacheMgrVM", "listName:${listName}  update cache")
            }
        }

    }

    private val cacheListener = DownloadCacheListener()

    /**
     * Loads, additions and removals of chapter downloads refresh the total; progress updates and
     * failures leave it unchanged.
     */
    private val chapterListener = object : ChapterListCallback {
        override fun onItemsLoaded(tasks: List<DownloadTaskEntity>?) {
            updateCaches()
        }

        override fun onItemAdded(task: DownloadTaskEntity?) {
            updateCaches()
        }

        override fun onItemRemoved(task: DownloadTaskEntity?) {
            updateCaches()
        }

        override fun onItemUpdated(task: DownloadTaskEntity?) {
        }

        override fun onChapterFailed(chapterBean: ChapterBean?, errCode: Int, errorMsg: String?) {

        }

    }

    //注册消息
    fun attachMsgs() {
        //订阅下载列表和听书下载变化，更新已下载内容的缓存大小
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot9, cacheListener)
        MessageBus.getInstance().post(MessageType.MSG_R, chapterListener)
        // Computes right away so that observers get a value before any download changes.
        updateCaches()
        LogManager.info("DownloadCacheMgrVM", "attachMsgs")
    }

    fun detachMsgs() {
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot9, cacheListener)
        MessageBus.getInstance().postSticky(MessageType.MSG_R, chapterListener)
        LogManager.info("DownloadCacheMgrVM", "detachMsgs")
    }

    fun updateCaches() {
        // Each call starts its own coroutine, which viewModelScope cancels when the ViewModel is
        // cleared; postValue is used because the work runs off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            var cacheSize = CacheInfo("已下载歌曲").addPaths(2).getSize()
            cacheSize += CacheInfo("已下载听书").addOtherPaths(19).getSize()
            val cacheSizeStr =
                LimitSpaceUtils.formatLimitSpace(if (cacheSize > 0) cacheSize else 0L)
            cacheSizeData.postValue(cacheSizeStr)
        }
    }
}
