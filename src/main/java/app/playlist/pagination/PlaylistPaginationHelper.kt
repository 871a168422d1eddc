/*
 * Puts playlist pagination behind an on/off flag and offers entry points that build album, artist,
 * billboard and song-list paginations through PlaylistPaginationConfig. Each entry point returns
 * null while the flag is off or the info is null. init must run first: it loads the flag from
 * AppSettings, hands PlaylistPaginationConfig to the paginator manager from ServiceHub as its
 * restore factory, and adds a listener that passes successful page loads on to the shared
 * PageTurnCallback. LoadMoreListener drives the same manager from a RecyclerView and asks for the
 * next page as the user scrolls down near the end of the list.
 */
package app.playlist.pagination

import androidx.annotation.NonNull
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.DefaultPageTurnCallback
import callback.PageTurnCallback
import cn.zenrevik.base.bean.quku.AlbumInfo
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.base.bean.quku.BillboardInfo
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.kwmusiccar.util.AppSettings
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig as PlaylistPagination
import app.log.LogManager
import app.player5.ServiceHub
import app.playlist.PlaylistListener

object PlaylistPaginationHelper {
    private const val TAG = "PlaylistPaginationHelpe"

    // 是否开启分页
    private var enabled = false

    // 翻页回调
    private val loadListener: PageTurnCallback = DefaultPageTurnCallback()

    // 加载事件监听器（触发 loadListener）
    private val pageLoadListener = object : PlaylistListener {
        // Only a successful load reaches the shared page-turn callback; failures and the start
        // event are just logged.
        override fun onPageLoadFinished(
            sessionId: String,
            page: Int,
            success: Boolean,
            loadedCount: Int,
            total: Int,
            isLastPage: Boolean
        ) {
            LogManager.debug(
                TAG,
                "onPageLoadFinished: sessionId:$sessionId, success:$success, page:$page, loadedCount:$loadedCount, total:$total, isLastPage:$isLastPage"
            )
            if (success) {
                loadListener.onPageLoaded()
            }
        }

        override fun onPageLoadStart(sessionId: String, page: Int) {
            LogManager.debug(TAG, "onPageLoadStart: sessionId:$sessionId, page:$page")
        }
    }

    // 初始化
    fun init() {
        // The flag stays false until init runs, so every create method returns null before then;
        // setEnabled later changes only this in-memory value.
        enabled = AppSettings.isPlaylistAutoLoadEnabled()
        // The config object becomes the manager's restore factory, which gives the manager
        // createSessionPagination for rebuilding a pagination from a session id.
        ServiceHub.getPaginatorMgr().setRestoreFactory(PlaylistPaginationConfig)
        ServiceHub.getPaginatorMgr().addListener(pageLoadListener)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return enabled
    }

    @JvmStatic
    fun getLoadListener(): PageTurnCallback {
        // The one callback shared across the app; pageLoadListener tells it only about successful
        // page loads.
        return loadListener
    }

    /* ---------- 专辑方法 --------- */
    @Suppress("UNUSED")
    fun createAlbumPaginationById(albumId: Long, page: Int, pageSize: Int, psrc: String? = null, withLsrc: Boolean = true): PlaylistPagination? {
        var alb: PlaylistPagination? = null
        if (isEnabled()) {
            // A null or empty psrc means no processor, so this code leaves the songs' source
            // fields alone; otherwise withLsrc, true by default, is passed through.
            val p = if (psrc.isNullOrEmpty()) null else PlaylistPaginationConfig.createDataProcessor(psrc, withLsrc)
            // Unlike createAlbumPagination, this needs only an id, and the AlbumInfo carries
            // nothing but that id.
            alb = PlaylistPaginationConfig.createAlbumPagination(AlbumInfo().apply {
                setId(albumId)
            }, page, pageSize, p)
        }
        return alb
    }

