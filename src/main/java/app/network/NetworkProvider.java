/*
 * Declares the single isAvailable check that NetworkStateUtil delegates to.
 */
package app.network;

public interface NetworkProvider {
    /**
     * 是否当前可以接入网络
     */
    boolean isAvailable();


}
