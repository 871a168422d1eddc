/*
 * Turns the callback-based billboard request of BasicModeApi into a suspend function. The request
 * runs in its own IO-dispatcher coroutine, and the callback or the exception handler resumes the
 * suspended caller.
 */
package cn.zenrevik.kwmusiccar.basic

import app.bean.GenericResult
import app.ixravio.Callback
import app.log.LogManager
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.BasicModeApi
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object BasicModeMusicRepo {
    private val requester = BasicModeApi()

    /**
     * Returns the songs, or null when the result, its data or its list is missing or empty, or
     * when the call throws.
     */
    suspend fun requestBillBoardMusicList(): List<Music>? {
        return suspendCancellableCoroutine { continuation ->
            val job =
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // The 16L, 0 and 100 are fixed arguments, so every call requests the same
                        // list with the same values.
                        requester.getBandListInfo(
                            16L,
                            0,
                            100,
                            object : Callback<KwList<Music>> {
                                override fun onResult(result: GenericResult<KwList<Music>>?) {
                                    // an empty list is reported as null
                                    continuation.resume(
                                        result?.data?.list.takeIf { list: List<Music>? -> !list.isNullOrEmpty() }
                                    )
                                }
                            })
                    } catch (e: Exception) {
                        LogManager.error("BasicModeMusicRepo", "error: ${e.localizedMessage}")
                        continuation.resume(null)
                    }
                }
            // The launched job belongs to a new scope rather than the caller's, so without this
            // hook cancelling the caller would leave the request running.
            continuation.invokeOnCancellation { job.cancel() }
        }
    }
}
