/*
 * Holds the billboard music list as observable state and delivers keyword search results as
 * one-off events. requestBillBoardMusic loads the list through BasicModeMusicRepo and writes it
 * into the state flow, while doSearch cancels the current job and then emits the result of
 * BasicModeMusicSearchRepo. Both methods store their coroutine in the same job field, so
 * cancelSearch or a new search also cancels a billboard request that is still running.
 */
package cn.zenrevik.kwmusiccar.basic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.log.LogManager
import cn.zenrevik.base.bean.Music
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class BasicModeViewModel : ViewModel() {

    private val TAG = "BasicModeViewModel"

    private val mutableState = MutableStateFlow<List<Music>>(ArrayList())

    /**
     * Starts with the current list; with SharingStarted.Lazily, upstream collection begins at the
     * first subscriber and then lasts for the viewModelScope.
     */
    val state = mutableState.stateIn(viewModelScope, SharingStarted.Lazily, mutableState.value)

    private val mutableEvents = MutableSharedFlow<List<Music>>()

    /**
     * Has no replay, so a collector that subscribes after a search missed that result.
     */
    val events = mutableEvents.shareIn(viewModelScope, SharingStarted.Lazily)

    private var job: Job? = null
    fun requestBillBoardMusic() {
        job = viewModelScope.launch {
            val result = BasicModeMusicRepo.requestBillBoardMusicList()
            // On null the previous list stays in place and only an error is logged.
            if (result != null) {
                mutableState.value = result
            } else {
                LogManager.error(TAG, "requestBillBoardMusic data is empty")
            }
        }
    }

    fun cancelSearch() {
        job?.cancel()
        job = null
    }

    fun doSearch(keyWord: String) {
        cancelSearch()
        job = viewModelScope.launch {
            // A null search result is emitted as an empty list, so collectors still receive an
            // answer.
            mutableEvents.emit(BasicModeMusicSearchRepo.searchMusic(keyWord) ?: ArrayList())
        }
    }

}
