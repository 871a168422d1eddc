/*
 * Wraps the callback-based home classify list fetch in a suspend function, resuming the coroutine
 * with whatever result the callback delivers.
 */
package songlist

import app.bean.GenericResult
import app.ixravio.Callback
import app.ixravio.IxraVioV2
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.SongListInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SongListRepository {
    suspend fun fetchSongList(): GenericResult<KwList<SongListInfo>> {
        return suspendCoroutine { continuation ->
            IxraVioV2.fetchHomeClassifyList(SongListCallback(continuation))
        }
    }

    private class SongListCallback(private val continuation: Continuation<GenericResult<KwList<SongListInfo>>>) : Callback<KwList<SongListInfo>> {
        override fun onResult(result: GenericResult<KwList<SongListInfo>>) {
            // Resuming a second time throws IllegalStateException, so the callback must deliver
            // exactly one result.
            continuation.resume(result)
        }
    }
}
