/*
 * Single shared fetcher that wraps the ad id's request info and the caller's callback in an
 * AdRequest and hands it to the thread pool. The result reaches the caller only through that
 * callback, because request returns nothing.
 */
package app.adconfig2;

import app.ad2.ConfigEntity;
import app.adrequest.AdRequest;
import app.ixravio.Callback;
import ad.request2.RequestEntityUtils;
import cn.zenrevik.base.thread.KwThreadPool;

public class AdConfigFetcherImpl implements AdConfigFetcher {
    public static AdConfigFetcher INSTANCE = new AdConfigFetcherImpl();

    private AdConfigFetcherImpl() {
    }

    @Override
    public void request(int adId, Callback<ConfigEntity> callback) {

        KwThreadPool.runThread(new AdRequest(RequestEntityUtils.createAdInfo(adId), callback));
    }
}
