package app.network;

/**
 * 是否允许访问网络
 */
public interface AllowNetworkProvider {
    /**
     * 是否允许访问网络
     */
    boolean isAllowed();
}
