/*
 * Loads ad data by running one BelreTorRequest at a time on KwThreadPool. request first cancels
 * any earlier request, then builds a new one with the callback, the cache flag and the ad request
 * supplied by the subclass.
 */
package app.tencent;

import app.ad2.BelreTorEntity;
import app.adrequest.BelreTorRequest;
import app.download7.DownloadBundle;
import app.http5.HttpTask;
import app.ixravio.Callback;
import app.loader.DataLoader;
import app.log.LogManager;
import ad.request2.AdTypeProvider;
import cn.zenrevik.base.thread.KwThreadPool;

public abstract class AbstractBelreTorModel implements DataLoader<DownloadBundle<BelreTorEntity>> {

    private BelreTorRequest request;

    private boolean useCache;

    @Override
    public void request(Callback<DownloadBundle<BelreTorEntity>> callback) {
        LogManager.info("BelreTorModel", "loadAdData");
        // Cancelling first means only the newest request stays referenced by this model.
        cancelRequest();

        request = new BelreTorRequest(callback);
        request.setCacheEnabled(useCache);
        request.setRequest(createAdRequest());
        KwThreadPool.runTask(request);
    }

    public void cancelRequest() {
        HttpTask task = getRequest();
        if (task != null
                && !task.isCancelled()) {
            task.cancel();
        }
        request = null;
    }

    protected BelreTorRequest getRequest() {
        return request;
    }

    protected abstract AdTypeProvider createAdRequest();

    /**
     * Read when request builds a task, so it must be set beforehand to apply.
     */
    protected void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }
}
