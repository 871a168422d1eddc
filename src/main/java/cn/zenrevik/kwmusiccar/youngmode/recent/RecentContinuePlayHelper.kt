/*
 * Resumes playback of a recent book entry. A playing or paused entry is toggled through
 * PlayHelper. Any other state starts a coroutine that pulls chapter pages of 30 until the recorded
 * chapter appears or a page comes back empty. The gathered chapters, the matching index and the
 * saved progress then go to PlayController, along with the book the store builds from the recent
 * record.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent

import app.book.params.ChapterListParam
import app.alberia.PlayHelper
import app.playback3.PlayController
import app.recent.RecentChapter
import book.api.BookApi
import book.api.Callback
import book.api.ErrorInfo
import cn.zenrevik.bean.ChapterBean
import cn.zenrevik.bean.RecentBean
import cn.zenrevik.bean.online.ChapterListInfo
import cn.zenrevik.mod.playcontrol.PlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import service.ServiceLocator
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object RecentContinuePlayHelper {
    /**
     * Fetch one page of the chapter list (suspend function)
     */
    private suspend fun fetchChapterList(pageIndex: Int, albumId: Long): ChapterListInfo? {
        // Turns the callback API into a suspend call; the error argument is ignored, so a failed
        // request resumes with whatever data holds, and a null result ends the paging loop.
        return suspendCoroutine { cont ->
            val param = ChapterListParam()
            param.pageIndex = pageIndex
            param.pageSize = 30
            param.albumId = albumId
            param.setSortOrder(3)
            
            BookApi.getChapterList(param, object : Callback<ChapterListInfo> {
                override fun onResult(error: ErrorInfo, data: ChapterListInfo?) {
                    cont.resume(data)
                }
            })
        }
    }

    fun handlePlayState(recentChapter: RecentChapter?) {
        val status = recentChapter?.status
        when (status) {
            PlayerState.Status.PLAYING -> {
                PlayHelper.getInstance().pause()
            }

            PlayerState.Status.PAUSE -> {
                PlayHelper.getInstance().continuePlay()
            }

            else -> {
                // Covers every other status, including a null recentChapter whose status is null;
                // without data nothing happens.
                recentChapter?.data?.let { recent ->
                    fetchPlayListInLoop(recent)
                }
            }
        }
    }

    /**
     * Start fetching play list asynchronously
     */
    private fun fetchPlayListInLoop(recent: RecentBean) {
        CoroutineScope(Dispatchers.Main.immediate).launch {
            var isFinished = false
            var pageIndex = 0
            var playIndex = 0
            val allChapters = ArrayList<ChapterBean>()

            // 逐页获取章节列表，直到找到最近播放的章节或没有更多章节
            while (!isFinished) {
                val dataInfo = fetchChapterList(pageIndex, recent.bookId)
                val chapterBeans = dataInfo?.chapterBeans
                if (chapterBeans != null && chapterBeans.isNotEmpty()) {
                    allChapters.addAll(chapterBeans)
                    // Rescans the whole accumulated list after each page, so indices stay
                    // absolute: a chapter in 36th position is found on the second page at index
                    // 35.
                    for (i in allChapters.indices) {
                        if (allChapters[i].mRid == recent.chapterId) {
                            playIndex = i
                            isFinished = true
                            break
                        }
                    }
                    ++pageIndex
                } else {
                    // A null or empty page ends the loop; if nothing matched, playIndex stays 0,
                    // so playback starts at the first fetched chapter, or with an empty list if
                    // the first page failed.
                    isFinished = true
                }
            }
            // 转换为播放数据结构
            val book = ServiceLocator.getStore().getBookOf(recent)
            // 触发播放
            PlayController.getInstance().playBookFrom(book, allChapters, playIndex, recent.progress)
        }
    }
}
