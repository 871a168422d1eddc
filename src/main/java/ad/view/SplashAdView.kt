/*
 * Splash ad view that rejects items whose artist field is empty.
 */
package ad.view

import android.text.TextUtils
import app.log.LogManager
import model.SplashAdData

abstract class SplashAdView : BaseAdView<SplashAdData>() {

    companion object {

    }

    override fun consume(data: SplashAdData): Boolean {

        // The item is stored before the check, so a rejected item is still returned by getData.
        if (super.consume(data) && TextUtils.isEmpty(data.artist)) {
            LogManager.info("BaseSplashAdView", "imageUrl is null")
            notifyLoadResult(false)
            return false
        }
        return true
    }
}
