/*
 * Loads a playlist page by page and appends each page to the list that is playing. A session built
 * from a config asks the config's loader for the next page and inserts the returned musics through
 * ServiceHub.getSeldaTia(). Loads start manually through loadNextPage, or automatically on each
 * music-prepared event on MessageId.typeSlot3 once the play position is near the list's end. The
 * current session, its flags, its generation counter and its pending request are guarded by
 * `lock`, and each request carries a generation number so that results from a replaced session are
 * dropped. start replaces the session and saves its config, stop and release cancel it, and
 * restore rebuilds a session from the saved config at most once per instance.
 */
package cn.zenrevik.mod.pagination.playlist.impl

import app.bus.MessageId
import app.bus.MessageManager
import app.event.EmptyKaraokeListener
import app.log.LogManager
import app.phone.CancelableRequest
import app.player5.ServiceHub
import app.playlist.PlaylistController
import app.playlist.PlaylistListener
import app.playlist.PlaylistLoader
import app.playlist.PlaylistPageResult
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationUtils
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.max

class PlaylistPaginatorMgr : PlaylistController {
    /**
     * Current session, or null when stopped. It is replaced under lock but read without it by
     * loadNextPage, isLoading, hasMore and getPageSize, hence volatile.
     */
    @Volatile
    private var session: PaginationSession? = null
    /**
     * Set when restoreInner passes its gate and never reset here, so a restore attempt happens at
     * most once per instance, even if it then finds no config.
     */
    private var isRestored = false

    /** 是否已注册播放事件监听（需在持 lock 下操作） */
    @Volatile
    private var observing = false
    /**
     * Kept only when setRestoreFactory arrives before play control is initialized; restore() uses
     * it later.
     */
    private var restoreFactory: PlaylistLoader? = null
    private val lock = Any()
    /**
     * Copy-on-write, so worker-thread dispatch can iterate while addListener or clearAll change
     * the list.
     */
    private val listeners = CopyOnWriteArrayList<PlaylistListener>()

