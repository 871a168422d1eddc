/*
 * Keeps an in-memory index of cached play downloads, mirrored to a database through DBUtils, and
 * evicts entries when the strategy reports the cache is over its limit. Two maps share the state:
 * downloadedItems keyed by rid, and ridByFilePath mapping a path back to its rid. The first
 * getInstance call loads both maps, queues stray files in the cache directory with
 * PlayCacheCleaner, and drops records whose files are gone. saveItem writes a record, takes its
 * file off the delete queue and then runs enforceStrategy. enforceStrategy removes items the
 * strategy picks from the time-sorted list through deleteItem until the limit holds.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.mod.downloadwhenplay.IDownloadAndPlay;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.db.DBUtils;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.strategy.FIFOStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadWhenPlayMgr implements IDownloadWhenPlayMgr, IDownloadAndPlay {

    /**
     * Created lazily by getInstance; reload reads this field directly rather than using this, so
     * it relies on getInstance having run.
     */
    private static DownloadWhenPlayMgr instance;

    /**
     * A null strategy makes isOverLimit return false and enforceStrategy return at once.
     */
    private IDownloadWhenPlayStrategy strategy;
    /**
     * Tracked items keyed by rid; a second item with the same rid replaces the first in this map.
     */
    private Map<Long,DownloadedItem> downloadedItems;
    /**
     * Reverse index from absolute file path to rid, used for path lookups and to tell tracked
     * cache files from stray ones.
     */
    private Map<String,Long> ridByFilePath;

    public DownloadWhenPlayMgr(){
        strategy = new FIFOStrategy();
        downloadedItems = new HashMap<>();
        ridByFilePath = new HashMap<>();
    }

    /**
     * Synchronized, so concurrent first calls build and load only one instance; later calls just
     * return it.
     */
    public synchronized static IDownloadWhenPlayMgr getInstance() {
        if (instance == null) {
            instance = new DownloadWhenPlayMgr();

            // Fills both maps before the cleanup steps below, which read ridByFilePath and the
            // item list.
            DBUtils.loadAll(instance.downloadedItems,instance.ridByFilePath);
            KwLog.debug("DownloadWhenPlayMgr", "测试缓存策略 playCacheItems size:" + instance.downloadedItems.size());
            //从数据库读取之后，先把缓存目录下没有添加到缓存数据库的文件加入待删除列表
            instance.deleteUnCachedFiles();
            // Drops records whose files no longer exist, so later lookups and limit checks do not
            // count them.
            instance.removeMissingFiles();
        }
        return instance;
    }

    /**
     * Builds a fresh sorted list on each call, so each check in enforceStrategy sees the maps
     * after the previous deletion.
     */
    private boolean isOverLimit() {
        if (strategy != null) {
            return strategy.isOverLimit(getSortedItems());
        }
        return false;
    }

    @Override
    public void clearAll() {
        // Files go first, then all database rows, then the in-memory item map.
        Collection<DownloadedItem> list = downloadedItems.values();

        if (list.size() > 0) {
            for (DownloadedItem item : list) {
                if (item != null) {
                    KwFileUtils.deleteFile(item.getFilePath());
                }
            }
        }

        DBUtils.deleteAll();
        clearItems();
    }

    @Override
    public void saveItem(DownloadedItem item) {
        KwLog.debug("DownloadWhenPlayMgr", "测试缓存策略 " + "insert item FilePath:" + item.getFilePath() + " rid:" + item.getRid() + "---" + downloadedItems.size());
        // For a known rid, only the database row is updated from the stored item to the new one;
        // the maps are not touched here.
        if (downloadedItems.containsKey(item.getRid())) {
            KwLog.debug("DownloadWhenPlayMgr", "item存在，更新");
            long update = DBUtils.updateItem(downloadedItems.get(item.getRid()), item);

            // A non-positive result from updateItem counts as failure and is only logged.
            if (update <= 0L) {
                KwLog.error("DownloadWhenPlayMgr", "update fail:" + item);
            }

        } else {
            KwLog.debug("DownloadWhenPlayMgr", "item不存在，插入");
            long insert = DBUtils.insertItem(item);

            // A return of 0 from insertItem is taken as success; only then do both maps gain the
            // item, so a failed insert leaves memory unchanged.
            if (0 == insert) {
                //插入成功
                downloadedItems.put(item.getRid(),item);
                ridByFilePath.put(item.getFilePath(),item.getRid());
            } else {
                KwLog.info("DownloadWhenPlayMgr", "insert fail:" + item);
            }
        }
        //只要放入数据库缓存，一定放入缓存
        if (downloadedItems.containsKey(item.getRid())) {
            // A file queued as stray at startup comes back off PlayCacheCleaner's list once its
            // rid is tracked, so deleteCache will not remove it.
            PlayCacheCleaner.INSTANCE.removeFromDeleteList(item.getFilePath());
        }
        // Runs after every save, so adding an item can evict items the strategy selects.
        enforceStrategy();
    }

    @Override
    public void reload() {
        KwLog.debug("DownloadWhenPlayMgr", "update ");
        DownloadWhenPlayMgr mgr = instance;
        DBUtils.loadAll(mgr.downloadedItems,mgr.ridByFilePath);
    }

    @Override
    public boolean checkMusicDownloadAndPlayRecord(Music music) {
        long count = 0;
        boolean isExisted = false;
        // A file path takes precedence over the rid; true needs both a positive database count and
        // an entry in the in-memory map.
        if (!TextUtils.isEmpty(music.filePath)) {
            String filePath = music.filePath;
            count = DBUtils.queryByFilepath(filePath);
            // An unindexed path makes ridByFilePath.get return null, and HashMap.get(null) then
            // returns null, so isExisted is false rather than an exception.
            isExisted = downloadedItems.get(ridByFilePath.get(filePath)) != null;
            KwLog.info("DownloadWhenPlayMgr", String.format("checkMusicDownloadAndPlayRecord checkByFilepath filePath:%s count:%s", filePath, count > 0 && isExisted ? 1L : 0L));
        } else if (music.rid != 0) {
            long ridKey = music.rid;
            count = DBUtils.queryByRid(ridKey);
            isExisted = downloadedItems.get(ridKey) != null;
            KwLog.info("checkMusicDownloadAndPlayRecord", String.format("checkByRid rid:%s count:%s", ridKey, count > 0 && isExisted ? 1L : 0L));
        } else {
            // With neither path nor rid, -1 makes the method return false.
            count = -1;
            KwLog.d("checkMusicDownloadAndPlayRecord", "缺乏必要music参数");
        }
        return count > 0 && isExisted;
    }

    /**
     * 按策略删除存储缓存，直到不再超过阈值
     */
    public void enforceStrategy() {
        if (strategy == null) {
            KwLog.error("DownloadWhenPlayMgr", "strategy is null");
            return;
        }
        List<DownloadedItem> items = getSortedItems();
        // Example: with items at times 10, 20 and 30 and a strategy over its limit, the victim
        // comes from that sorted list, its file, row and map entries go, and the loop checks again
        // with two items.
        while (isOverLimit()) {
            DownloadedItem victim = strategy.selectVictim(items);
            if (victim == null) {
                break;
            }
            // If the file cannot be deleted, deleteItem changes nothing, so the loop stops rather
            // than pick the same victim again.
            deleteItem(victim);
            if (downloadedItems.containsKey(victim.getRid())) {
                break;
            }
            // Rebuilt so the next selectVictim cannot return the item just removed.
            items = getSortedItems();
        }
    }

    /**
     * 根据文件路径删除一条记录，若文件路径为空，则根据rid删除
     */
    @Override
    public boolean deleteDownloadAndPlayRecord(Music music) {
        long count = 0;
        if (!TextUtils.isEmpty(music.filePath)) {
            KwLog.d("deleteDownloadAndPlayRecord", "deleteByFilepath");
            String filePath = music.filePath;
            // The database row is removed by path first; the in-memory item goes only through
            // deleteItem, which also needs the file deletion to succeed.
            count = DBUtils.deleteByFilepath(filePath);
            Long ridKey = ridByFilePath.get(filePath);
            if (ridKey != null) {
                DownloadedItem item = downloadedItems.get(ridKey);
                if (item != null) {
                    deleteItem(item);
                }
            }
        } else if (music.rid != 0) {
            KwLog.d("deleteDownloadAndPlayRecord", "deleteByRid");
            long ridKey = music.rid;
            count = DBUtils.deleteByRid(ridKey);
            DownloadedItem item = downloadedItems.get(ridKey);
            if (item != null) {
                deleteItem(item);
            }
        } else {
            count = -1;
            KwLog.d("deleteDownloadAndPlayRecord", "缺乏必要music参数");
        }
        // Reflects only the database deletion count, not whether the file or map entries were
        // removed.
        return count > 0;
    }

    public void removeMissingFiles() {
        KwLog.d("clearUnexistCacheFile", "list the db record  ");
        List<Music> musics = new ArrayList<Music>();
        // A snapshot list, so deleteDownloadAndPlayRecord can change the maps during the loop
        // without disturbing iteration.
        List<DownloadedItem> items = getSortedItems();
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Music music = new Music();
                music.filePath = items.get(i).getFilePath();
                music.rid = items.get(i).getRid();
                // Both path and rid are set, and because the path is non-empty the record is
                // deleted by file path.
                if (false == KwFileUtils.isFileExist(music.filePath)) {
                    deleteDownloadAndPlayRecord(music);
                }
            }
        }
    }

    public void deleteItem(DownloadedItem item) {
        // Maps and database row are changed only when KwFileUtils.deleteFile reports success;
        // otherwise the item stays everywhere.
        if (item != null && KwFileUtils.deleteFile(item.getFilePath())) {
            KwLog.info("DownloadWhenPlayMgr", "delete: "+item.getRid());
            downloadedItems.remove(item.getRid());
            ridByFilePath.remove(item.getFilePath());
            DBUtils.deleteByItem(item);
        }
    }

    /**
     * 清除内存项
     */
    public void clearItems() {
        // Clears only the rid-keyed item map; ridByFilePath keeps its entries.
        downloadedItems.clear();
    }


    @Override
    public List<Music> getDownloadAndPlayRecordList() {
        // New Music objects carrying only path and rid, oldest first; an empty list when nothing
        // is tracked.
        List<Music> musics = new ArrayList<Music>();
        List<DownloadedItem> items = getSortedItems();
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Music music = new Music();
                music.filePath = items.get(i).getFilePath();
                music.rid = items.get(i).getRid();
                musics.add(music);
            }
        }
        KwLog.info("DownloadWhenPlayMgr", " getDownloadAndPlayRecordList list the db record  musics.size():" + musics.size());
        return musics;
    }

    public void deleteUnCachedFiles() {
        KwLog.info("DownloadWhenPlayMgr", "deleteUnCachedFile");

        // listFiles returns null when the path is not a readable directory, which skips the scan
        // and logs zero files.
        String dataDir = DirUtils.getDirectory(7);
        File dir = new File(dataDir);
        File[] listFiles = dir.listFiles();
        int length = 0;
        int num = 0;
        if (listFiles != null && listFiles.length > 0) {
            length = listFiles.length;
            for (File f : listFiles) {
                String n = f.getName();
                String p = f.getAbsolutePath();
                // Queued when the name starts with cache_, the absolute path is not indexed and it
                // is not a .info file; for example an untracked cache_a.dat is queued,
                // cache_a.info is not.
                if (n.startsWith("cache_") && !ridByFilePath.containsKey(p) && !n.endsWith(".info")) {
                    KwLog.info("DownloadWhenPlayMgr", "deleteUnCachedFile: " + p);
                    // Files are only queued here; deletion happens later in
                    // PlayCacheCleaner.deleteCache.
                    PlayCacheCleaner.INSTANCE.addToDeleteList(p);
                    num++;
                }else if(f.length() == 0 && p.endsWith(".song")){
                    KwLog.info("DownloadWhenPlayMgr", " file length is null deleteUnCachedFile: " + p);
                    PlayCacheCleaner.INSTANCE.addToDeleteList(p);
                    num++;
                }
            }
        }
        KwLog.info("DownloadWhenPlayMgr", "deleteUnCachedFile 总共文件: " + length + " 需要删除的文件: " + num);

    }

    public List<DownloadedItem> getSortedItems() {
        // Copies the values, so callers get a list that later map changes do not alter.
        List<DownloadedItem> items = new ArrayList<>(downloadedItems.values());
        if (items.size() > 1) {
            Collections.sort(items, new Comparator() {
                @Override
                public int compare(Object l, Object r) {
                    DownloadedItem item_l = (DownloadedItem) l;
                    DownloadedItem item_r = (DownloadedItem) r;

                    // Ascending by time: times 30, 10, 20 sort to 10, 20, 30. Explicit comparisons
                    // avoid the overflow that subtracting longs into an int could cause, and equal
                    // times keep map order because Collections.sort is stable.
                    if (item_l.getTime() == item_r.getTime()) {
                        return 0;
                    } else if (item_l.getTime() > item_r.getTime()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return items;
    }
}
