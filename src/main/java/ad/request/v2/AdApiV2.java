/*
 * Starts the splash (Kaiping) ad request on the NET pool through AdHttpRequestV2, whose reply
 * AdParamHandlerFactoryV2 hands to AdInfoParser.
 */
package ad.request.v2;

import android.os.Handler;

import cn.zenrevik.application.App;
import cn.zenrevik.base.thread.KwThreadPool;

import app.ixravio.Callback;
import app.data.model.AdInfo;
import cn.zenrevik.commercialization.api.params.AdKaipingParam;

public class AdApiV2 {

    private static Handler mainHandler = App.getMainHandler();



    /**
     * 获取开屏广告
     */
    public static void fetchAds(Callback<AdInfo> callback) {
        // The parameter needs no fields set before it is sent.
        AdKaipingParam request = new AdKaipingParam();
        AdHttpRequestV2<AdInfo> task = new AdHttpRequestV2<>(mainHandler, request, callback);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
    }



}
