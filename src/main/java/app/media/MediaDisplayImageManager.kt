/*
 * Fetches a 100dp square cover bitmap through the app's Glide manager, and lazily decodes fallback
 * bitmaps from drawables. There are two fetch paths: an asynchronous one into a single shared
 * target, and a synchronous one that blocks the caller for up to 500 ms. Only one asynchronous
 * load is tracked at a time. currentTarget and callback are shared object state, replaced by each
 * new loadDisplayIcon and reset by the target's own outcome methods. A result arrives in
 * DisplayIconTarget, which posts delivery to the main thread and hands the bitmap to whatever
 * callback is stored when that post runs.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import app.image.GlideCacheUtil
import app.imageloader.skin.ResourceTransition
import app.imageloader.skin.SimpleTarget
import app.log.LogManager
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import com.bumptech.glide.request.RequestFutureTarget
import cn.zenrevik.base.util.DensityUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.R
import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

object MediaDisplayImageManager {

    /**
     * The one in-flight async request. Its imageUrl lets loadDisplayIcon skip a repeat of the same
     * URL, and it is set back to null once that load clears, fails or succeeds.
     */
    private var currentTarget: DisplayIconTarget? = null
    /**
     * Decoded on the first successful call and then reused. It stays null after a failed decode,
     * so the next call tries again.
     */
    private var smallDefaultBitmap: Bitmap? = null
    /**
     * Cached the same way as smallDefaultBitmap, but filled by getDefaultBitmap from a different
     * drawable.
     */
    private var defaultBitmap: Bitmap? = null
    /**
     * Receiver for the current async load. It is read only when the posted delivery runs on the
     * main thread, not when the bitmap arrives.
     */
    private var callback: ((Bitmap) -> Unit)? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Cached reflective handle to RequestFutureTarget's flag, looked up on the first
     * getDisplayIconSync call.
     */
    private var backgroundThreadField: Field? = null

    /**
     * Clears the in-flight target, if any. Per DisplayIconTarget.onLoadStarted this also drops the
     * stored callback, so nothing is delivered for the cancelled load.
     */
    @Synchronized
    fun cancelDownload() {
        LogManager.debug("MediaDisplayImageManager", "downloadDisPlayIcon()-clearDownload")
        currentTarget?.let {
            GlideCacheUtil.getContextManager(KwApp.getInstance()).clear(it.target)
        }
    }

    @Synchronized
    fun loadDisplayIcon(imgUrl: String, callback: ((Bitmap) -> Unit)?) {
        LogManager.debug("MediaDisplayImageManager", "downloadDisPlayIcon()-imgUrl:$imgUrl")
        // A request for the URL already loading is ignored and its callback discarded, so only the
        // first caller's callback receives that result.
        if (imgUrl == currentTarget?.imageUrl) {
            return
        }
        // The old target is cleared before callback and currentTarget are overwritten, so its
        // clear handling resets the old state rather than wiping the new values.
        currentTarget?.let {
            GlideCacheUtil.getContextManager(KwApp.getInstance()).clear(it.target)
        }
        LogManager.debug(
            "MediaDisplayImageManager",
            "downloadDisPlayIcon()-imgUrl:$imgUrl - start download"
        )
        val target = DisplayIconTarget(imgUrl)
        this.callback = callback
        currentTarget = target

        // Width and height are both forced to getIconSizePx, so the bitmap comes back at that
        // square size.
        GlideCacheUtil.getContextManager(KwApp.getInstance())
            .asBitmap()
            .load(imgUrl)
            .apply(KwRequestOptions().setOverrideSize(getIconSizePx(), getIconSizePx()))
            .intoViewTarget(target)
    }

    /**
     * RGB_565 with inSampleSize 2 halves each dimension, e.g. a 240x240 source decodes to 120x120
     * at two bytes per pixel. Any exception yields null.
     */
    fun getSmallDefaultBitmap(): Bitmap? {
        try {
            if (smallDefaultBitmap == null) {
                val options = BitmapFactory.Options()
                options.inPreferredConfig = Bitmap.Config.RGB_565
                options.inSampleSize = 2
                smallDefaultBitmap = BitmapFactory.decodeResource(
                    KwApp.getInstance().resources,
                    R.drawable.default_avatar_size_120dp,
                    options
                )
            }
            return smallDefaultBitmap
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Returns null for a null or empty URL, on timeout after 500 ms, or on any throwable from the
     * request.
     */
    fun getDisplayIconSync(imageUrl: String?): Bitmap? {
        LogManager.debug("MediaDisplayImageManager", "getDisPlayIcon():$imageUrl")
        var result: Bitmap? = null
        if (imageUrl.isNullOrEmpty()) {
            return result
        }

        val futureTarget = GlideCacheUtil.getContextManager(KwApp.getInstance())
            .asBitmap()
            .load(imageUrl)
            .apply(KwRequestOptions().setOverrideSize(getIconSizePx(), getIconSizePx()).disableListener())
            .skipMemoryCache(true)
            .submit()

        setAssertBackgroundThread(futureTarget)

        try {
            val obj = futureTarget.get(500, TimeUnit.MILLISECONDS)
            // The bitmap is copied as an immutable RGB_565 bitmap before the future target is
            // cleared, so the returned object is separate from the one released on clear. A
            // non-Bitmap result leaves result null.
            result = (obj as? Bitmap)?.copy(Bitmap.Config.RGB_565, false)
            GlideCacheUtil.getContextManager(KwApp.getInstance()).clear(futureTarget)
            LogManager.debug("MediaDisplayImageManager", "getDisPlayIcon()-result:$result")
        } catch (th: Throwable) {
            LogManager.debug("MediaDisplayImageManager", "getDisPlayIcon()-result-null-e:${th.localizedMessage}")
        }
        return result
    }

    fun getDefaultDisplayBitmap(): Bitmap? = getDefaultBitmap()

    /**
     * config and sampleSize only take effect on the call that first decodes. Later calls return
     * the cached bitmap whatever arguments they pass.
     */
    fun getDefaultBitmap(
        config: Bitmap.Config = Bitmap.Config.RGB_565,
        sampleSize: Int = 2
    ): Bitmap? {
        try {
            if (defaultBitmap == null) {
                val options = BitmapFactory.Options()
                options.inPreferredConfig = config
                options.inSampleSize = sampleSize
                defaultBitmap = BitmapFactory.decodeResource(
                    KwApp.getInstance().resources,
                    R.drawable.default_album,
                    options
                )
            }
            return defaultBitmap
        } catch (ignored: Exception) {
        }
        return null
    }

    /**
     * 100dp in pixels, e.g. 200 at a density of 2.0. It is used for both width and height of every
     * request here.
     */
    private fun getIconSizePx(): Int = DensityUtils.dpToPx(100f)

    // Clears the request's background-thread flag via reflection so the result can be awaited on the calling thread
    private fun setAssertBackgroundThread(obj: Any) {
        try {
            if (backgroundThreadField == null) {
                backgroundThreadField = RequestFutureTarget::class.java.getDeclaredField("assertBackgroundThread")
            }
            backgroundThreadField?.let { field ->
                field.isAccessible = true
                field.set(obj, false)
            }
            val field2 = RequestFutureTarget::class.java.getDeclaredField("assertBackgroundThread")
            field2.isAccessible = true
            field2.set(obj, false)
        } catch (e: Exception) {
            // A failed lookup or set is only logged, and the caller still goes on to wait on the
            // future.
            LogManager.debug(
                "MediaDisplayImageManager",
                "setAssertBackgroundThread-exception:${e.localizedMessage}"
            )
        }
    }

    /**
     * Glide target for one asynchronous load. Every outcome resets the shared currentTarget, so a
     * later request for the same URL is not skipped.
     */
    class DisplayIconTarget(val imageUrl: String) : SimpleTarget<Bitmap>() {
        override fun onLoadStarted(placeholder: Drawable?) {
            LogManager.debug("MediaDisplayImageManager", "downloadDisPlayIcon-onLoadCleared")
            // SimpleTarget reports a clear here (a newer load or cancelDownload), not the start of
            // loading: the cleared load delivers nothing, so the shared target and callback go.
            currentTarget = null
            callback = null
        }

        /**
         * Clearing state here lets the same URL be requested again after a failure.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            LogManager.debug("MediaDisplayImageManager", "downloadDisPlayIcon-onLoadFailed")
            currentTarget = null
            callback = null
        }

        override fun onResourceReady(resource: Bitmap, transition: ResourceTransition<in Bitmap>?) {
            LogManager.debug(
                "MediaDisplayImageManager",
                "获取到了MediaImage-url:$imageUrl callback:$callback"
            )
            // Delivery is posted to the main thread, while currentTarget is cleared at once. A
            // request for the same URL right after this therefore starts a fresh load.
            mainHandler.post {
                deliverResult(resource)
            }
            currentTarget = null
        }

        /**
         * Runs on the main thread and clears callback after one invocation, so each stored
         * callback fires at most once.
         */
        private fun deliverResult(resource: Bitmap) {
            callback?.invoke(resource)
            callback = null
        }
    }
}
