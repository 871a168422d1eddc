package app.strategy;

import app.download2.CacheStrategy;
import app.download2.DownloadedItem;
import app.log.LogManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.setting.ISettingMgr;

import java.util.List;

/**
 * First in, first out play-cache eviction: while the cache holds more songs than the song limit,
 * or more bytes than a positive size limit (both from the settings), the oldest item goes.
 */
public class CacheStrategyImpl implements CacheStrategy {

    @Override
    public DownloadedItem pickItemToDelete(List<DownloadedItem> items) {
        // DownloadWhenPlayMgr hands the items sorted by time, oldest first.
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.get(0);
    }

    @Override
    public boolean hasDeletable(List<DownloadedItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        ISettingMgr settings = ModMgr.getSettingMgr();
        if (items.size() > settings.getPlayCacheSongCount()) {
            return true;
        }
        long limit = settings.getPlayCacheSize();
        if (limit <= 0) {
            return false;
        }
        long size = 0;
        for (DownloadedItem item : items) {
            size += item.getSize();
        }
        return size > limit;
    }

    @Override
    public void removeItem(DownloadedItem item) {
        LogManager.info("CacheStrategyImpl", "removed rid:" + item.getRid() + " size:" + item.getSize());
    }
}
