/*
 * Loads the songs of one catalog item (artist, album, billboard, song list or a FiveOne album)
 * page by page and publishes the outcome as a ListStatus flow. The item's runtime type picks one
 * DataSource2 on first use. load() runs each request in viewModelScope, moves pageIndex forward or
 * resets it, and adds results to musicList before publishing them. getPlaylist asks the same
 * source for a pagination config that starts after the last loaded page. fetchPayBarInfo registers
 * pay-bar info with PaySwitchUtil when PaySwitchUtil has no entry for the key.
 */
package cn.zenrevik.kwmusiccar.ui.fragment.songlist

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.bean.GenericResult
import app.ixravio.IxraVioV2
import app.ixravio.KwFiveOneApi
import app.liststate.ListStatus
import app.log.LogManager
import app.model2.PaySwitchPayBarInfo
import app.playback3.PaySwitchUtil
import app.playlist.pagination.PlaylistPaginationHelper
import app.presenter.RequestPresenter
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.AlbumInfo
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.base.bean.quku.BaseQukuItem
import cn.zenrevik.base.bean.quku.BillboardInfo
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.kwmusiccar.ui.bean.UIState
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig
import cn.zenrevik.open.base.FetchSongLitMusicType
import cn.zenrevik.open.base.SortArtistAlbumType
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * 列表类页面的ViewModel
 */
