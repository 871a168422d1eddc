/*
 * Shows a splash ad image with a blurred copy behind it, building on the base ad view's consume
 * logic. bindViews must run first, to find the image, blur, skip text and container views and to
 * size the Glide request. consume then shows the image views and, when the base class accepts the
 * data and a context remains, loads the ad bitmap. Taps on the image or blur report the ad as
 * shown, the skip text reports it closed, and showMessage writes into the skip label. After
 * clearContext, consume loads nothing.
 */
package app.splash

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.GlideCacheUtil
import app.imageloader.skin.ImageTarget
import app.imageloader.skin.ResourceTransition
import app.log.LogManager
import app.bitmap.ViewStyler
import ad.view.SplashAdView as AdSplashAdView
import ad.view.TipDataSource
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import model.SplashAdData

class SplashAdView(private var context: Context?) : AdSplashAdView(), TipDataSource {
    private val requestOptions: KwRequestOptions = KwRequestOptions()

    private var container: View? = null
    private var image: ImageView? = null
    private var blurImage: ImageView? = null
    private var skipText: TextView? = null


    override fun consume(data: SplashAdData): Boolean {
        LogManager.info(TAG, "showAd $data")
        image?.visibility = View.VISIBLE
        blurImage?.visibility = View.VISIBLE
        // The image views are made visible even when the base class rejects the data and false is
        // returned.
        if (super.consume(data)) {
            val url = ViewStyler.toGlideUrl(data.artist)
            context?.let {
                LogManager.info(TAG, "loading")
                // The in-memory cache is bypassed for this load, so the bitmap is requested
                // through Glide each time.
                GlideCacheUtil.getContextManager(it).asBitmap().apply(requestOptions).skipMemoryCache(true).load(url)
                    .intoTarget(object : ImageTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: ResourceTransition<in Bitmap?>?
                        ) {
                            LogManager.debug(TAG, "加载成功")
                            // The container and skip label appear only after the bitmap arrives,
                            // and the blurred copy is made from that same bitmap.
                            container?.visibility = View.VISIBLE
                            skipText?.visibility = View.VISIBLE
                            image?.setImageBitmap(resource)
                            image?.visibility = View.VISIBLE
                            blurImage?.setImageBitmap(ViewStyler.blur(resource))
                            notifyLoadResult(true)
                        }

                        // The placeholder callback serves as the failure path and reports a failed
                        // load.
                        override fun onPlaceholder(drawable: Drawable?) {
                            LogManager.debug(TAG, "加载失败")
                            notifyLoadResult(false)
                        }
                    })
            }
            return true
        }
        return false
    }


    fun bindViews(container: View?) {
        container?.let {
            blurImage = container.findViewById(R.id.splash_ad_bg)
            image = container.findViewById(R.id.splash_ad_image)
            skipText = container.findViewById(R.id.splash_ad_bt)
            this.container = container.findViewById(R.id.splash_ad_layout)


            skipText?.setOnClickListener { v: View? ->
                notifyAdClosed()
            }
            image?.setOnClickListener { v: View? ->
                notifyAdShown()
            }
            blurImage?.setOnClickListener { v: View? ->
                notifyAdShown()
            }
            image?.run {
                // The width is read at bind time. If the image has not been laid out yet, it is 0,
                // and 0 becomes the override size.
                requestOptions.setOverrideSize(width, width)
            }
            requestOptions.setCompressQuality(100)
        }
    }

    /**
     * The busy state is ignored.
     */
    override fun setBusy(busy: Boolean) {

    }

    override fun showMessage(msg: String?) {
        skipText?.setText(msg)
    }

    fun clearContext() {
        context = null
    }

    companion object {
        private const val TAG = "SplashAdView"
    }

}
