/*
 * Publishes, as a replayed flow, the newest recent record of category 1 together with a play
 * status that is kept only when that record's chapter is the one now playing. A player-state
 * listener registered in init refreshes it on each INIT, PLAYING, PAUSE or STOP change for content
 * type 4. Init also emits once from the current state, and onCleared unregisters the listener.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.alberia.PlayHelper
import app.recent.RecentChapter
import cn.zenrevik.mod.playcontrol.PlayerState
import cn.zenrevik.mod.playcontrol.PlayerStateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.withContext
import service.ServiceLocator

class YoungModeRecentChapterViewModel : ViewModel() {
    companion object {
        fun createFactory(): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // Returns a new instance whatever modelClass asks for; the unchecked cast only
                // holds when the requested class is this one.
                @SuppressLint("un_safe_cast_issue")
                override fun <T : ViewModel> create(
                    modelClass: Class<T>
                ): T = YoungModeRecentChapterViewModel() as T
            }
    }

    private val events = MutableSharedFlow<RecentChapter>(replay = 1)
    /**
     * Both flows replay one value, so a collector that subscribes late still gets the last emitted
     * record and status.
     */
    val sharedState: SharedFlow<RecentChapter> = events.shareIn(
        scope = viewModelScope, started = SharingStarted.Lazily, replay = 1
    )
    private val playerListener = object : PlayerStateManager.PlayerStateListener {
        override fun onStateChanged(playerState: PlayerState) {
            // 只处理内容类型为 4 的播放状态
            if (4 != playerState.content.contentType) {
                return
            }
            when (playerState.status) {
                PlayerState.Status.INIT,
                PlayerState.Status.PLAYING,
                PlayerState.Status.PAUSE,
                PlayerState.Status.STOP -> fetchChapterList(playerState.status)
                else -> Unit
            }
        }

        override fun onContentTypeChanged() {}
        override fun onCoverChanged() {}
        override fun onSeek(progress: Int) {}
    }

    init {
        PlayerStateManager.getInstance().addPlayerStateListener(playerListener)
        val currentStatus = PlayerStateManager.getInstance().playerState.status
        fetchChapterList(currentStatus)
    }

    override fun onCleared() {
        super.onCleared()
        PlayerStateManager.getInstance().removePlayerStateListener(playerListener)
    }

    private fun fetchChapterList(status: PlayerState.Status) {
        viewModelScope.launch {
            val recentBean = withContext(Dispatchers.IO) {
                // The store lookup runs on the IO dispatcher; a null list or no category-1 entry
                // yields a null recentBean, which is still emitted.
                ServiceLocator.getStore().getAllRecents()?.firstOrNull {
                    it.categoryId == 1
                }
            }
            val current = PlayHelper.getInstance().getCurrentChapter()
            val newStatus = if (current == null) {
                PlayerState.Status.INIT
            } else {
                val chapterId: Long = current.mRid
                val playMode = PlayerStateManager.getInstance().playerState.playMode
                // Example: playMode 4, current mRid 101, recent chapterId 101 and status PLAYING
                // keep PLAYING; a recent chapterId of 99 downgrades it to INIT, which makes
                // handlePlayState fetch and play the chapter list rather than toggle pause.
                if (playMode == 4 && recentBean != null && chapterId == recentBean.chapterId) {
                    status
                } else {
                    PlayerState.Status.INIT
                }
            }
            events.emit(RecentChapter(status = newStatus, data = recentBean))
        }
    }
}
