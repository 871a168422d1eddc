/*
 * URL route handler that uploads logs through UploadLogManager once the device feature check
 * passes and privacy consent is given. accept returns true in every case, so the request counts as
 * handled even when the upload is skipped.
 */
package app.urlroute

import android.util.Log
import devicecheck.FeatureCheck
import app.lifecycle.BaseReleasable
import cn.zenrevik.application.App
import upload.log.UploadLogManager

class XlogProcessor : BaseReleasable() {
    override fun accept(request: UrlRequest?): Boolean {
        if (!FeatureCheck.isSupported()) {
            Log.e("XLogProcessor2", "unSupport xlog!")
            return true
        }
        if (!App.getInstance().isAppPrivacyAgreed) {
            Log.e("XLogProcessor2", "upload xlog failed, please agree to privacy compliance first!")
            return true
        }
        // A null request passes a null context to the upload.
        UploadLogManager.INSTANCE.upload(request?.context)
        return true
    }
}
