/*
 * Holds a queue of cache file paths and removes them on deleteCache, skipping the path passed in
 * and the paths set as currently and next playing. The manager queues stray files at startup and
 * unqueues a file when it saves a record for it. All callers share the queue and play paths
 * through the single INSTANCE built by the private constructor.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;

import java.util.ArrayList;
import java.util.List;

public class PlayCacheCleaner implements IPlayCacheCleaner {
    private static final String tag = "PlayCacheCleaner";
    /**
     * Insertion-ordered; addToDeleteList skips duplicates, so each path appears at most once.
     */
    private List<String> deleteList;
    private String currentPlayPath;
    private String nextPlayPath;

    public static final IPlayCacheCleaner INSTANCE = new PlayCacheCleaner();

    private PlayCacheCleaner() {
        deleteList = new ArrayList<>();
    }

    @Override
    public void addToDeleteList(String path) {
        KwLog.info(tag, "addNeedDeleteCache: " + path);
        if (!deleteList.contains(path)) {
            deleteList.add(path);
        }
    }

    @Override
    public void setNextPlayPath(String path){
        nextPlayPath = path;
    }

    @Override
    public void setCurrentPlayPath(String path){
        currentPlayPath = path;
    }

    /**
     * 如果准备缓存时，刚好播放到这首歌，那这首歌的缓存不能删除
     */
    @Override
    public void removeFromDeleteList(String path) {
        if (deleteList.contains(path)) {
            deleteList.remove(path);
            KwLog.info(tag, "removeFromDeleteList: " + path);
        }
    }

    @Override
    public void deleteCache(String path){
            // Iterates a copy so entries can be removed from deleteList inside the loop without a
            // ConcurrentModificationException.
            List<String> list = new ArrayList<>(deleteList);
            for (String name : list) {
                // Current and next play paths and the given path stay queued and are retried on a
                // later call.
                if (name != null && !name.equals(path) && !name.equals(currentPlayPath) && !name.equals(nextPlayPath)) {
                    // Paths under this fixed prefix are never deleted here and stay queued.
                    if (!name.startsWith("/storage/emulated/0/cn_zenrevik_demo/Song")) {
                        // Dequeued before deletion, so a file whose deletion fails is not tried
                        // again on a later call.
                        deleteList.remove(name);
                        KwLog.info(tag, "deleting: " + name);
                        // A .dat path is also passed to DownCacheMgr.deleteCacheFileAsync before
                        // the file itself is deleted.
                        if (name.endsWith(".dat")){
                            DownCacheMgr.deleteCacheFileAsync(name);
                        }
                        KwFileUtils.deleteFile(name);
                    }
                }
            }
    }

}