    fun createAlbumPagination(albumInfo: AlbumInfo?, page: Int, pageSize: Int, psrc: String? = null, withLsrc: Boolean = true): PlaylistPagination? {
        var alb: PlaylistPagination? = null
        if (isEnabled()) {
            val p = if (psrc.isNullOrEmpty()) null else PlaylistPaginationConfig.createDataProcessor(psrc, withLsrc)
            // The processor is built before the null check but is dropped if the info is null;
            // that case is logged and returns null.
            if (albumInfo == null) {
                LogManager.error(TAG, "createAlbumConfig info is null")
            } else {
                alb = PlaylistPaginationConfig.createAlbumPagination(albumInfo, page, pageSize, p)
            }
        }
        return alb
    }

    /* --------- 歌手方法 ---------- */
    fun createArtistPagination(
        artistInfo: ArtistInfo?,
        page: Int,
        pageSize: Int,
        psrc: String? = null,
        withLsrc: Boolean = true
    ): PlaylistPagination? {
        var artist: PlaylistPagination? = null
        if (isEnabled()) {
            val p = if (psrc.isNullOrEmpty()) null else PlaylistPaginationConfig.createDataProcessor(psrc, withLsrc)
            if (artistInfo == null) {
                LogManager.error(TAG, "createBillboardConfig info is null")
            } else {
                // Artist paging always uses the hot-sorted list.
                artist = PlaylistPaginationConfig.createArtistHotPagination(artistInfo, page, pageSize, p)
            }
        }
        return artist
    }


    /* --------- 榜单方法 -------- */
    @Suppress("UNUSED")
    fun createBillboardPagination(
        billboardInfo: BillboardInfo?,
        page: Int,
        pageSize: Int,
        psrc: String? = null,
        withLsrc: Boolean = true
    ): PlaylistPagination? {
        var board: PlaylistPagination? = null
        if (isEnabled()) {
            val p = if (psrc.isNullOrEmpty()) null else PlaylistPaginationConfig.createDataProcessor(psrc, withLsrc)
            if (billboardInfo == null) {
                LogManager.error(TAG, "createBillboardConfig info is null")
            } else {
                board = PlaylistPaginationConfig.createBillboardPagination(billboardInfo, page, pageSize, p)
            }
        }
        return board
    }

    /* --------- 歌单方法 --------- */
    fun createSongListPaginationById(
        songlistId: Long,
        page: Int,
        pageSize: Int,
        psrc: String? = null,
        withLsrc: Boolean = true
    ): PlaylistPagination? {
        var songlist: PlaylistPagination? = null
        if (isEnabled()) {
            // The id goes into a new SongListInfo, and since loadSongListPage reads only its id,
            // that is enough to fetch pages.
            val p = if (psrc.isNullOrEmpty()) null else PlaylistPaginationConfig.createDataProcessor(psrc, withLsrc)
            val songListInfo = SongListInfo().apply {
                setId(songlistId)
            }
            songlist = PlaylistPaginationConfig.createSongListPagination(songListInfo, page, pageSize, p)
        }
        return songlist
    }

    fun createSongListPagination(songListInfo: SongListInfo?, page: Int, pageSize: Int, psrc: String? = null, withLsrc: Boolean = true): PlaylistPagination? {
        var songlist: PlaylistPagination? = null
        if (isEnabled()) {
            val p = if (psrc.isNullOrEmpty()) null else PlaylistPaginationConfig.createDataProcessor(psrc, withLsrc)
            if (songListInfo == null) {
                LogManager.error(TAG, "crateSongListConfig info is null")
            } else {
                songlist = PlaylistPaginationConfig.createSongListPagination(songListInfo, page, pageSize, p)
            }
        }
        return songlist
    }

    fun createLoadMoreListener(from:String, layoutManager: LinearLayoutManager): RecyclerView.OnScrollListener {
        return LoadMoreListener(layoutManager, from)
    }

    /**
     * Asks the paginator manager for the next page while scrolling. from only labels log messages,
     * and loading keeps one scroll gesture from asking for more than one page.
     */
    class LoadMoreListener(private val layoutManager: LinearLayoutManager, private val from: String):RecyclerView.OnScrollListener() {

