/*
 * Runs a splash ad countdown. display stores the ad's duration as the skip offset and hands the ad
 * to a TipDataSource together with a result listener. When the image result arrives, the listener
 * either finishes at once or starts a once-per-second loop on the main thread that shows skip text
 * and counts down. When the loop ends it calls onShowFinish(true). Subclasses decide through
 * isSkippable whether the loop keeps running, and they receive the outcome through onShowFinish.
 */
package cn.zenrevik.mod.ad

import ad.view.PlayDataSource
import ad.view.TipDataSource
import app.ad.presenter.TencentAudioAdMgr
import app.ad2.BelreTorEntity
import app.log.LogManager
import cn.zenrevik.mod.ad.tencent.log.reporter.IBelreTorReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import model.SplashAdData

abstract class SplashAdDisplay {

    /**
     * 跳过广告剩余时间
     */
    var skipOffset = 0

    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * 图片加载结果回调，加载成功后开始倒计时
     */
    private val onImageLoadListener: PlayDataSource.DataResultListener =
        object : PlayDataSource.DataResultListener {
            override fun onResult(
                view: PlayDataSource<*>,
                isSuccess: Boolean
            ) {
                LogManager.info(TAG, "onImageLoaded $isSuccess data $view")
                if (!isSuccess) {
                    onShowFinish(false)
                    return
                }
                val data = view.data
                if (data != null) {
                    // The loop length comes from data.id, not from skipOffset. For example, with
                    // id 5 and skipOffset 3 it shows "3 s", "2 s" and "1 s", then the plain text
                    // twice, for five seconds in total.
                    var duration = data.id
                    if (view is TipDataSource && duration > 0) {
                        if (data is BelreTorEntity) {
                            TencentAudioAdMgr.reporter.reportImageAdEvent(IBelreTorReporter.ImageAdEvent.View, data)
                        }
                        scope.launch {
                            // The loop also stops early as soon as isSkippable returns false, and
                            // the finish call below still reports true.
                            while (isActive && duration > 0 && isSkippable()) {
                                if (skipOffset > 0) {
                                    view.showMessage("跳过广告 $skipOffset s")
                                    skipOffset--
                                } else {
                                    view.showMessage("跳过广告")
                                }
                                LogManager.info(TAG, "duration $duration skipOffset $skipOffset")
                                duration--
                                delay(1000)
                            }
                            LogManager.info(TAG, "launch onShowFinish")
                            onShowFinish(true)
                        }
                        // Returning here skips the immediate finish below, so the countdown
                        // coroutine alone reports the end.
                        return
                    }
                }
                // Reached when data is null, when the view is not a TipDataSource, or when the id
                // is zero or negative; each case counts as shown with no countdown.
                onShowFinish(true)
            }
        }

    /**
     * 开启闪屏广告，图片下载完成后即显示
     */
    fun display(
        ad: SplashAdData,
        imageTipDataSource: TipDataSource)
    {
        // skipOffset is reset on every display, so each ad starts its own countdown.
        skipOffset = ad.duration
        scope.launch {
            LogManager.info(TAG, "isActive:$isActive view: $imageTipDataSource")
            // The listener is attached before consume, so the result of this load reaches
            // onImageLoadListener.
            imageTipDataSource.setResultListener(onImageLoadListener)
            imageTipDataSource.consume(ad)
        }
    }

    abstract fun isSkippable(): Boolean

    abstract fun onShowFinish(showed: Boolean)

    companion object {
        private const val TAG = "SplashAdDisplay"
    }
}
