/*
 * Holds cache settings with their defaults: URL hosts, paths and excluded prefixes, on/off
 * switches, a size limit and a timeout. Only autoClear and enablePrefetch have setters; the other
 * values change through subclasses or same-package code, since the fields are protected.
 */
package app.musicloader;

import java.util.ArrayList;
import java.util.Collection;

public class CacheConfig {
    /**
     * The three collections start empty, and the getters return these same objects, so a caller
     * that adds to a returned collection changes the config.
     */
    protected Collection<String> hosts = new ArrayList<String>();
    protected Collection<String> paths = new ArrayList<String>();
    protected Collection<String> excludes = new ArrayList<String>();
    /**
     * Defaults to true and has no setter in this class.
     */
    protected boolean enableCache = true;

    protected boolean enablePrefetch = true;
    /**
     * 100 * 1024 = 102400; the unit is not set here.
     */
    protected int maxCacheSize = 100 * 1024;
    protected boolean autoClear = false;
    /**
     * 1 * 60 = 60 seconds by default.
     */
    protected int timeoutSeconds = 1 * 60;

    /**
     * 返回要缓存的URL Host
     *
     * @return 要缓存的URL Host
     */
    public Collection<String> getHosts() {
        return hosts;
    }

    /**
     * 返回要缓存的URL路径
     *
     * @return 要缓存的URL路径
     */
    public Collection<String> getPaths() {
        return paths;
    }

    /**
     * 返回最大缓存容量
     *
     * @return 最大缓存容量
     */
    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    /**
     * 返回缓存失效时间
     *
     * @return 缓存失效时间
     */
    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    /**
     * 返回不缓存的URL前缀
     *
     * @return 不缓存的URL前缀
     */
    public Collection<String> getExcludes() {
        return excludes;
    }

    /**
     * 返回是否自动清除
     *
     * @return 是否自动清除
     */
    public boolean isAutoClear() {
        return autoClear;
    }

    /**
     * 是否启用缓存
     *
     * @return 是否启用缓存
     */
    public boolean isEnableCache() {
        return enableCache;
    }

    /**
     * 是否启用预加载
     *
     * @return 是否启用预加载
     */
    public boolean isEnablePrefetch() {
        return enablePrefetch;
    }

    /**
     * 设置是否自动清除缓存
     *
     * @param autoClear 是否自动清除
     */
    public void setAutoClear(boolean autoClear) {
        // Only this flag and enablePrefetch can be changed through a public method.
        this.autoClear = autoClear;
    }

    /**
     * 设置是否启用预加载
     *
     * @param enablePrefetch 是否启用预加载
     */
    public void setEnablePrefetch(boolean enablePrefetch) {
        this.enablePrefetch = enablePrefetch;
    }
}
