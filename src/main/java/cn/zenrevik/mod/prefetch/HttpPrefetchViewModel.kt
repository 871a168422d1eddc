/*
 * Starts the song-list request early on viewModelScope and republishes its result through a
 * replaying shared flow, so a screen that subscribes later still receives the last fetched value.
 */
package cn.zenrevik.mod.prefetch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bean.GenericResult
import app.log.LogManager
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.SongListInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import songlist.SongListRepository

/**
 * 预取接口数据
 */
class HttpPrefetchViewModel : ViewModel() {

    companion object {
        private const val TAG = "HttpPrefetch"
    }

    private val mutableResults: MutableSharedFlow<GenericResult<KwList<SongListInfo>>> =
        MutableSharedFlow(replay = 1)
    /**
     * With Lazily and replay 1, collection of the backing flow begins at the first subscriber and
     * each later subscriber gets the latest result; the backing flow's own replay keeps a result
     * emitted before anyone subscribed.
     */
    val results: SharedFlow<GenericResult<KwList<SongListInfo>>> =
        mutableResults.shareIn(viewModelScope, SharingStarted.Lazily, 1)

    private var prefetchJob: Job? = null

    fun prefetchHome(): Unit {
        LogManager.debug(TAG, "prefetchHome start")
        prefetchJob = viewModelScope.launch {
            LogManager.debug(TAG, "prefetchHome start in launch")
            val result = SongListRepository().fetchSongList()
            mutableResults.emit(result)
            LogManager.debug(TAG, "job complete")
        }
    }

    fun isPrefetching(): Boolean {
        // True while a launched prefetch runs and also after it has finished, so callers can skip
        // starting another; false before the first call.
        return prefetchJob?.isActive == true || prefetchJob?.isCompleted == true
    }
}
