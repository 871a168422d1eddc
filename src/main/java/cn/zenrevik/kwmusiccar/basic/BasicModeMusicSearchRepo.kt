/*
 * Wraps the keyword search of BasicModeApi as a suspend function. The request is launched in a
 * separate IO-dispatcher coroutine, and the caller is resumed with the found songs or null from
 * either the callback or the exception handler.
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

object BasicModeMusicSearchRepo {
    private val requester: BasicModeApi = BasicModeApi()
    /**
     * The keyword is passed through unchanged, and the result is null rather than an empty list
     * when nothing matches or the call throws.
     */
    suspend fun searchMusic(keyword: String): List<Music>? {
        return suspendCancellableCoroutine { continuation ->
            val job =
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // The two empty strings, 0 and 5 are fixed, so every search sends
                        // identical values for those parameters and only the keyword varies.
                        requester.getSearchMusic(
                            keyword,
                            "",
                            "",
                            0,
                            5,
                            object : Callback<KwList<Music>> {
                                override fun onResult(result: GenericResult<KwList<Music>>?) {
                                    // an empty list is reported as null
                                    continuation.resume(
                                        result?.data?.list.takeIf { list: List<Music>? -> !list.isNullOrEmpty() }
                                    )
                                }
                            }
                        )
                    } catch (e: Exception) {
                        LogManager.error("BasicModeMusicSearchRepo", "error: ${e.localizedMessage}")
                        continuation.resume(null)
                    }
                }
            // Ties the detached IO job to the caller, so cancelling the awaiting coroutine also
            // cancels the launched request.
            continuation.invokeOnCancellation { job.cancel() }
        }
    }
}
