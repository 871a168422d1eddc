/*
 * Builds playlist paginations for song lists, billboards, albums and an artist's hot songs, each
 * tied to a session id made of a type prefix and the item's id. Each factory gives the pagination
 * a request lambda that fetches one page through IxraVioV2 and wraps the listener with
 * pageCallback. createSessionPagination reverses this: it parses the prefix and id back out of a
 * stored session id and rebuilds the processor from the JSON that DataProcessor.toLocalJson wrote.
 * The prefixes and JSON keys on both sides must stay in step.
 */
package app.playlist.pagination

import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.AlbumInfo
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.base.bean.quku.BillboardInfo
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig as PlaylistPagination
import cn.zenrevik.open.base.FetchSongLitMusicType
import cn.zenrevik.open.base.SortArtistAlbumType
import app.ixravio.Callback
import app.ixravio.IxraVioV2
import app.log.LogManager
import app.playback3.MusicListUtils
import org.json.JSONObject
import paginator.PlaylistPaginator
import app.playlist.PlaylistLoader
import app.phone.CancelableRequest
import app.playlist.PlaylistPageResult
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig.PaginationLoader.PaginationLoaderListener

/**
 * Holds no state, and as a PlaylistLoader it both builds new paginations and rebuilds them from a
 * session id.
 */
object PlaylistPaginationConfig : PlaylistLoader {

    private const val TAG = "PlaylistPaginationConfi"

    override fun createPagination(
        sessionId: String,
        page: Int,
        pageSize: Int,
        totalCount: Int
    ): PlaylistPagination? {
        // An empty data-process string makes restoreProcessor return null, so paginations rebuilt
        // this way carry no processor.
        return createSessionPagination(sessionId, page, pageSize, totalCount, "")
    }

    // 根据sessionId创建分页（并恢复data-process）
    override fun createSessionPagination(
        sessionId: String,
        page: Int,
        pageSize: Int,
        totalCount: Int,
        dataProcess: String
    ): PlaylistPagination? {
        var pagination: PlaylistPagination? = null
        // Prefixes and substring offsets must match the session ids built below.
        // "SongList_Filter_" is 16 characters, so "SongList_Filter_42" yields 42; an id that isn't
        // a Long, or an unknown prefix, leaves the result null.
        if (sessionId.startsWith("SongList_Filter_")) {
            val id = try { sessionId.substring(16).toLong() } catch (_: Exception) { null }
            if (id != null) {
                // Only the id is set on the new info object, and loadSongListPage reads nothing
                // but getId from it.
                val info = SongListInfo().apply { setId(id) }
                pagination = createSongListPagination(info, page, pageSize, restoreProcessor(dataProcess))
            }
        } else if (sessionId.startsWith("BillBoard_")) {
            val id = try { sessionId.substring(10).toLong() } catch (_: Exception) { null }
            if (id != null) {
                val info = BillboardInfo().apply { setId(id) }
                pagination = createBillboardPagination(info, page, pageSize, restoreProcessor(dataProcess))
            }
        } else if (sessionId.startsWith("Album_")) {
            val id = try { sessionId.substring(6).toLong() } catch (_: Exception) { null }
            if (id != null) {
                val info = AlbumInfo().apply { setId(id) }
                pagination = createAlbumPagination(info, page, pageSize, restoreProcessor(dataProcess))
            }
        } else if (sessionId.startsWith("Artist_HOT_")) {
            val id = try { sessionId.substring(11).toLong() } catch (_: Exception) { null }
            if (id != null) {
                val info = ArtistInfo().apply { setId(id) }
                pagination = createArtistHotPagination(info, page, pageSize, restoreProcessor(dataProcess))
            }
        }
        return pagination
    }

    fun createSongListPagination(
        songListInfo: SongListInfo,
        page: Int,
        pageSize: Int,
        processor: PlaylistPaginator.ListProcessor?
    ): PlaylistPagination {
        val sessionId = "SongList_Filter_${songListInfo.getId()}"
        // The pagination calls this lambda with page, page size and its loader listener; the same
        // processor goes to pageCallback, which applies it to fetched songs, and to the pagination
        // itself.
        return PlaylistPagination.createWithRequest(
            sessionId, page, pageSize,
            { p, s, l -> loadSongListPage(songListInfo, p, s, pageCallback(sessionId, p, s, processor, l)) },
            processor
        )
    }

    fun createBillboardPagination(
        billboardInfo: BillboardInfo,
        page: Int,
        pageSize: Int,
        processor: PlaylistPaginator.ListProcessor?
    ): PlaylistPagination {
        val sessionId = "BillBoard_${billboardInfo.getId()}"
        return PlaylistPagination.createWithRequest(
            sessionId, page, pageSize,
            { p, s, l -> loadBillboardPage(billboardInfo, p, s, pageCallback(sessionId, p, s, processor, l)) },
            processor
        )
    }


    fun createArtistHotPagination(
        artistInfo: ArtistInfo,
        page: Int,
        pageSize: Int,
        processor: PlaylistPaginator.ListProcessor?
    ): PlaylistPagination {
        val sessionId = "Artist_HOT_${artistInfo.getId()}"
        // Only the hot-sorted artist list is paged, and the HOT marker in the session id lets
        // createSessionPagination restore that same sort.
        return PlaylistPagination.createWithRequest(
            sessionId, page, pageSize,
            { p, s, l -> loadArtistHotPage(artistInfo, p, s, pageCallback(sessionId, p, s, processor, l)) },
            processor
        )
    }

