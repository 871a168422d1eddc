/*
 * Holds one lazily created instance that takes its NetworkProvider from App.getInstance() when
 * first built and reuses that provider afterwards. isAvailable forwards to the provider, logs the
 * answer together with the provider at info level, and returns it.
 */
package app.network;

import app.log.LogManager;
import cn.zenrevik.application.App;

/**
 * 获取网络状态的工具类
 */
public class NetworkStateUtil {
    private final String tag = "NetworkStateUtil";
    private NetworkProvider provider;
    private static NetworkStateUtil instance;

    private NetworkStateUtil() {
        provider = App.getInstance().getNetworkProvider();
    }

    public static NetworkStateUtil getInstance() {
        if (instance == null) {
            synchronized (NetworkStateUtil.class) {
                if (instance == null) {
                    instance = new NetworkStateUtil();
                }
            }
        }
        return instance;
    }


    /**
     * Each call queries the provider afresh; the answer is not cached here.
     */
    public boolean isAvailable() {
        boolean available = provider.isAvailable();
        LogManager.info(tag, "isAvailable:" + available + "   provider:" + provider);
        return available;
    }

    public NetworkProvider getProvider() {
        return provider;
    }
}