    /**
     * Every prepared music triggers an auto-load attempt; shouldAutoLoad then decides whether the
     * position is close enough to the end.
     */
    private val playControlObserver by lazy {
        object : EmptyKaraokeListener() {
            override fun onMusicPrepared(music: Music?) {
                autoLoadNextPage()
            }
        }
    }
    /**
     * A single thread serializes page requests, result handling and config saving, so
     * handleSuccess and handleError never run concurrently. The thread is a daemon, so it does not
     * keep the process alive.
     */
    private val loadExecutor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "kw-playlist-paginator").apply { isDaemon = true }
        }
    }

    /**
     * observing is checked and set without atomics, so the callers call this and registerObserver
     * while holding lock.
     */
    private fun unregisterObserver() {
        if (!observing) return
        observing = false
        MessageManager.getInstance().removeMessageListener(
            MessageId.typeSlot3,
            playControlObserver
        )
    }

    private fun registerObserver() {
        if (observing) return
        observing = true
        MessageManager.getInstance().addMessageListener(
            MessageId.typeSlot3,
            playControlObserver
        )
    }

    /**
     * Only submission errors are caught here, such as rejection after release has shut the
     * executor down. Exceptions thrown by the task itself surface on the worker thread.
     */
    private fun executeOnWorker(task: () -> Unit) {
        try {
            loadExecutor.execute {
                task()
            }
        } catch (throwable: Throwable) {
            LogManager.errorWithThrowable(
                TAG,
                "executeOnWorker throwable",
                throwable
            )
        }
    }

    /**
     * Checks the gate under lock, then checks that a raw config exists on the caller thread, then
     * loads the full config on the worker. isRestored is set before the config checks, so a failed
     * restore is not retried.
     */
    private fun restoreInner(restoreFactory: PlaylistLoader) {
        var proceed = false
        synchronized(lock) {
            if (session == null && !isRestored) {
                isRestored = true
                proceed = true
            } else {
                LogManager.info(
                    TAG,
                    "restorePlayListPaginator skipped: session=$session, isRestored=$isRestored"
                )
            }
        }
        if (!proceed) return

        val listName =
            PlaylistPaginationUtils.loadRawConfig()
        if (listName.isNullOrEmpty()) {
            LogManager.info(
                TAG,
                "restorePlayListPaginator skipped: no valid config1"
            )
            return
        }

        executeOnWorker {
            val config = PlaylistPaginationUtils.loadConfigFromLocal(restoreFactory)
            if (config == null) {
                LogManager.warn(
                    TAG,
                    "restorePlaylistPaginator skipped: no valid config"
                )
                return@executeOnWorker
            }
            // A start() call may have created a session while the worker was loading the config;
            // the explicitly started session wins and the restored config is discarded.
            synchronized(lock) {
                if (session != null) {
                    LogManager.warn(TAG, "restorePlaylistPaginator skipped: afterLoad, session=$session")
                    return@executeOnWorker
                }
                // Called under lock, as registerObserver requires.
                session = createSession(config)
                LogManager.info(TAG, "restore ok, config=$config")
            }
            // Automatic load, so the trigger-threshold check applies.
            autoLoadNextPage()
        }
    }

    private fun createSession(config: PlaylistPaginationConfig): PaginationSession {
        val session = PaginationSession(config)
        registerObserver()
        return session
    }

    override fun start(config: PlaylistPaginationConfig) {
        LogManager.info(TAG, "start config=$config")
        if (!PlaylistPaginationUtils.isConfigValid(config)) {
            LogManager.error(TAG, "start failed: config is invalid")
            return
        }

        // The old session is captured under lock and cancelled after leaving it. Because it is no
        // longer `session`, its late results fail validateRequest.
        var oldSession: PaginationSession?
        synchronized(lock) {
            oldSession = session
            session = createSession(config)
            LogManager.info(TAG, "start ok, config=$config")
        }

        oldSession?.cancel()

        // Saving runs on the worker, and any failure is swallowed by runCatching.
        executeOnWorker {
            runCatching {
                PlaylistPaginationUtils.saveConfigToLocal(config)
            }
        }
        autoLoadNextPage()
    }

    override fun restore() {
        LogManager.info(TAG, "restore ${restoreFactory}")
        val factory = restoreFactory
        if (factory != null) {
            restoreInner(factory)
        }
    }

    /**
     * If play control is already initialized, the restore runs now; otherwise the factory waits
     * for restore().
     */
    override fun setRestoreFactory(factory: PlaylistLoader) {
        LogManager.info(TAG, "setPlaylistPaginationRestoreFactory $factory")
        if (ServiceHub.getPlayControl().isInitialized()) {
            restoreInner(factory)
        } else {
            this.restoreFactory = factory
        }
    }

    /**
     * Manual loads skip the threshold check but still need a live session that is neither ended
     * nor loading, and a matching list. True means a load was scheduled, not that it finished.
     */
    override fun loadNextPage(): Boolean {
        LogManager.info(TAG, "loadNextPage")
        return session?.tryLoadNextPage(false) ?: false
    }

    /**
     * Shuts down the executor. Later executeOnWorker calls are rejected and only logged, so this
     * instance cannot page again.
     */
    override fun release() {
        LogManager.error(TAG, "release")
        clearAll()
        var oldSession: PaginationSession?
        synchronized(lock) {
            oldSession = session
            session = null
            unregisterObserver()
        }
        oldSession?.cancel()
        loadExecutor.shutdown()
    }

    /**
     * Unlike release, this keeps the executor and listeners. It clears the saved config only when
     * a raw config exists, so a later restore will not revive this session.
     */
    override fun stop() {
        LogManager.info(TAG, "stop")
        var oldSession: PaginationSession?
        synchronized(lock) {
            oldSession = session
            session = null
            unregisterObserver()
        }
        oldSession?.cancel()
        val listName = PlaylistPaginationUtils.loadRawConfig()
        if (listName.isNullOrEmpty()) {
            return
        }
        executeOnWorker {
            runCatching { PlaylistPaginationUtils.clearConfig() }
        }
    }

    /**
     * Yields null when there is no session.
     */
    private fun autoLoadNextPage() = session?.tryLoadNextPage(true)

    override fun isLoading(): Boolean = session?.isLoading ?: false

    /**
     * False when there is no session as well as when the session has ended.
     */
    override fun hasMore(): Boolean = session != null && session?.isEnded == false

    override fun reset() {

    }

    /**
     * Returns 0 without a session; a session's pageSize is always at least 1.
     */
    override fun getPageSize(): Int = session?.pageSize ?: 0

    override fun addListener(listener: PlaylistListener) {
        PlaylistPaginationUtils.addListener(listeners, listener)
    }

    fun clearAll() {
        PlaylistPaginationUtils.clearListeners(listeners)
    }

    private fun notifyPageLoaded(
        sessionId: String,
        page: Int,
        success: Boolean,
        loadedCount: Int,
        totalCount: Int,
        ended: Boolean
    ) {
        PlaylistPaginationUtils.dispatchPageLoadFinished(
            listeners, sessionId, page, success, loadedCount, totalCount, ended
        )
    }

    private fun notifyPageRequested(sessionId: String, page: Int) {
        PlaylistPaginationUtils.dispatchPageLoadStart(listeners, sessionId, page)
    }

    /**
     * An inner class, so it can compare itself with the outer `session` and synchronize on the
     * shared lock.
     */
    private inner class PaginationSession internal constructor(config: PlaylistPaginationConfig) {
        val loader: PlaylistPaginationConfig.PaginationLoader = config.loader
        /**
         * Both values are clamped to at least 1; for example, a config pageSize of 0 requests
         * pages of 1.
         */
        val pageSize: Int = max(1, config.pageSize)
        private val triggerThreshold: Int = max(1, config.triggerThreshold)
        val sessionId: String = config.sessionId
        /**
         * Taken from the playing list at construction. The session loads only while the playing
         * list still has this name.
         */
        private val listName: String?
        @Volatile
        private var nextPage: Int = max(0, config.nextPage)
        @Volatile
        private var total = -1
        @Volatile
        var isEnded: Boolean = false
            private set
        @Volatile
        var isLoading: Boolean = false
            private set
        /**
         * Incremented under lock for each scheduled load; validateRequest compares against it.
         */
        private var generation = 0
        @Volatile
        private var cancellable: CancelableRequest? = null

        init {
            val playingList = ServiceHub.getPlayControl().getCurPlayList()
            this.listName = playingList?.name
        }

        /**
         * The session state is checked under lock, then the play-control and list checks run
         * outside it.
         */
        private fun canLoadNextPage(requireNotLastTrack: Boolean): Boolean {
            synchronized(lock) {
                val sessionChanged = session != this
                if (sessionChanged || isEnded || isLoading) {
                    LogManager.warn(
                        TAG,
                        "canLoadNextPage false: sessionChanged=$sessionChanged ended=$isEnded loading=$isLoading"
                    )
                    return false
                }
            }
            if (!isPlayControlOrListReady()) return false
            if (!isListValid()) return false
            if (requireNotLastTrack && !shouldAutoLoad()) return false
            return true
        }

        /**
         * Clears the loading state first, then persists progress: it clears the config when ended,
         * or saves nextPage so a restore resumes from the same page.
         */
        private fun dispatchResult(page: Int, success: Boolean, loadedCount: Int) {
            var isEnd: Boolean
            var nextPg: Int

            synchronized(lock) {
                cancellable = null
                isLoading = false
                isEnd = isEnded
                nextPg = nextPage
            }

            if (isEnd) {
                PlaylistPaginationUtils.clearConfig()
            } else {
                PlaylistPaginationUtils.updateNextPage(nextPg)
            }

            notifyPageLoaded(sessionId, page, success, loadedCount, total, isEnded)
        }

        /**
         * If the playing list has changed, the session ends. Otherwise nextPage is unchanged, so
         * the next trigger requests the same page again.
         */
        private fun handleError(gen: Int, page: Int, code: Int, msg: String?) {
            LogManager.error(
                TAG,
                "handleError page=$page code=$code msg=$msg sessionId=$sessionId"
            )
            if (!validateRequest(gen)) return
            val currentListName = ServiceHub.getPlayControl().getCurPlayList()?.name
            if (currentListName != listName) {
                LogManager.warn(TAG, "handleError list changed, sessionId=$sessionId")
                synchronized(lock) { isEnded = true }
                dispatchResult(page, false, 0)
                return
            }
            dispatchResult(page, false, 0)
        }

        private fun handleSuccess(gen: Int, page: Int, result: PlaylistPageResult) {
            if (!validateRequest(gen)) return
            val currentListName = ServiceHub.getPlayControl().getCurPlayList()?.name
            if (currentListName != listName) {
                LogManager.warn(TAG, "handleSuccess list changed, sessionId=$sessionId")
                synchronized(lock) { isEnded = true }
                dispatchResult(page, false, 0)
                return
            }
            // A negative total in a result leaves the previously known total in place.
            if (result.total >= 0) {
                total = result.total
            }
            val musicList = result.musics
            // An empty page ends the session but is reported as a success with 0 loaded.
            if (musicList.isEmpty()) {
                LogManager.debug(
                    TAG,
                    "handleSuccess: empty list, end sessionId=$sessionId page=$page total=$total"
                )
                synchronized(lock) { isEnded = true }
                dispatchResult(page, true, 0)
                return
            }
            // On failure nextPage is not advanced; insertMusics has already ended the session on
            // overflow.
            if (!insertMusics(musicList)) {
                dispatchResult(page, false, 0)
                return
            }
            // Example: after page 2 loads, the next request asks for page 3, and isLastPage
            // decides whether there is one.
            synchronized(lock) {
                isEnded = result.isLastPage
                nextPage = page + 1
            }
            dispatchResult(page, true, musicList.size)
        }

        /**
         * Per the log messages, -1 is an insert error and -2 an overflow; any other value counts
         * as success. Only an overflow ends the session, so a -1 leaves it open for a retry.
         */
        private fun insertMusics(musics: List<Music>): Boolean {
            when (ServiceHub.getSeldaTia().insertMusic(listName, musics)) {
                -1 -> {
                    LogManager.error(
                        TAG,
                        "insertMusicsToPlaylist failed: insertMusic error, sessionId=$sessionId"
                    )
                    return false
                }
                -2 -> {
                    LogManager.error(
                        TAG,
                        "insertMusicsToPlaylist failed: list overflow, sessionId=$sessionId"
                    )
                    synchronized(lock) { isEnded = true }
                    return false
                }
                else -> return true
            }
        }

        /**
         * Rejects radio lists and any list whose name differs from the one captured at
         * construction.
         */
        private fun isListValid(): Boolean {
            val currentList = ServiceHub.getPlayControl().getCurPlayList()
            if (currentList == null) {
                LogManager.warn(TAG, "isListValid false: no playing list")
                return false
            }
            if (currentList.getType() == ListType.LIST_RADIO) {
                LogManager.warn(TAG, "isListValid false: radio list not supported")
                return false
            }
            val currentName = currentList.name
            if (currentName == null) {
                LogManager.warn(TAG, "isListValid false: no list name")
                return false
            }
            if (currentName != listName) {
                LogManager.warn(TAG, "isListValid false: list mismatch")
                return false
            }
            return true
        }

        private fun isPlayControlOrListReady(): Boolean {
            if (!ServiceHub.getPlayControl().isInitialized()) {
                LogManager.warn(TAG, "isPlayControlOrListReady false: playControl not ready")
                return false
            }
            if (!ServiceHub.getSeldaTia().isReady()) {
                LogManager.warn(TAG, "isPlayControlOrListReady false: seldaTia not ready")
                return false
            }
            return true
        }

        /**
         * Claims isLoading and a fresh generation under lock, so when triggers race only one
         * proceeds. The page number is captured at the same moment.
         */
        private fun scheduleLoadNextPage() {
            var generationNo: Int
            var page: Int

            synchronized(lock) {
                if (isEnded || isLoading) {
                    LogManager.debug(
                        TAG,
                        "loadNextPage skipped $sessionId: ended=$isEnded loading=$isLoading"
                    )
                    return
                }
                isLoading = true
                generationNo = ++generation
                page = nextPage
            }

            LogManager.info(
                TAG,
                "loadNextPage start $sessionId page=$page pageSize=$pageSize list=$listName total=$total"
            )

            notifyPageRequested(sessionId, page)

            // Loader callbacks post back onto the single worker, so results are handled only after
            // this task has finished storing the request.
            executeOnWorker {
                val callback: PlaylistPaginationConfig.PaginationLoader.PaginationLoaderListener =
                    object : PlaylistPaginationConfig.PaginationLoader.PaginationLoaderListener {
                        override fun onPageStarted(page: Int, sessionId: String) {
                            LogManager.debug(TAG, "onPageStarted page=$page sessionId=$sessionId")
                        }

                        override fun onPageFailed(code: Int, msg: String?) {
                            executeOnWorker {
                                handleError(generationNo, page, code, msg)
                            }
                        }

                        override fun onPageLoaded(result: PlaylistPageResult) {
                            executeOnWorker {
                                handleSuccess(generationNo, page, result)
                            }
                        }
                    }

                // A synchronous throw is treated as an error with code -1 and posted through
                // handleError, which also resets isLoading.
                val request = try {
                    loader.loadPage(page, pageSize, callback)
                } catch (throwable: Throwable) {
                    LogManager.errorWithThrowable(
                        TAG,
                        "loader.load throw, sessionId=$sessionId page=$page",
                        throwable
                    )
                    executeOnWorker {
                        handleError(generationNo, page, -1, throwable.message)
                    }
                    return@executeOnWorker
                }

                // If the session was replaced, a newer load was scheduled, or cancel() cleared
                // isLoading while loadPage ran, cancel() could not see this request yet, so it is
                // cancelled here.
                val shouldCancel = synchronized(lock) {
                    session != this || generation != generationNo || !isLoading
                }
                if (shouldCancel) {
                    request?.let { runCatching { it.cancel() } }
                    return@executeOnWorker
                }
                synchronized(lock) {
                    cancellable = request
                }
            }
        }

        /**
         * Example: list size 20, position 17, threshold 3 gives remaining 3 ≤ 3, so the load runs;
         * at position 16 remaining is 4, so it does not.
         */
        private fun shouldAutoLoad(): Boolean {
            val currentIndex = ServiceHub.getPlayControl().getPlayPos()
            val playingList = ServiceHub.getPlayControl().getCurPlayList()
            val listSize = playingList?.size() ?: 0

            if (currentIndex < 0 || listSize <= 0) {
                LogManager.warn(
                    TAG,
                    "shouldAutoLoad false: invalid index $currentIndex or size $listSize"
                )
                return false
            }

            val remaining = listSize - currentIndex
            LogManager.debug(
                TAG,
                "shouldAutoLoad: remaining=$remaining, triggerThreshold=$triggerThreshold"
            )
            return remaining <= triggerThreshold
        }

        /**
         * A stale result leaves all flags as they are; the newer request owns them.
         */
        private fun validateRequest(gen: Int): Boolean {
            synchronized(lock) {
                if (session != this || gen != generation) {
                    LogManager.warn(TAG, "validateRequest session or gen mismatch, sessionId=$sessionId")
                    return false
                }
            }
            return true
        }

        /**
         * Clears isLoading so a request still being issued cancels itself in scheduleLoadNextPage.
         * The generation is not bumped, so dropping late results relies on the session having been
         * replaced.
         */
        fun cancel() {
            LogManager.info(TAG, "cancel $sessionId")
            val toCancel: CancelableRequest? = synchronized(lock) {
                val result = cancellable
                cancellable = null
                isLoading = false
                result
            }
            if (toCancel != null) {
                runCatching { toCancel.cancel() }
            }
        }

        /**
         * True means the checks passed. scheduleLoadNextPage rechecks under lock and can still
         * skip if another trigger got there first.
         */
        fun tryLoadNextPage(requireNotLastTrack: Boolean): Boolean {
            if (!canLoadNextPage(requireNotLastTrack)) {
                return false
            }
            scheduleLoadNextPage()
            return true
        }
    }

    companion object {
        private const val TAG = "PlaylistPaginatorMgr"
    }
}
