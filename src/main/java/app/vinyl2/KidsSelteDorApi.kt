/*
 * Kids-edition VinylApi whose album calls are not supported. Each of the three calls shows the
 * same toast and returns one shared holder that ignores set and always gives null. No listener
 * passed in is ever called, so callers get no result and no failure callback.
 */
package app.vinyl2

import app.ixravio.QukuFailListener
import app.ixravio.ValueHolder
import app.ixravio.VinylAlbumListListener
import app.ixravio.VinylAlbumListener
import app.player5.ToastHelper
import cn.zenrevik.open.SelteDorAction

class KidsSelteDorApi : VinylApi {

    companion object {
        /**
         * One instance shared by every call, which is possible because it keeps no state.
         */
        private val noOpCallback = object : ValueHolder<Any?>() {
            override fun set(value: Any?) {

            }

            override fun get(): Any? {
                return null
            }
        }
    }

    override fun fetchCollectAlbumList(listener: VinylAlbumListener?): ValueHolder<*> {
        ToastHelper.showToast("儿童版暂时不支持此API")
        return noOpCallback
    }

    /**
     * Same behavior as fetchCollectAlbumList: the toast is shown and the shared holder is
     * returned.
     */
    override fun fetchAlbumList(listener: VinylAlbumListListener?): ValueHolder<*> {
        ToastHelper.showToast("儿童版暂时不支持此API")
        return noOpCallback
    }

    override fun editCollectAlbum(
        id: String?,
        action: SelteDorAction?,
        listener: QukuFailListener?
    ): ValueHolder<*> {
        ToastHelper.showToast("儿童版暂时不支持此API")
        return noOpCallback
    }

}
