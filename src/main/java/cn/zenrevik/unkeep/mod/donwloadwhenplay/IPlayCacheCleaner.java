/*
 * Contract for queuing cache file paths for deletion and naming the current and next playing paths
 * that deletion spares.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay;

public interface IPlayCacheCleaner {

    void addToDeleteList(String path);

    void setNextPlayPath(String path);

    void setCurrentPlayPath(String path);
    /**
     * 如果准备缓存时，刚好播放到这首歌，那这首歌的缓存不能删除
     */
    public void removeFromDeleteList(String path);

    public void deleteCache(String path);
}
