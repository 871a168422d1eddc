/*
 * Hands the home recommend song lists to a callback. It reuses an app-wide prefetch when one is
 * running and the caller is not reloading, and otherwise fetches from SongListRepository. Both
 * paths run in viewModelScope, so the work stops when this ViewModel is cleared.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.mod.prefetch.HttpPrefetchViewModel
import kotlinx.coroutines.launch
import app.log.LogManager
import app.bean.GenericResult
import songlist.SongListRepository

class HomeRecommendViewModel : ViewModel() {

    // 获取首页数据
    fun fetchHomeData(isReload: Boolean, callback: (GenericResult<KwList<SongListInfo>>) -> Unit) {
        LogManager.debug("HttpPrefetch", "fetchHomeData start")
        // Resolved with the application as owner, so the prefetch state is shared across screens
        // rather than tied to this ViewModel.
        val viewModel = ViewModelProvider(KwApp.getInstance()).get(HttpPrefetchViewModel::class.java)
        val isPrefetching = viewModel.isPrefetching()
        if (isPrefetching&&!isReload) {
            viewModelScope.launch {
                // collect runs for every emission, so the callback can fire more than once. An
                // emission that is null, has no data or is not ok triggers a direct repository
                // fetch instead, and return@collect only skips to the next emission.
                viewModel.results.collect { list ->
                    LogManager.debug("HttpPrefetch", "prefetchHomeData collect")
                    if (list == null || list.getData() == null || !list.isOk){
                        LogManager.debug("HttpPrefetch", "prefetchHomeData collect not success, reload list")
                        val repo = SongListRepository()
                        val result = repo.fetchSongList()

                        callback(result)
                        return@collect
                    }
                    callback(list)
                }

            }
        } else {
            viewModelScope.launch {
                LogManager.debug("HttpPrefetch", "fetchHomeData isReload")
                val repo = SongListRepository()
                val result = repo.fetchSongList()

                callback(result)
            }
        }


    }

    companion object

}