        private var loading = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Reset once scrolling stops, so the next drag can start another load.
                loading = false
            }
        }

        override fun onScrolled(@NonNull recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Skips when paging is off, when the list is not moving down (dy <= 0), or when this
            // gesture has already asked for a page.
            if (!isEnabled() || dy <= 0 || loading) {
                return
            }
            // Also follows the manager's own state, so nothing is requested when no pages remain
            // or one is already loading.
            if (!ServiceHub.getPaginatorMgr().hasMore() || ServiceHub.getPaginatorMgr().isLoading()) {
                return
            }
            try {
                val visibleItemCount: Int = layoutManager.getChildCount()
                val totalItemCount: Int = layoutManager.getItemCount()
                val pastVisibleItems: Int =
                    layoutManager.findFirstVisibleItemPosition()
                // Loads when the last visible item is within five of the end: 8 children shown
                // from position 40 gives 48, and with 52 items 48 >= 47 starts a load.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount - 5) {
                    loading = true
                    ServiceHub.getPaginatorMgr().loadNextPage()
                    return
                }
            } catch (e: Exception) {
                // Errors from the layout manager or the paginator are logged with the caller's
                // label, and scrolling carries on.
                LogManager.errorWithThrowable(TAG, "$from onScrolled exception: ${e.message}", e)
            }
        }
    }

    // 使用默认参数的重载
    @Suppress("UNUSED")
    fun createAlbumPaginationByIdDefault(albumId: Long, page: Int, pageSize: Int, psrc:String?): PlaylistPagination? {
        // These wrappers fix the optional arguments so they can be used where default parameters
        // are not available. Each leaves withLsrc true and passes psrc only where it takes one.
        return createAlbumPaginationById(albumId, page, pageSize, psrc)
    }
    @Suppress("UNUSED")
    fun createAlbumPaginationDefault(albumInfo: AlbumInfo?, page: Int, pageSize: Int): PlaylistPagination? {
        return createAlbumPagination(albumInfo, page, pageSize)
    }
    @Suppress("UNUSED")
    fun createAlbumPaginationWithSource(albumInfo: AlbumInfo?, page: Int, pageSize: Int, psrc: String?): PlaylistPagination? {
        return createAlbumPagination(albumInfo, page, pageSize, psrc)
    }
    @Suppress("UNUSED")
    fun createArtistPaginationDefault(artistInfo: ArtistInfo?, page: Int, pageSize: Int): PlaylistPagination? {
        return createArtistPagination(artistInfo, page, pageSize, null, true)
    }
    @Suppress("UNUSED")
    fun createArtistPaginationWithSource(artistInfo: ArtistInfo?, page: Int, pageSize: Int, psrc: String?): PlaylistPagination? {
        return createArtistPagination(artistInfo, page, pageSize, psrc, true)
    }
    @Suppress("UNUSED")
    fun createBillboardPaginationDefault(billboardInfo: BillboardInfo?, page: Int, pageSize: Int): PlaylistPagination? {
        return createBillboardPagination(billboardInfo, page, pageSize, null, true)
    }
    @Suppress("UNUSED")
    fun createBillboardPaginationWithSource(billboardInfo: BillboardInfo?, page: Int, pageSize: Int, psrc: String?): PlaylistPagination? {
        return createBillboardPagination(billboardInfo, page, pageSize, psrc, true)
    }
    @Suppress("UNUSED")
    fun createSongListPaginationByIdDefault(songListId: Long, page: Int, pageSize: Int):PlaylistPagination? {
        return createSongListPaginationById(songListId, page, pageSize, null, true)
    }
    /**
     * Has the same name as the default-argument method above, but psrc is required and withLsrc is
     * fixed to true.
     */
    @Suppress("UNUSED")
    fun createSongListPaginationById(songListId: Long, page: Int, pageSize: Int, psrc:String?):PlaylistPagination? {
        return createSongListPaginationById(songListId, page, pageSize, psrc, true)
    }
    @Suppress("UNUSED")
    fun createSongListPaginationWithSource(songListInfo: SongListInfo?, page: Int, pageSize: Int, psrc: String?) : PlaylistPagination?{
        return createSongListPagination(songListInfo, page, pageSize, psrc, true)
    }

}
