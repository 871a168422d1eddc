/*
 * Process-wide entry point for the cache. A single eagerly built instance forwards each call to
 * one CacheMgrImpl, and every instance method is synchronized on that instance, so only one cache
 * call runs at a time. putStringByCategory expands a CacheCategoryNames constant into its name,
 * expiry and retain count before storing.
 */
package cn.zenrevik.base.cache;

public class CacheMgr {

    /**
     * Created when the class loads, so getInstance needs no locking and always returns the same
     * object.
     */
    private static CacheMgr instance = new CacheMgr();
    private CacheMgrImpl impl = new CacheMgrImpl();

    public static CacheMgr getInstance() {
        return instance;
    }

    /**
     * For example, CATEGORY_CONFIG_TYPE stores under CONFIG_CACHE with 3600 seconds and retain
     * count 24.
     */
    public synchronized void putStringByCategory(CacheCategoryNames category, String key, String value) {
        putString(category.getCacheName(), category.getExpireSeconds(), category.getRetainCount(), key, value);
    }

    public synchronized void putString(String category, int expireSeconds, int retainCount, String key, String value) {
        impl.putString(category, expireSeconds, retainCount, key, value);
    }

    public synchronized void putBytes(String category, int expireSeconds, int retainCount, String key, byte[] bytes) {
        impl.putBytes(category, expireSeconds, retainCount, key, bytes);

    }

    public synchronized void clearCategory(String category) {
        impl.clearCategory(category);
    }


    /**
     * The parameter named url is the same item key that putString and putBytes receive as key.
     */
    public synchronized void removeItem(String category, String url) {
        impl.removeItem(category, url);

    }

    public synchronized String getString(String category, String url) {
        return impl.getString(category, url);

    }

    public synchronized boolean hasItem(String category, String url) {
        return impl.hasItem(category, url);
    }

    /**
     * Passes the category and key through unchanged; how it differs from getString is decided by
     * CacheMgrImpl.
     */
    public synchronized String getCachedString(String category, String key) {
        return impl.getCachedString(category,key);
    }

    public synchronized byte[] getBytes(String category, String key) {
       return impl.getBytes( category,  key);
    }
}
