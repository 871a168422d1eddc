/*
 * Loads more chapters for the current book when playback nears the end of its chapter list, runs
 * them through a charge check, adds them to the stored play list and reports the outcome to
 * CHAPTER_PLAY subscribers through MessageBus. Control runs requestMore, then
 * BookApi.getChapterInfo, onChaptersLoaded, playChapters, ChargeUtil.requestCharge and
 * ChapterPayCallback, and most paths end in dispatchChapters. The shared loading flag keeps a
 * second request from starting while one is in flight. pendingRid holds the last chapter's id from
 * when the request began, so a late reply can be matched to the list it was made for.
 */
package app.playback.loader

import app.book.params.NearChargeParam
import app.charge.AbstractChapterCharge
import daldaro.ChapterPlayCallback
import app.log.LogManager
import app.message.MessageBus
import app.message.MessageType
import book.api.BookApi
import book.api.ErrorInfo
import cn.zenrevik.base.util.ChargeUtil
import cn.zenrevik.bean.BookBean
import cn.zenrevik.bean.ChapterBean
import cn.zenrevik.bean.online.ChapterListInfo
import cn.zenrevik.service.PlayDelegate.ErrorCode
import service.ServiceLocator

object PlayLoaderRepo {

    /**
     * True from the moment a chapter request is sent until dispatchChapters runs or a stale
     * onSuccess clears it; requestMore refuses new work while it is set.
     */
    private var loading: Boolean = false
    /**
     * Id of the last chapter in the play list when the current request was sent;
     * isLastChapterLoaded compares against it.
     */
    private var pendingRid: Long = 0
    private var errorListener: ErrorListener? = null

    interface ErrorListener {
        fun onError(code: ErrorCode?)
    }

    /**
     * True when pendingRid still equals the mRid of the list's last chapter. It is also true when
     * the list is null or empty, because the index -1 lookup throws and is caught, so a missing
     * list never marks a reply as stale.
     */
    private fun isLastChapterLoaded(): Boolean {
        val chapters = getChapters()
        if (chapters != null) {
            return try {
                val pendingRid = pendingRid
                pendingRid == chapters[chapters.size - 1].mRid
            } catch (e: Exception) {
                true
            }
        } else {
            return true
        }
    }

    /**
     * Compares the first chapter's mBookId in the current list with that of chapters; the -1 and
     * -2 defaults keep a null side from matching. With chapters null and a current first book id
     * of 7, the check is 7 == -2 and fails, while an empty current list throws on get(0) and
     * counts as a match.
     */
    private fun isSameBook(chapters: List<ChapterBean>?): Boolean {
        return try {
            (getChapters()?.get(0)?.mBookId ?: -1L) == (chapters?.get(
                0
            )?.mBookId ?: -2L)
        } catch (e: Exception) {
            true
        }
    }

    private fun dispatchChapters(append: Boolean, chapters: List<ChapterBean>?, errorCode: Int) {
        if (isSameBook(chapters)) {
            // Hands a LoadChaptersTask to MessageBus for CHAPTER_PLAY subscribers; loading is
            // cleared below whether or not the book check let it through.
            MessageBus.getInstance().subscribe(
                MessageType.CHAPTER_PLAY, LoadChaptersTask(
                    append,
                    chapters, errorCode
                )
            )
        }
        loading = false
    }

    /**
     * Only a code 200 with a non-empty list goes on to the pay check. An empty list reports 1000.
     * Any other outcome also reports 1000.
     */
    private fun onChaptersLoaded(
        append: Boolean,
        currentBook: BookBean,
        errorInfo: ErrorInfo?,
        chapterListInfo: ChapterListInfo?
    ) {
        val list = chapterListInfo?.chapterBeans
        if (list != null && errorInfo != null && errorInfo.code == 200 && !list.isEmpty()) {
            playChapters(
                true,
                append,
                currentBook,
                list
            )
        } else {
            dispatchChapters(append, null, 1000)
        }
    }

    /**
     * Starts the charge check for the given chapters. The outcome arrives in ChapterPayCallback,
     * which carries insertToPlayList and append so onSuccess knows whether and where to add them;
     * onChaptersLoaded always passes insertToPlayList as true.
     */
    fun playChapters(
        insertToPlayList: Boolean,
        append: Boolean,
        currentBook: BookBean?,
        chapters: List<ChapterBean>?
    ) {
        ChargeUtil.requestCharge(
            ChapterPayCallback(currentBook, chapters, insertToPlayList, append),
            false
        )
    }

