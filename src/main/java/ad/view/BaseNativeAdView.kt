/*
 * Native ad view base, fixing the ad data type to NativeAdData.
 */
package ad.view

import model.NativeAdData

abstract class BaseNativeAdView : BaseAdView<NativeAdData>(), ListDataSource {
    companion object {

    }
}
