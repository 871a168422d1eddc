/*
 * Chooses the item with the smallest last-use time as the eviction victim, sorting the caller's
 * list in place; isOverLimit always returns false.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay.strategy;

import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadedItem;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.IDownloadWhenPlayStrategy;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Least Recently Used
 */
public class LRUStragey implements IDownloadWhenPlayStrategy {

    /**
     * Ascending by getLastUseTime; ties keep their prior order since the sort is stable.
     */
    private Comparator comparator = new Comparator<DownloadedItem>() {
        @Override
        public int compare(DownloadedItem lhs, DownloadedItem rhs) {
            long lhsTime = lhs.getLastUseTime();
            long rhsTime = rhs.getLastUseTime();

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
        // Null or empty list yields null; otherwise the caller's list stays sorted.
        if ((null != list) && (0 < list.size())) {
            Collections.sort(list, comparator);
            return list.get(0);
        }
        return null;
    }

    @Override
    public boolean isOverLimit(List<DownloadedItem> list) {
        return false;
    }

}
