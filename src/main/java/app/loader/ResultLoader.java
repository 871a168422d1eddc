/*
 * Asks IxraVioV2 for a feedback QR code for the given token and passes the caller only the
 * result's data, or null when there is no result; with a null callback nothing is fetched.
 */
package app.loader;

import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.bean.GenericResult;
import app.qrlogin.QrCodeResult;

public class ResultLoader {
    /**
     * 载入结果二维码
     */
    public static void load(final String token, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        IxraVioV2.fetchFeedbackQrCode(token, new Callback<QrCodeResult>() {
            @Override
            public void onResult(GenericResult<QrCodeResult> result) {
                // A null result wrapper is reported the same way as missing data, so callers only
                // have one null case to handle.
                callback.onResult(result != null ? result.getData() : null);
            }
        });
    }

    /**
     * data为null表示没拿到
     */
    public interface ResultCallback {
        void onResult(QrCodeResult data);
    }
}
