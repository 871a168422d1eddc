/*
 * Chooses the largest cached item as the eviction victim by sorting the caller's list in place,
 * biggest first; isOverLimit always returns false.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay.strategy;

import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadedItem;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.IDownloadWhenPlayStrategy;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * selects the biggest item first
 */
public class SizeFirstStrategy implements IDownloadWhenPlayStrategy {

    private Comparator comparator = new Comparator<DownloadedItem>() {
        @Override
        public int compare(DownloadedItem synMusicItem, DownloadedItem synMusicItem1) {
            long synMusicItemSize = synMusicItem.getSize();
            long synMusicItemSize1 = synMusicItem1.getSize();
            if (synMusicItemSize == synMusicItemSize1) {
                return 0;
            }
            // Reversed order: sizes 5 and 9 return 1, placing 9 before 5, so the head of the
            // sorted list is the largest.
            return synMusicItemSize < synMusicItemSize1 ? 1 : -1;
        }
    };

    @Override
    public DownloadedItem selectVictim(List<DownloadedItem> list) {
        // Null or empty list yields null; otherwise the caller's list is left sorted by descending
        // size.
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
