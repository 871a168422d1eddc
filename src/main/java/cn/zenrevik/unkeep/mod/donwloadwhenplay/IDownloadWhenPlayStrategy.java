package cn.zenrevik.unkeep.mod.donwloadwhenplay;

import java.util.List;

/**
 * Eviction policy: isOverLimit is checked again after each victim is removed.
 */
public interface IDownloadWhenPlayStrategy {
    /**
     * 判断缓存对象的状态是否超过阈值
     *
     * @param cacheItems 缓存对象
     * @return true - 需要进行清理
     */
    boolean isOverLimit(List<DownloadedItem> cacheItems);

    /**
     * 选出一个需要清理的缓存对象
     *
     * @param items 缓存对象
     * @return 需要清理的对象
     */
    DownloadedItem selectVictim(List<DownloadedItem> items);
}
