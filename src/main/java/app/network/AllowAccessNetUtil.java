/*
 * Lazily creates one shared holder that, when first built, reads the AllowNetworkProvider from
 * App.getInstance() and keeps it; getProvider then returns that stored object on every call rather
 * than asking App again.
 */
package app.network;

import cn.zenrevik.application.App;

/**
 * 是否允许访问网络
 */
public class AllowAccessNetUtil {
    private final String tag = "AllowAccessNetUtil";
    private AllowNetworkProvider provider;
    private static AllowAccessNetUtil instance;

    private AllowAccessNetUtil() {
        provider = App.getInstance().getAllowNetworkProvider();
    }

    public static AllowAccessNetUtil getInstance() {
        if (instance == null) {
            synchronized (AllowAccessNetUtil.class) {
                if (instance == null) {
                    instance = new AllowAccessNetUtil();
                }
            }
        }
        return instance;
    }


    public AllowNetworkProvider getProvider() {
        return provider;
    }
}