    fun requestMore(append: Boolean) {
        // A request made while one runs is answered at once with a CancelLoadTask reporting 1000
        // and no list; it goes straight to MessageBus without the book check and leaves loading
        // set.
        if (loading) {
            LogManager.info("CtPlayLoaderRepo", "other check instance is running")
            MessageBus.getInstance().subscribe(MessageType.CHAPTER_PLAY, CancelLoadTask(append))
            return
        }
        val currentBook = getCurrentBook()
        val chapters = getChapters()
        val size = chapters?.size ?: 0
        val playPosition = getPlayPosition()
        if (!(currentBook == null || chapters == null || size <= 0)) {
            LogManager.info("CtPlayLoaderRepo", "now play pos is $playPosition total is $size")
            // Fetches only when the play position is within the last nine chapters. With 30
            // chapters, position 20 returns here without dispatching (20 <= 20), while position 21
            // goes on.
            if (playPosition <= size - 10) {
                LogManager.info(
                    "CtPlayLoaderRepo",
                    "ignore requestMore, now play pos is $size condition is ${(size - 10)}"
                )
                return
            }
            // The request is keyed on the last chapter, whose mRid is stored in pendingRid before
            // the call so the reply can later be checked against the list.
            val chapterBean = chapters[size - 1]
            // Set before the asynchronous call so that a requestMore arriving while it is in
            // flight takes the cancel path.
            loading = true
            val chapterParam = NearChargeParam()
            chapterParam.setPageIndex(3)
            chapterParam.setUserId(chapterBean.mRid.toString())
            chapterParam.setBookId(50)
            chapterParam.setToken("1")
            pendingRid = chapterBean.mRid
            BookApi.getChapterInfo(
                chapterParam
            ) { errorInfo, chapterListInfo ->
                onChaptersLoaded(append, currentBook, errorInfo, chapterListInfo)
            }
            return
        }
        // Reached when there is no book, no list or an empty list; the failure goes through
        // dispatchChapters and so also clears loading.
        dispatchChapters(append, null, 1000)
    }

    private fun getCurrentBook(): BookBean? = ServiceLocator.getConfig().getBook()
    private fun getPlayPosition(): Int = ServiceLocator.getConfig().getChapterIndex()
    private fun getChapters(): MutableList<ChapterBean>? = ServiceLocator.getConfig().getChapterList()

    fun setErrorListener(listener: ErrorListener?) {
        errorListener = listener
    }

    /**
     * Receives the charge check's callbacks for one batch of chapters and turns each into a
     * dispatch, a listener call or a play-list update.
     */
    private class ChapterPayCallback(
        bookBean: BookBean?,
        private val chapters: List<ChapterBean>?,
        private val insertToPlayList: Boolean,
        private val append: Boolean
    ) : AbstractChapterCharge(bookBean, chapters) {
        /**
         * Reports the chapters with code 10054 through dispatchChapters, which also clears
         * loading.
         */
        override fun onStart() {
            LogManager.debug("CtPlayLoaderRepo", "netFailed")
            dispatchChapters(append, chapters, 10054)
        }

        /**
         * Errors go only to the registered errorListener, read into a local first; nothing is
         * dispatched from here.
         */
        override fun onError(code: ErrorCode?) {
            LogManager.debug("CtPlayLoaderRepo", "playByPay error: $code")
            val errorListener = errorListener
            errorListener?.onError(code)
        }

        override fun onChaptersReady(chapterBeans: List<ChapterBean>?) {
            // nothing
        }

        override fun onSuccess(chapBeans: List<ChapterBean>?) {
            LogManager.debug(
                "CtPlayLoaderRepo",
                "checkChapterPayInfo resume $chapBeans"
            )
            val nowPlayList = getChapters()
            LogManager.debug(
                "CtPlayLoaderRepo",
                "checkChapterPayInfo resume now play list: $nowPlayList"
            )
            // A stale reply is dropped here without dispatching, and loading is cleared.
            if (isLastChapterLoaded()) {
                // With insertToPlayList, the stored list is changed in place: append adds the
                // batch after the last chapter, otherwise before the first, and the result is
                // written back through updateChapters.
                if (insertToPlayList) {
                    LogManager.debug("CtPlayLoaderRepo", "checkChapterPayInfo resume insert play list")
                    if (append) {
                        if (chapters != null && nowPlayList != null) {
                            nowPlayList.addAll(chapters)
                        }
                    } else {
                        if (chapters != null && nowPlayList != null) {
                            nowPlayList.addAll(0, chapters)
                        }
                    }
                    ServiceLocator.getStore().updateChapters(nowPlayList, true)
                }
                // Reports code 200 with the batch even when insertToPlayList is false, so
                // subscribers hear of it while the list stays unchanged.
                dispatchChapters(append, chapters, 200)
            } else {
                loading = false
            }
        }
    }

    private class LoadChaptersTask(
        private val append: Boolean,
        private val chapters: List<ChapterBean>?,
        private val errorCode: Int
    ) : MessageBus.TypedCallback<ChapterPlayCallback>() {

        /**
         * Runs when MessageBus delivers the message and forwards the batch and code to
         * onChaptersLoaded on ob.
         */
        override fun call() {
            ob.onChaptersLoaded(append, chapters, errorCode)
        }
    }

    private class CancelLoadTask(private val append: Boolean) :
        MessageBus.TypedCallback<ChapterPlayCallback>() {

        override fun call() {
            ob.onChaptersLoaded(append, null, 1000)
        }
    }
}
