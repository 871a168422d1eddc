package cn.zenrevik.kwmusiccar.youngmode.delegate

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.callback.DataCallback
import cn.zenrevik.kwmusiccar.youngmode.recent.RecentChapterInBookViewModel
import cn.zenrevik.kwmusiccar.youngmode.recent.YoungModeRecentChapterViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Flow数据复读机
 * 被代理类拥有ViewModelStore
 */
class YoungModeRecommendRepositoryDelegate {

    /**
     * Main.immediate looks the ViewModel up at once when already on the main thread. Collection
     * runs in the ViewModel's own scope, so it ends when the caller's store is cleared.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * Resolves the ViewModel through the caller's store, then forwards each sharedState emission
     * with non-null data to listener; every call starts one more collector.
     */
    fun fetchRecentChapter(viewModelStore: ViewModelStore,listener: DataCallback) {
        // When the caller is on another thread, launching here moves the ViewModelProvider lookup
        // onto the main thread.
        scope.launch {
            // If the store already holds this ViewModel class, the provider returns that instance
            // and the factory is not used.
            val viewModel = ViewModelProvider(
                viewModelStore,
                YoungModeRecentChapterViewModel.createFactory()
            ).get(YoungModeRecentChapterViewModel::class.java)
            val chapterFlow = viewModel.sharedState
            viewModel.viewModelScope.launch {
                chapterFlow.collectLatest {
                    // Emissions whose data is null are dropped, so listener is never called with
                    // null data.
                    if (it.data != null) {
                        listener.onResult(it)
                    }
                }
            }
        }
    }

    /**
     * Follows the same path as fetchRecentChapter but reads chapterFlow; bookId reaches only the
     * factory, so it matters only when the store holds no RecentChapterInBookViewModel yet.
     */
    fun fetchRecentChapterByBookId(bookId: Long, viewModelStore: ViewModelStore,listener: DataCallback) {
        scope.launch {
            val viewModel = ViewModelProvider(
                viewModelStore,
                RecentChapterInBookViewModel.createFactory(bookId)
            ).get(RecentChapterInBookViewModel::class.java)
            val chapterFlow = viewModel.chapterFlow
            viewModel.viewModelScope.launch {
                chapterFlow.collectLatest {
                    if (it.data != null) {
                        listener.onResult(it)
                    }
                }
            }
        }
    }

}