class OnlineMusicListViewModel(
    private val item: BaseQukuItem?,
    private val filterEnabled: Boolean
) : ViewModel() {
    companion object {
        /**
         * Lets a ViewModelProvider build this ViewModel with the item and filter flag, which the
         * no-arg default factory cannot pass.
         */
        fun createFactory(
            item: BaseQukuItem?,
            filterEnabled: Boolean
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                @SuppressLint("un_safe_cast_issue")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The requested modelClass is ignored and an OnlineMusicListViewModel is
                    // always returned, so the cast only holds when this type or a supertype is
                    // requested.
                    return OnlineMusicListViewModel(item, filterEnabled) as T
                }
            }
        }

    }

    /**
     * Held per instance, so each screen keeps its own page counter.
     */
    private var pageIndex = 0

    /**
     * 请求任务
     */
    private var loadJob: Job? = null

    /**
     * fetchPage suspends until one page arrives. createPlaylist defaults to null, so any source
     * that does not override it gives getPlaylist no pagination config.
     */
    interface DataSource2 {
        suspend fun fetchPage(page: Int, pageSize: Int): GenericResult<KwList<Music>>

        fun createPlaylist(
            page: Int,
            pageSize: Int,
            psrc: String,
            isLoadMore: Boolean
        ): PlaylistPaginationConfig? = null
    }

    class AlbumDataSource(private val album: AlbumInfo) : DataSource2 {
        override suspend fun fetchPage(page: Int, pageSize: Int): GenericResult<KwList<Music>> {
            // Turns the callback API into a suspend call that resumes with whatever result the
            // callback delivers, including failures.
            return suspendCancellableCoroutine { cont ->
                IxraVioV2.fetchAlbumMusic(album, page, pageSize) {
                    cont.resume(it)
                }
            }
        }

        override fun createPlaylist(
            page: Int,
            pageSize: Int,
            psrc: String,
            isLoadMore: Boolean
        ): PlaylistPaginationConfig? {
            return PlaylistPaginationHelper.createAlbumPagination(album, page, pageSize, psrc)
        }
    }

    class ArtistDataSource(private val artist: ArtistInfo) : DataSource2 {
        override suspend fun fetchPage(page: Int, pageSize: Int): GenericResult<KwList<Music>> {
            // Artist songs are always requested in Hot sort order.
            return suspendCancellableCoroutine { cont ->
                IxraVioV2.fetchArtistMusic(
                    artist,
                    SortArtistAlbumType.Hot,
                    page,
                    pageSize
                ) {
                    cont.resume(it)
                }
            }
        }

        override fun createPlaylist(
            page: Int,
            pageSize: Int,
            psrc: String,
            isLoadMore: Boolean
        ): PlaylistPaginationConfig? {
            return PlaylistPaginationHelper.createArtistPagination(artist, page, pageSize, psrc)
        }
    }

    class BillboardDataSource(private val billboard: BillboardInfo) : DataSource2 {
        override suspend fun fetchPage(page: Int, pageSize: Int): GenericResult<KwList<Music>> {
            return suspendCancellableCoroutine { cont ->
                IxraVioV2.fetchBandListInfo(
                    billboard.itemId,
                    page,
                    pageSize
                ) {
                    cont.resume(it)
                }
            }
        }

        override fun createPlaylist(
            page: Int,
            pageSize: Int,
            psrc: String,
            isLoadMore: Boolean
        ): PlaylistPaginationConfig? {
            return PlaylistPaginationHelper.createBillboardPagination(billboard, page, pageSize, psrc)
        }
    }

    /**
     * page and pageSize are not passed to fetchFiveOneMusic, so every call makes the same request.
     * This source has no createPlaylist override, so getPlaylist returns null.
     */
    class FiveOneAlbumDataSource(private val album: AlbumInfo) : DataSource2 {
        override suspend fun fetchPage(page: Int, pageSize: Int): GenericResult<KwList<Music>> {
            return suspendCancellableCoroutine { cont ->
                KwFiveOneApi.fetchFiveOneMusic(
                    album,
                ) {
                    cont.resume(it)
                }
            }
        }
    }

    class SongListDataSource(private val songList: SongListInfo) : DataSource2 {
        override suspend fun fetchPage(page: Int, pageSize: Int): GenericResult<KwList<Music>> {
            return suspendCancellableCoroutine { cont ->
                IxraVioV2.fetchMusicBySongListId(
                    songList.itemId,
                    page,
                    pageSize,
                    FetchSongLitMusicType.Filter,
                ) {
                    cont.resume(it)
                }
            }
        }

        override fun createPlaylist(
            page: Int,
            pageSize: Int,
            psrc: String,
            isLoadMore: Boolean
        ): PlaylistPaginationConfig? {
            return PlaylistPaginationHelper.createSongListPagination(songList, page, pageSize, psrc)
        }
    }

    /**
     * Chosen over SongListDataSource when filterEnabled is true; both request with
     * FetchSongLitMusicType.Filter.
     */
    class FilteredSongListDataSource(private val songList: SongListInfo) : DataSource2 {
        override suspend fun fetchPage(page: Int, pageSize: Int): GenericResult<KwList<Music>> {
            return suspendCancellableCoroutine { cont ->
                IxraVioV2.fetchMusicBySongListId(
                    songList.itemId,
                    page,
                    pageSize,
                    FetchSongLitMusicType.Filter,
                ) {
                    cont.resume(it)
                }
            }
        }

        override fun createPlaylist(
            page: Int,
            pageSize: Int,
            psrc: String,
            isLoadMore: Boolean
        ): PlaylistPaginationConfig? {
            return PlaylistPaginationHelper.createSongListPagination(songList, page, pageSize, psrc)
        }
    }

    /**
     * Used when item is null or of an unlisted type. load publishes FAIL for its result unless the
     * default GenericResult carries data and reports isOk.
     */
    class EmptyDataSource : DataSource2 {
        override suspend fun fetchPage(page: Int, pageSize: Int): GenericResult<KwList<Music>> {
            return GenericResult()
        }
    }

    /**
     * Picked once, on first access. FiveOneAlbumInfo is passed where an AlbumInfo is expected, so
     * it is an AlbumInfo and must be tested before AlbumInfo, or FiveOne albums would be routed to
     * AlbumDataSource.
     */
    private val dataSource: DataSource2 by lazy {
        when {
            item is ArtistInfo -> ArtistDataSource(item)
            item is FiveOneAlbumInfo -> FiveOneAlbumDataSource(item)
            item is AlbumInfo -> AlbumDataSource(item)
            item is BillboardInfo -> BillboardDataSource(item)
            item is SongListInfo -> if (filterEnabled) {
                FilteredSongListDataSource(item)
            } else {
                SongListDataSource(item)
            }

            else -> EmptyDataSource()
        }
    }

    /**
     * Holds every page loaded since the last refresh. The same list object is set into each
     * published KwList, so consumers see one growing list rather than a snapshot.
     */
    private val musicList = arrayListOf<Music>()

    private val mutableState = MutableStateFlow(ListStatus())
    /**
     * SharingStarted.Lazily starts mirroring mutableState at the first collector and keeps it
     * going while viewModelScope lives.
     */
    val state = mutableState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = mutableState.value,
    )

    fun load(
        isLoadMore: Boolean,
        checkLoading: Boolean = false
    ) {
        // With checkLoading, the call goes ahead only if no job was ever launched or the last one
        // is still cancelling, because a finished or cancelled job counts as completed. This makes
        // it a one-time initial load.
        if (checkLoading) {
            if (loadJob?.isActive == true || loadJob?.isCompleted == true) {
                LogManager.info("OnlineMusicListViewModel", "load isActive or Completed")
                return
            }
        }
        LogManager.info("OnlineMusicListViewModel", "load")
        // A refresh cancels the previous request so a stale page cannot publish after it. A
        // load-more does not, so overlapping load-more calls both run.
        if (!isLoadMore) loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // pageIndex is changed inside the coroutine. Example: after the first load it is 0; a
            // load-more sets it to 1 and requests page 1, and a failure sets it back to 0 so the
            // next load-more asks for page 1 again.
            pageIndex = if (isLoadMore) pageIndex + 1 else 0
            if (!isLoadMore) {
                // Only a refresh shows LOADING; during load-more the current list stays in place.
                mutableState.update { ListStatus(UIState.LOADING, isLoadMore = false) }
            }
            val result = dataSource.fetchPage(
                page = pageIndex,
                pageSize = 100
            )
            val data = result.data
            // A missing body counts as failure even when isOk is true. musicList is left
            // untouched, so earlier pages survive a failed load-more.
            if (data == null || !result.isOk) {
                if (isLoadMore) pageIndex--
                mutableState.update {
                    ListStatus(
                        status = UIState.FAIL,
                        musicKwList = null,
                        errorCode = RequestPresenter.mapErrorCode(result.code),
                        isLoadMore = isLoadMore
                    )
                }
            } else {
                if (!isLoadMore) {
                    musicList.clear()
                }
                musicList.addAll(data.list)
                // Replaces the page's own list with the accumulated one. Example: two successful
                // pages of 100 publish a KwList with 200 songs.
                data.setList(musicList)
                mutableState.update {
                    ListStatus(
                        status = UIState.SUCCESS,
                        musicKwList = data,
                        isLoadMore = isLoadMore
                    )
                }
            }
        }
    }

    /**
     * Requests only when PaySwitchUtil finds nothing for this key; the result goes to
     * onPayBarInfoResult on whatever thread the callback uses.
     */
    fun fetchPayBarInfo(key: String?) {
        if (PaySwitchUtil.getInstance().findByKey(key) == null) {
            IxraVioV2.fetchPaySwitchPayBarInfo(key) {
                onPayBarInfoResult(it)
            }
        }
    }

    /**
     * 请求付费栏信息返回
     */
    private fun onPayBarInfoResult(result: GenericResult<*>) {
        // Only the first entry of a successful, non-empty list is registered; an empty or null
        // list, or a failed result, is only logged.
        if (result.isOk) {
            @Suppress("UNCHECKED_CAST")
            val list = result.data as List<PaySwitchPayBarInfo>?
            if (list != null && list.isNotEmpty()) {
                PaySwitchUtil.getInstance().addListener(list[0])
                return
            }
        }
        LogManager.info("OnlineMusicListViewModel", "fetchPaySwitchPayBarInfo error")
    }

    /**
     * Uses pageIndex + 1, the page after the last one loaded successfully, since failed load-mores
     * roll pageIndex back. Example: after pages 0 and 1 load, the config starts at page 2 with the
     * same page size of 100 that load uses.
     */
    fun getPlaylist(
        psrc: String,
        isLoadMore: Boolean
    ): PlaylistPaginationConfig? {
        return dataSource.createPlaylist(
            page = pageIndex + 1,
            pageSize = 100,
            psrc = psrc,
            isLoadMore = isLoadMore
        )
    }
}
