/*
 * Evicts cached play items oldest-created first: selectVictim sorts the caller's list in place by
 * creation time and returns its head. isOverLimit compares the list length, then the cache
 * directory's size, against limits from the setting manager.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay.strategy;

import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadedItem;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.IDownloadWhenPlayStrategy;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * first in first out
 */
public class FIFOStrategy implements IDownloadWhenPlayStrategy {

    /**
     * Ascending by getTime; equal times keep their prior order because Collections.sort is stable.
     */
    private Comparator comparator = new Comparator<DownloadedItem>() {
        @Override
        public int compare(DownloadedItem lhs, DownloadedItem rhs) {
            long lhsTime = lhs.getTime();
            long rhsTime = rhs.getTime();

            if (lhsTime == rhsTime) {
                return 0;
            } else if (lhsTime < rhsTime) {
                return -1;
            } else {
                return 1;
            }
        }
    };

    @Override
    public DownloadedItem selectVictim(List<DownloadedItem> list) {
        if ((null != list) && (0 < list.size())) {
            // Sorting changes the caller's list; a null or empty list yields null.
            Collections.sort(list, comparator);
            return list.get(0);
        }
        return null;
    }

    @Override
    public boolean isOverLimit(List<DownloadedItem> list) {
        // The count is checked first; e.g. limit 50 with 51 items is over without measuring the
        // directory.
        int songLimit = ModMgr.getSettingMgr().getPlayCacheSongCount();

        if (null != list && list.size() > songLimit) {
            return true;
        } else {
            long limit = ModMgr.getSettingMgr().getPlayCacheSize();
            // A size limit of 0 or less skips the size check; if measuring the directory throws,
            // the result is false.
            if (limit > 0) {
                String path = DirUtils.getDirectory(7);
                File file = new File(path);
                try {
                    long fileSize = KwFileUtils.getDirSize(file);
                    if (ModMgr.getSettingMgr().getPlayCacheSize() < fileSize) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
