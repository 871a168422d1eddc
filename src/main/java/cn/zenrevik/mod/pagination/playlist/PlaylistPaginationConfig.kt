/*
 * Bundles a pagination session's id, next page, page size and trigger threshold with the loader
 * that fetches pages. The constructor is private, so instances come from the companion's create
 * methods. createWithRequest wraps a request action and an optional callback in a RequestLoader
 * and defaults the threshold to 3. A loader returns a CancelableRequest from loadPage and reports
 * start, result or failure through PaginationLoaderListener.
 */
package cn.zenrevik.mod.pagination.playlist

import app.phone.CancelableRequest
import app.playlist.PlaylistPageResult
import request.RequestLoader

class PlaylistPaginationConfig private constructor(
    val sessionId: String,
    val nextPage: Int,
    val pageSize: Int,
    val loader: PaginationLoader,
    val triggerThreshold: Int
) {
    /**
     * Returns the same loader. PlaylistPaginationUtils reads it here to pull processor data when
     * saving.
     */
    val loaderInstance: PaginationLoader
        get() = loader

    /**
     * The loader is left out, so logs show only the plain values.
     */
    override fun toString(): String {
        return "PlaylistPaginationConfig(sessionId='$sessionId', nextPage=$nextPage, pageSize=$pageSize, triggerThreshold=$triggerThreshold)"
    }

    /**
     * 数据加载接口
     */
    interface PaginationLoader {
        /**
         * 加载指定页面的数据
         *
         * @param page     页码
         * @param pageSize 每页大小
         * @param listener 加载回调
         */
        fun loadPage(page: Int, pageSize: Int, listener: PaginationLoaderListener): CancelableRequest

        /**
         * Callbacks a loader uses to report the start and the result (or the failure) of a page
         * load.
         */
        interface PaginationLoaderListener {
            fun onPageStarted(page: Int, sessionId: String)
            fun onPageLoaded(result: PlaylistPageResult)
            fun onPageFailed(code: Int, msg: String?)
        }
    }

    companion object PlaylistPaginationConfigFactory {
        fun create(
            sessionId: String,
            nextPage: Int,
            pageSize: Int,
            loader: PaginationLoader,
            triggerThreshold: Int
        ): PlaylistPaginationConfig {
            return PlaylistPaginationConfig(
                sessionId = sessionId,
                nextPage = nextPage,
                pageSize = pageSize,
                loader = loader,
                triggerThreshold = triggerThreshold
            )
        }

        /**
         * Only a RequestLoader whose callback carries non-empty processor data gets that data
         * saved by PlaylistPaginationUtils.
         */
        fun createWithRequest(
            sessionId: String,
            nextPage: Int,
            pageSize: Int,
            requestAction: RequestLoader.RequestAction,
            callback: RequestLoader.RequestCallback? = null,
            triggerThreshold: Int = 3
        ): PlaylistPaginationConfig {
            return create(
                sessionId = sessionId,
                nextPage = nextPage,
                pageSize = pageSize,
                loader = RequestLoader(requestAction, callback),
                triggerThreshold = triggerThreshold
            )
        }
    }
}
