/*
 * Manager contract: wipe the cache, record a saved item, reload stored state.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay;

public interface IDownloadWhenPlayMgr {
    void clearAll();

    void saveItem(DownloadedItem item);

    void reload();
}
