package app.cloudtask

import android.os.Handler
import app.cache.CacheType
import app.cgi.BaseRequest
import app.http2.BaseHttpRequest
import app.ixravio.Callback

/**
 * 开启缓存的请求任务
 */
class HandlerListenerTask<T>(
    private val handler: Handler,
    param: BaseRequest,
    listener: Callback<T>
) :
    BaseHttpRequest<T>(handler, param, listener) {

    override fun shouldUseCache(): Boolean {
        return true
    }

    /**
     * Every instance opts into caching under CLOUD_MUSIC_LIST, and shouldUseCache always returns
     * true.
     */
    init {
        cacheEnabled2 = true
        setCacheStrategy(CacheType.CLOUD_MUSIC_LIST)
    }
}
