/*
 * Declares inserting an item, running eviction and reloading the cached list.
 */
package app.download2;

public interface DownloadCacheApi {

    void runStrategy();

    void insert(DownloadedItem item);

    /*从数据库重新读取列表并缓存*/
    void reload();
}
