/*
 * Publishes the most recent chapter record stored for one book id, paired with a player status,
 * through a flow that replays its latest value. The init block registers a player-state listener
 * and runs a first fetch with the current status. Later PLAYING, PAUSE or STOP events for content
 * type 4 trigger new fetches. Each fetch reads the store on the IO dispatcher and keeps the given
 * status only when the player's current chapter is that record. In every other case it emits INIT.
 * onCleared removes the listener that init added.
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
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import service.ServiceLocator

class RecentChapterInBookViewModel(val bookId: Long) : ViewModel() {

    /**
     * Holds the last emitted value, so an emission made before anyone collects is still delivered.
     */
    private val mutableChapterFlow = MutableSharedFlow<RecentChapter>(replay = 1)
    /**
     * Sharing starts with the first subscriber and lasts until viewModelScope is cancelled, and
     * each new collector receives the latest chapter.
     */
    val chapterFlow = mutableChapterFlow.shareIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            replay = 1
    )

    private val playerStateListener = object : PlayerStateManager.PlayerStateListener {
        override fun onStateChanged(playerState: PlayerState) = onPlayerStateChanged(playerState)
        override fun onContentTypeChanged() {}
        override fun onCoverChanged() {}
        override fun onSeek(progress: Int) {}
    }

    init {
        // The listener is registered before the first fetch and is removed again in onCleared.
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener)
        fetchChapterListByBookId(PlayerStateManager.getInstance().playerState.status)
    }

    private fun onPlayerStateChanged(state: PlayerState) {
        // States for any other content type are ignored, so the last emitted value stays in place.
        if (4 != state.getContent().contentType) {
            return
        }
        when (state.status) {
            PlayerState.Status.PLAYING,
            PlayerState.Status.PAUSE,
            PlayerState.Status.STOP -> fetchChapterListByBookId(state.status)
            else -> {}
        }
    }

    private fun fetchChapterListByBookId(status: PlayerState.Status) {
        viewModelScope.launch {
            val recentBean = withContext(Dispatchers.IO) {
                // Only the first record is used, and an empty result gives null, which leads to an
                // INIT status with a null record.
                val recentChapterInBook = ServiceLocator.getStore().getRecentsSince(bookId).firstOrNull()
                recentChapterInBook
            }
            val currentChapter = PlayHelper.getInstance().currentChapter
            // The given status only applies while the current chapter is this book's recent chapter
            val recentStatus = if (currentChapter != null && PlayerStateManager.getInstance().playerState.playMode == 4 && recentBean != null && currentChapter.mRid == recentBean.chapterId) {
                status
            } else {
                PlayerState.Status.INIT
            }
            mutableChapterFlow.emit(RecentChapter(recentStatus, recentBean))
        }
    }

    override fun onCleared() {
        super.onCleared()
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener)
    }

    /**
     * Ignores modelClass and always builds this view model with the captured bookId, so the cast
     * is unchecked.
     */
    private class BookIdFactory(private val bookId: Long) : ViewModelProvider.Factory {
        @SuppressLint("un_safe_cast_issue")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RecentChapterInBookViewModel(bookId) as T
        }
    }

    companion object {
        /**
         * Callers pass this factory to ViewModelProvider to get an instance bound to the given
         * book id.
         */
        fun createFactory(bookId: Long): ViewModelProvider.Factory {
            return BookIdFactory(bookId)
        }
    }
}
