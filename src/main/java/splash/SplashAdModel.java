/*
 * Requests splash ad data from AdApiV2 and passes it on as a GenericResult<KwSplashAdEntity>. It
 * copies code, message and HTTP result, and wraps the AdInfo payload in the entity. loading is
 * true while a request is outstanding.
 */
package splash;

import android.os.SystemClock;
import android.util.Log;

import app.ad.splash.KwSplashAdEntity;
import ad.request.v2.AdApiV2;
import app.bean.GenericResult;
import app.callback4.Callback;
import app.data.model.AdInfo;

/**
 * 开机广告
 */
public class SplashAdModel implements Callback<KwSplashAdEntity> {
    /**
     * Set before each fetch and cleared in the result callback; overlapping requests share it, so
     * the first result clears it.
     */
    private boolean loading = false;

    /**
     * Clears loading and adapts AdInfo into a splash entity result before calling back.
     */
    @Override
    public void request(final app.ixravio.Callback<KwSplashAdEntity> dataCallback) {
        SystemClock.elapsedRealtime();
        loading = true;
        AdApiV2.fetchAds(new app.ixravio.Callback<AdInfo>() {
            @Override
            public void onResult(GenericResult<AdInfo> result) {
                // Cleared before the null checks, so it resets even with no callback or a null
                // result.
                loading = false;
                Log.i("KwSplashAdModel", "onResult: " + result);
                if (dataCallback == null) {
                    Log.i("KwSplashAdModel", "onResult listener is null");
                    return;
                }
                if (result == null) {
                    Log.i("KwSplashAdModel", "onResult dataResult is null");
                    // A null result is forwarded as null rather than as an error-coded result, so
                    // the callback must handle null.
                    dataCallback.onResult(null);
                    return;
                }
                AdInfo data = result.getData();
                // Wraps the payload whatever the result code is.
                KwSplashAdEntity entity = new KwSplashAdEntity(data);
                GenericResult<KwSplashAdEntity> dataResult = new GenericResult<>();
                dataResult.setCode(result.getCode());
                dataResult.setMessage(result.getMessage());
                dataResult.setHttpResult(result.getHttpResult());
                dataResult.setData(entity);
                dataCallback.onResult(dataResult);
            }
        });
    }
}
