/*
 * Keeps an in-memory copy of the play-cache database rows and serves it as a music source.
 * playCacheItems maps each item's key to the item, and filePathMap maps its file path to that key.
 * insert, the delete methods and reload keep both maps in step with DownloadDBUtils. getInstance
 * builds the single instance, loads the maps, queues untracked files with CacheCleanerImpl and
 * drops rows whose file is gone. runStrategy passes the time-sorted list to the CacheStrategy, and
 * deleteItemAndFile removes the file, both map entries, the database row and the strategy's record
 * of each picked item.
 */
package app.download2;

import android.text.TextUtils;

import app.log.LogManager;
import app.download.db.DownloadDBUtils;
import app.music.MusicSource;
import app.strategy.CacheStrategyImpl;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadWhenPlayMgr implements DownloadCacheApi, MusicSource {
    private CacheStrategy cacheStrategy = new CacheStrategyImpl();
    // key = DownloadedItem.getKey(), value = DownloadedItem
    private Map<String, DownloadedItem> playCacheItems = new HashMap<>();
    // key = file path, value = DownloadedItem.getKey()
    private Map<String, String> filePathMap = new HashMap<>();
    private static DownloadWhenPlayMgr instance;

    /**
     * The method is synchronized so that only one instance is built. The order matters:
     * deleteUncachedFiles judges a cache_ file untracked by looking it up in filePathMap. If the
     * maps were not loaded first, every cache file would be queued for deletion.
     */
    public static synchronized DownloadCacheApi getInstance() {
        if (instance == null) {
            instance = new DownloadWhenPlayMgr();
            DownloadDBUtils.list(instance.playCacheItems, instance.filePathMap);
            LogManager.info("DownloadWhenPlayMgr",
                    "测试缓存策略 playCacheItems size:" + instance.playCacheItems.size());
            instance.deleteUncachedFiles();
            instance.clearUnexistingFiles();

        }
        return instance;
    }

    /**
     * A cached music on trial (isTryListen) gets the KEY_TYPE_CACHED key; all others get
     * KEY_TYPE_DEFAULT. A null music gives an empty key that matches nothing.
     */
    private String cacheKey(Music music) {
        if (music == null) {
            return "";
        }
        if (music.isTryListen() && music.ext3) {
            return DownloadedItem.buildKey(music.rid, DownloadedItem.KEY_TYPE_CACHED);

        } else {
            return DownloadedItem.buildKey(music.rid, DownloadedItem.KEY_TYPE_DEFAULT);
        }
    }

    /**
     * Re-sorts on each call, so runStrategy's loop condition sees the maps as they stand after the
     * previous deletion.
     */
    private boolean hasStrategyAndItems() {
        return cacheStrategy != null && cacheStrategy.hasDeletable(getSortedItems());
    }

    /**
     * Builds Music objects, in ascending time order, for items whose order equals targetOrder,
     * whose useCount is not 4 (the KEY_TYPE_CACHED value) and whose file is on disk. Fields are
     * read through the getters that DownloadedItem's play-controller setters fill: format gives
     * tryStartTime, bitrate gives tryStopTime, status gives duration and cached gives ext3.
     */
    @Override
    public List<Music> getMusicList(int targetOrder) {
        List<Music> list = new ArrayList<>();
        List<DownloadedItem> items = getSortedItems();
        if(items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Music music = new Music();
                int useCount = items.get(i).getUseCount();
                int order = items.get(i).getOrder();
                String filePath = items.get(i).getFilePath();
                // Example: for targetOrder 3, with two order-3 items whose useCount is 3 and 4,
                // only the first is listed, and only if its file exists.
                if(useCount != 4 && targetOrder == order && FileUtils.fileExists(filePath)) {
                    music.filePath = filePath;
                    music.rid = items.get(i).getRid();
                    music.tryStartTime = items.get(i).getFormat();
                    music.tryStopTime = items.get(i).getBitrate();
                    music.fileSize = items.get(i).getSize();
                    String sign = items.get(i).getSign();
                    music.setSign(sign, "");
                    music.setCreateTime(items.get(i).getLastUse());
                    music.name = items.get(i).getFileName();
                    music.setPayFlag(SafeMathUtils.parseIntValue(items.get(i).getMd5()));
                    music.nplay = items.get(i).getLyricPath();
                    music.setPayTagIndex(items.get(i).getPicUrl());
                    music.overseasPay = items.get(i).getPlayMode();
                    music.overseasNplay = items.get(i).getExtra();
                    music.artist = items.get(i).getArtistName();
                    music.album = items.get(i).getSongName();
                    music.duration = items.get(i).getStatus();
                    music.ext3 = items.get(i).isCached();
                    music.tpay = items.get(i).getVersion();
                    music.sourceType = items.get(i).getOrder();
                    music.setBitrate(items.get(i).getQuality(), "");
                    list.add(music);
                }
            }
        }
        LogManager.info("DownloadWhenPlayMgr", " getDownloadAndPlayRecordList list the db record  musics.size():" + list.size());
        return list;
    }


    /**
     * Deletes one item at a time while the strategy still reports a deletable item, re-sorting
     * after each delete so the next pick sees the current cache. It stops when the strategy picks
     * nothing or when a delete leaves the key in playCacheItems. deleteItemAndFile removes the key
     * only after the file delete succeeds, so without that check a file that cannot be deleted
     * would be picked forever.
     */
    @Override
    public void runStrategy() {
        final CacheStrategy strategy = cacheStrategy;
        if (strategy == null) {
            LogManager.warn("DownloadWhenPlayMgr", "strategy is null");
            return;
        }

        List<DownloadedItem> items = getSortedItems();
        while (hasStrategyAndItems()) {
            DownloadedItem toBeDeleted = strategy.pickItemToDelete(items);
            if (toBeDeleted == null) {
                break;
            }
            deleteItem(toBeDeleted);
            if (playCacheItems.containsKey(toBeDeleted.getKey())) {
                LogManager.warn("DownloadWhenPlayMgr", "delete fail:" + toBeDeleted.getFilePath());
                break;
            }
            items = getSortedItems();
        }
    }


    /**
     * If the key is already in memory, only the database row is updated, from the stored item and
     * the new one; the stored item itself is not replaced. A new key is written to the database
     * and added to both maps only when DownloadDBUtils.insert returns 0. Any other result is
     * logged and leaves the maps unchanged.
     */
    @Override
    public void insert(DownloadedItem item) {
        LogManager.info("DownloadWhenPlayMgr", "测试缓存策略 insert item FilePath:" + item.getFilePath()+ " rid:"+item.getRid()+",sign:"+item.getSign()+"---"+playCacheItems.size());
        if (playCacheItems.containsKey(item.getKey())) {
            if (DownloadDBUtils.update(playCacheItems.get(item.getKey()), item) <= 0) {
                LogManager.warn("DownloadWhenPlayMgr", "update fail:" + item);
            }
        } else {
            long rowId = DownloadDBUtils.insert(item);
            LogManager.info("DownloadWhenPlayMgr", "insert item不存在，插入 insert result:" + rowId);
            if (0 == rowId) {
                playCacheItems.put(item.getKey(), item);
                filePathMap.put(item.getFilePath(), item.getKey());
                LogManager.debug("DownloadWhenPlayMgr", "insert success: filePathMap Size:" + filePathMap.size());
            } else {
                LogManager.info("DownloadWhenPlayMgr", "insert fail:" + item);
            }
        }
        // Once the key is tracked, the file leaves CacheCleanerImpl's delete queue, so a file
        // queued as untracked at startup is not deleted after it has been recorded.
        if (playCacheItems.containsKey(item.getKey())) {
            CacheCleanerImpl.INSTANCE.removeNeedDelete(item.getFilePath());
        }
        // Eviction runs after the insert when getStorageLimit is zero or below, when the path is
        // empty, or when the path ends in .dat; in any other case this insert does not evict.
        if (FileUtils.getStorageLimit() <= 0 || TextUtils.isEmpty(item.getFilePath())
                || item.getFilePath().endsWith(".dat")) {
            runStrategy();
        }
    }



    /**
     * Differs from getMusicList in four ways. It skips items whose useCount is 3 (the
     * KEY_TYPE_DEFAULT value) instead of 4. It does not check that the file exists. It sets no
     * bitrate. It passes a name string instead of an empty one as setSign's second argument.
     */
    @Override
    public List<Music> getMusicListForPage(int targetOrder) {
        List<Music> list = new ArrayList<Music>();
        List<DownloadedItem> items = getSortedItems();
        if(items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Music music = new Music();
                int useCount = items.get(i).getUseCount();
                int order = items.get(i).getOrder();
                if(useCount != 3 && targetOrder == order) {
                    music.filePath = items.get(i).getFilePath();
                    music.rid = items.get(i).getRid();
                    music.tryStartTime = items.get(i).getFormat();
                    music.tryStopTime = items.get(i).getBitrate();
                    music.fileSize = items.get(i).getSize();
                    String sign = items.get(i).getSign();
                    music.setSign(sign, "getDownloadAndPlayRecordListTry");
                    music.setCreateTime(items.get(i).getLastUse());
                    music.name = items.get(i).getFileName();
                    music.setPayFlag(SafeMathUtils.parseIntValue(items.get(i).getMd5()));
                    music.nplay = items.get(i).getLyricPath();
                    music.setPayTagIndex(items.get(i).getPicUrl());
                    music.overseasPay = items.get(i).getPlayMode();
                    music.overseasNplay = items.get(i).getExtra();
                    music.artist = items.get(i).getArtistName();
                    music.album = items.get(i).getSongName();
                    music.duration = items.get(i).getStatus();
                    music.ext3 = items.get(i).isCached();
                    music.tpay = items.get(i).getVersion();
                    music.sourceType = items.get(i).getOrder();
                    list.add(music);
                }
            }
        }
        LogManager.info("DownloadWhenPlayMgr", " getDownloadAndPlayRecordList list the db record  musics.size():" + list.size());
        return list;

    }

    /**
     * Returns true only when a database row, an in-memory item and the file on disk all exist. A
     * music with a filePath is checked by path: the database count, then filePathMap, then
     * playCacheItems. Otherwise it is checked by rid: the database count and the cacheKey entry in
     * playCacheItems, whose file path is then tested. A music with neither path nor rid gives
     * false. Example: a path counted once in the database but missing from filePathMap returns
     * false without touching the disk.
     */
    @Override
    public boolean isCached(Music music) {
        String filePath = "";
        boolean exists = true;
        // Starts at 1 and is set to 0 or -1 when a lookup fails; only a positive value reaches the
        // file check.
        long countRecord = 1L;
        if (!TextUtils.isEmpty(music.filePath)) {
            filePath = music.filePath;
            long dbCount = DownloadDBUtils.queryByFilepath(filePath);
            String key = filePathMap.get(filePath);
            if(key != null && dbCount > 0L) {
                DownloadedItem item = playCacheItems.get(key);
                if(item == null) {
                    countRecord = 0;
                }
            } else {
                countRecord = 0;
            }
            LogManager.info("DownloadWhenPlayMgr", StringUtils.format("checkMusicDownloadAndPlayRecord checkByFilepath filePath:%s count:%s", filePath, countRecord));
        } else {
            long ridValue = music.rid;
            if (0 != ridValue) {
                Long rid = Long.valueOf(ridValue);
                long dbCount = DownloadDBUtils.queryByRid(rid);
                DownloadedItem item = playCacheItems.get(cacheKey(music));
                if(item != null && dbCount > 0L) {
                    filePath = item.getFilePath();
                } else {
                    countRecord = 0;
                }
                LogManager.info("checkMusicDownloadAndPlayRecord", StringUtils.format("checkByRid rid:%s count:%s", rid, countRecord));
            } else {
                countRecord = -1L;
                LogManager.error("checkMusicDownloadAndPlayRecord", "缺乏必要music参数");
            }
        }
        if (countRecord <= 0L) {
            return false;
        }

        if(!FileUtils.fileExists(filePath)) {
            exists = false;
        }

        return exists;
    }

    /**
     * Lists every item in ascending time order, whatever its useCount, order or file state. It
     * also copies the refrain bounds, but sets no source type, duration or ext3.
     */
    @Override
    public List<Music> getAllMusic() {
        List<Music> arrayList = new ArrayList<Music>();
        List<DownloadedItem> items = getSortedItems();
        if (items != null && !items.isEmpty()) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Music music = new Music();
                music.filePath = items.get(i).getFilePath();
                music.rid = items.get(i).getRid();
                music.tryStartTime = items.get(i).getFormat();
                music.tryStopTime = items.get(i).getBitrate();
                music.refrainStart = items.get(i).getRefrainStart();
                music.refrainEnd = items.get(i).getRefrainEnd();
                LogManager.info("DownloadWhenPlayMgr", " getDownloadAndPlayRecordList refrainend:" +items.get(i).getRefrainStart());
                music.fileSize = items.get(i).getSize();
                String sign = items.get(i).getSign();
                music.setSign(sign, "");
                music.setCreateTime(items.get(i).getLastUse());
                music.name = items.get(i).getFileName();
                music.setPayFlag(SafeMathUtils.parseIntValue(items.get(i).getMd5()));
                music.nplay = items.get(i).getLyricPath();
                music.setPayTagIndex(items.get(i).getPicUrl());
                music.setBitrate(items.get(i).getQuality(), "");
                arrayList.add(music);
            }
        }

        LogManager.info("DownloadWhenPlayMgr", " getDownloadAndPlayRecordList list the db record  musics.size():" + arrayList.size());
        return arrayList;

    }

    /**
     * Refills the maps of the static instance through DownloadDBUtils.list. getInstance must have
     * run first, since the static field is read directly.
     */
    @Override
    public void reload() {
        DownloadWhenPlayMgr instance = DownloadWhenPlayMgr.instance;
        DownloadDBUtils.list(instance.playCacheItems, instance.filePathMap);
    }

    /**
     * Drops the record of each item whose file is missing. It walks the copied list from
     * getSortedItems, so deleteItem can remove map entries during the loop. The Music built for
     * each item carries only the path and rid that deleteRecord dispatches on.
     */
    public void clearUnexistingFiles() {
        LogManager.error("clearUnexistCacheFile", "list the db record  ");
        ArrayList<Music> musics = new ArrayList<Music>();
        List<DownloadedItem> items = getSortedItems();
        if(items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Music music = new Music();
                music.filePath = items.get(i).getFilePath();
                music.rid = items.get(i).getRid();
                if (!FileUtils.fileExists(music.filePath)) {
                    deleteRecord(music, items.get(i));
                }
            }
        }
    }

    /**
     * Deletes the database rows by file path when the music has one, otherwise by rid, then
     * removes the matching in-memory item through deleteItem. The rid branch finds the item by
     * downloadedItem's key, so downloadedItem must be non-null there; the path branch ignores it.
     * Returns true when the database delete reports more than zero rows; a music with neither path
     * nor rid returns false.
     */
    public boolean deleteRecord(Music music, DownloadedItem downloadedItem) {
        long result = -1;
        if (!TextUtils.isEmpty(music.filePath)) {
            LogManager.error("deleteDownloadAndPlayRecord", "deleteByFilepath");
            String filePath = music.filePath;
            result = DownloadDBUtils.deleteByFilepath(filePath);
            String key = filePathMap.get(filePath);
            if (key != null) {
                DownloadedItem item = playCacheItems.get(key);
                if (item != null) {
                    deleteItem(item);
                }
            }
        } else if (0 != music.rid) {
            LogManager.error("deleteDownloadAndPlayRecord", "deleteByRid");
            result = DownloadDBUtils.deleteByRid(music.rid);
            DownloadedItem item = playCacheItems.get(downloadedItem.getKey());
            if (item != null) {
                deleteItem(item);
            }
        } else {
            LogManager.error("deleteDownloadAndPlayRecord", "缺乏必要music参数");
        }

        return result > 0;
    }

    public void deleteItem(DownloadedItem downloadedItem) {
        deleteItemAndFile(downloadedItem, true);
    }

    /**
     * Every step after the file delete runs only if FileUtils.deleteFile reports success. On
     * failure the item stays in both maps, in the database and in the strategy, which is what
     * runStrategy checks in order to stop. A .dat file also has its info file removed. The flag
     * goes unchanged to DownloadDBUtils.delete.
     */
    public void deleteItemAndFile(DownloadedItem downloadedItem, boolean flag) {
        if (downloadedItem == null) {
            return;
        }

        String filePath = downloadedItem.getFilePath();

        if (FileUtils.deleteFile(filePath)) {
            LogManager.info("DownloadWhenPlayMgr", "delete: " + downloadedItem.getRid()+",sign:"+ downloadedItem.getSign());
            if (DownCacheMgr.isDatFile(filePath)) {
                DownCacheMgr.deleteInfoFile(filePath);
                LogManager.info("DownloadWhenPlayMgr", "删除data 文件 info 一块删除");
            }
            playCacheItems.remove(downloadedItem.getKey());
            filePathMap.remove(filePath);
            DownloadDBUtils.delete(downloadedItem, flag);
            if (cacheStrategy != null) {
                cacheStrategy.removeItem(downloadedItem);
            }
        }
    }

    /**
     * Only queues files with CacheCleanerImpl; deleteUnusedFiles deletes them later. It queues
     * cache_ files that filePathMap does not track, except .info files, and empty .song files even
     * when tracked. Lookups use the absolute path, so stored paths must use that same form to
     * count as tracked. listFiles returns null for a missing directory, and then nothing is
     * queued.
     */
    public void deleteUncachedFiles() {
        LogManager.info("DownloadWhenPlayMgr", "deleteUnCachedFile");
        int total = 0;
        int delete = 0;
        String playCacheDir = DirectoryUtils.getDirectory(7);
        File dirFile = new File(playCacheDir);
        File[] files = dirFile.listFiles();
        if (files != null && files.length > 0) {
            total = files.length;
            for (File file : files) {
                String fileName = file.getName();
                String filePath = file.getAbsolutePath();
                // Example: an untracked cache_1.dat is queued, while cache_1.info is not.
                if (fileName.startsWith("cache_") && !filePathMap.containsKey(filePath)
                    && !fileName.endsWith(".info")) {
                    LogManager.info("DownloadWhenPlayMgr", "deleteUnCachedFile: " + filePath);
                    CacheCleanerImpl.INSTANCE.addNeedDelete(filePath);
                    delete++;
                } else if(file.length() == 0 && filePath.endsWith(".song")){ // 缺陷.song 文件
                    LogManager.info("DownloadWhenPlayMgr", " file length is null deleteUnCachedFile: " + filePath);
                    CacheCleanerImpl.INSTANCE.addNeedDelete(filePath);
                    delete++;
                }
            }
        }


        LogManager.info("DownloadWhenPlayMgr", "deleteUnCachedFile 总共文件: " + total + " 需要删除的文件: " + delete);
    }

    /**
     * Returns a new list of the cached items sorted by time, oldest first, so callers may change
     * the maps while walking it. Comparing with == and > instead of subtracting keeps long values
     * from overflowing the int result. Example: times 30, 10 and 20 give 10, 20, 30. Any exception
     * yields null, which the Music-building loops check before use.
     */
    public List<DownloadedItem> getSortedItems() {
        List<DownloadedItem> list = null;
        try {
            list = new ArrayList<>(playCacheItems.values());
            if (list.size() > 1) {
                Collections.sort(list, new Comparator<Object>() {
                    @Override
                    public int compare(Object obj1, Object obj2) {
                        DownloadedItem downloadedItem1 = (DownloadedItem) obj1;
                        DownloadedItem downloadedItem2 = (DownloadedItem) obj2;
                        if (downloadedItem1.getTime() == downloadedItem2.getTime()) {
                            return 0;
                        }
                        return downloadedItem1.getTime() > downloadedItem2.getTime() ? 1 : -1;
                    }
                });
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }


}
