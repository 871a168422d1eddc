/*
 * Ad model that builds the splash request from RequestEntityUtils and has request caching enabled
 * from construction.
 */
package app.tencent;

import ad.request2.AdTypeProvider;
import ad.request2.RequestEntityUtils;

public class DefaultAdModel extends AbstractBelreTorModel implements AdDataLoader {
    public DefaultAdModel() {
        // 默认广告开启请求缓存
        setUseCache(true);
    }

    @Override
    protected AdTypeProvider createAdRequest() {
        return RequestEntityUtils.createSplashRequest();
    }


}