    fun createAlbumPagination(
        albumInfo: AlbumInfo,
        page: Int,
        pageSize: Int,
        processor: PlaylistPaginator.ListProcessor?
    ): PlaylistPagination {
        val sessionId = "Album_${albumInfo.getId()}"
        return PlaylistPagination.createWithRequest(
            sessionId, page, pageSize,
            { p, s, l -> loadAlbumPage(albumInfo, p, s, pageCallback(sessionId, p, s, processor, l)) },
            processor
        )
    }

    private fun loadSongListPage(
        sl: SongListInfo,
        page: Int,
        pageSize: Int,
        listener: Callback<KwList<Music>>
    ): CancelableRequest {
        return IxraVioV2.fetchMusicBySongListId(
            sl.getId(),
            page,
            pageSize,
            FetchSongLitMusicType.Filter,
            listener
        )
    }

    private fun loadBillboardPage(
        sl: BillboardInfo,
        page: Int,
        pageSize: Int,
        listener: Callback<KwList<Music>>
    ): CancelableRequest {
        return IxraVioV2.fetchBandListInfo(
            sl.getId(),
            page,
            pageSize,
            listener
        )
    }

    private fun loadArtistHotPage(
        artist: ArtistInfo,
        page: Int,
        pageSize: Int,
        listener: Callback<KwList<Music>>
    ): CancelableRequest {
        return IxraVioV2.fetchArtistMusic(
            artist,
            SortArtistAlbumType.Hot,
            page,
            pageSize,
            listener
        )
    }

    private fun loadAlbumPage(
        album: AlbumInfo,
        page: Int,
        pageSize: Int,
        listener: Callback<KwList<Music>>
    ): CancelableRequest {
        return IxraVioV2.fetchAlbumMusic(
            album,
            page,
            pageSize,
            listener
        )
    }


    /**
     * Hands one page's answer to the pagination: the processor works on the songs first, and the
     * page is the last one once it reaches the list's total.
     */
    private fun pageCallback(
        sessionId: String,
        page: Int,
        pageSize: Int,
        processor: PlaylistPaginator.ListProcessor?,
        listener: PaginationLoaderListener
    ): Callback<KwList<Music>> {
        // Runs while the callback is built as an argument to the load call, so the listener hears
        // of the page before the request is sent.
        listener.onPageStarted(page, sessionId)
        return Callback { result ->
            val list = result.data
            if (result.isOk && list != null) {
                // The processor works on the KwList before its songs are read, so the page result
                // carries the processed songs; a null song list becomes an empty page.
                processor?.processList(list)
                val musics: List<Music> = list.list ?: emptyList()
                // The formula counts pages from zero: with pageSize 30 and total 75, page 1 gives
                // 60 < 75 (more pages) and page 2 gives 90 >= 75 (last page). A total of 0 marks
                // page 0 as last.
                listener.onPageLoaded(PlaylistPageResult(musics, list.total, (page + 1) * pageSize >= list.total))
            } else {
                // Both a failed result and an OK result with no data end here, passing on the
                // result's code and message.
                listener.onPageFailed(result.code, result.message)
            }
        }
    }

    /**
     * 创建DataProcess
     */
    fun createDataProcessor(psrc:String, withLsrc:Boolean):PlaylistPaginator.ListProcessor{
        return DataProcessor(psrc, withLsrc)
    }


    /**
     * 恢复DataProcess
     */
    private fun restoreProcessor(jsonStr:String):PlaylistPaginator.ListProcessor?{
        // An empty string means no processor was saved.
        if (jsonStr.isEmpty()) return null
        try {
            val json = JSONObject(jsonStr)

            // optString and optBoolean fall back to an empty string and false when a key is
            // missing; the keys match those toLocalJson writes.
            val psrc = json.optString("psrc")
            val withLsrc = json.optBoolean("withLsrc")

            return createDataProcessor(psrc, withLsrc)
        }catch (e: Exception){
            // Malformed JSON is logged, and the pagination is rebuilt with no processor rather
            // than failing.
            LogManager.errorWithThrowable(TAG, "restoreDataProcessor", e)
        }
        return null
    }



    /**
     * 目前是填充psrc和lsrc的一点逻辑
     */
    class DataProcessor(private val psrc:String, private val withLsrc:Boolean):PlaylistPaginator.ListProcessor {
        override fun processList(list: KwList<Music>?) {
            LogManager.debug(TAG, "process: $list")
            list?.let {
                val sourceMusics = it.getList()
                // Hands the page's songs, psrc and withLsrc to MusicListUtils.setMusicsSourcePath,
                // then sets that list back on the KwList.
                MusicListUtils.setMusicsSourcePath(sourceMusics, psrc, withLsrc)
                it.setList(sourceMusics)
            }
        }

        override fun toLocalJson(): String {
            LogManager.debug(TAG, "saveToLocal: $psrc, $withLsrc")
            // Holds exactly the two fields restoreProcessor reads, so a saved session brings back
            // a processor with the same settings.
            return JSONObject().put("psrc", psrc).put("withLsrc", withLsrc).toString()
        }

    }
}
