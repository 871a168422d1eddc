/*
 * Loads recent chapters whose categoryId is 1 and exposes them as a state flow. Each load first
 * publishes RecentChapterList(1, null) and then RecentChapterList(2, filtered list). The companion
 * Factory is how a ViewModelProvider builds instances.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.recent.RecentChapterList
import service.ServiceLocator

class YoungModeRecentListViewModel : ViewModel() {

    private val mutableState = MutableStateFlow(RecentChapterList(1, null))

    /**
     * Shares mutableState in viewModelScope and starts collecting only when the first subscriber
     * arrives; it is seeded with the current value, so early readers still get a value.
     */
    val state = mutableState.stateIn(
        viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = mutableState.value
    )

    fun loadRecentChapterList() {
        viewModelScope.launch {
            // Resets the state before every query, so a reload clears the previous list while the
            // store is being read.
            mutableState.update { RecentChapterList(1, null) }
            // The store read and the filter run on the IO dispatcher, and the result comes back to
            // the launching dispatcher before the state is updated.
            val chapterList = withContext(Dispatchers.IO) {
                ServiceLocator.getStore().getAllRecents().filter {
                    it.categoryId == 1
                }
            }
            mutableState.update { RecentChapterList(2, chapterList) }
        }
    }

    companion object {
        /**
         * The getter builds a new Factory on each access.
         */
        val factory: ViewModelProvider.Factory
            get() = Factory()

        class Factory : ViewModelProvider.Factory {
            @SuppressLint("un_safe_cast_issue")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Ignores modelClass and always returns a new YoungModeRecentListViewModel.
                return YoungModeRecentListViewModel() as T
            }
        }
    }
}
