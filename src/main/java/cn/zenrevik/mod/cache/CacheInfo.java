/*
 * Groups several cache sources under one name, keeps a running size total as they are added, and
 * empties them all on clear(). The add and include methods extend a source list or set a flag,
 * most also add that source's current size to the total, and all return this so they chain after
 * construction. clear() handles directory paths first, then named CacheManager entries, then the
 * log, image and search-history flags, and finally custom CacheItem objects. The checked and
 * selectable flags are plain state for whoever shows the entry.
 */
package cn.zenrevik.mod.cache;

import androidx.annotation.NonNull;

import app.cache.CacheManager;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.messagemgr.MessageManager;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.SearchHistory;
import cn.zenrevik.kwmusiccar.KwApp;
import app.ui.facade.UiBridge;
import app.holder.SlotHolder;
import app.image.GlideCacheUtil;
import app.base.task.VolumeListener;
import app.log.LogManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import state.AppState;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CacheInfo implements ICache {
    private final String name;
    /**
     * items, names and paths stay null until their first add, and clear() skips a null list.
     */
    private List<CacheItem> items;

    private List<String> names;
    private List<String> paths;
    /**
     * Sum of the sizes captured when each source was added, so later changes on disk are not
     * reflected; setSize replaces it outright, and later adds sum on top of that value.
     */
    private long size;
    private boolean includeXlog;
    private boolean includeImageCache;
    private boolean includeSearchHistory;

    private boolean checked;
    private boolean selectable;

    public CacheInfo(String name) {
        this.name = name;
    }

    public CacheInfo addNames(String... names1) {
        if (names == null) {
            names = new ArrayList<>();
        }
        // Duplicates are neither filtered nor merged, so a name passed twice is stored and counted
        // twice.
        for (String str : names1) {
            size += CacheManager.getInstance().getTimestamp(str);
            names.add(str);
        }
        return this;
    }

    public CacheInfo addPaths(int... paths1) {
        if (paths == null) {
            paths = new ArrayList<>();
        }

        for (int i : paths1) {
            // Ids resolve through DirectoryUtils here but through DirUtils in addOtherPaths; both
            // store the resolved path in the same list.
            String dir = DirectoryUtils.getDirectory(i);
            size += FileUtils.getDirSize(dir);
            paths.add(dir);
        }
        return this;
    }

    public CacheInfo addItem(@NonNull CacheItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        size += item.size();
        items.add(item);
        return this;
    }

    @Override
    public void clear() {
        //文件缓存清理
        if (paths != null) {
            for (String path : paths) {
                // A path equal to DirectoryUtils id 2 first has the songs of the "download.finish"
                // list removed through the list manager; when that list is null the step is
                // skipped.
                if (Objects.equals(path, DirectoryUtils.getDirectory(2))) {
                    //下载管理
                    MusicList list = ModMgr.getSeldaTia().getList("download.finish");
                    if (list != null) {
                        ModMgr.getSeldaTia().deleteMusics("download.finish", list.toList());
                    }
                }
                if (Objects.equals(path, DirUtils.getDirectory(19))) {
                    AppState.getInstance().setState(1);
                }
                // Every path is emptied, whether or not one of the checks above matched.
                UiBridge.impl.clearDirectoryFiles(path);
            }
        }

        if (names != null) {
            for (String s : names) {
                // Named entries are not emptied inline; clearDirectoryFiles is registered with
                // CacheManager as the callback for each name.
                CacheManager.getInstance().registerListener(s, UiBridge.impl::clearDirectoryFiles);
                if ("ARTISTPIC_CACHE".equals(s)) {
                    LogManager.info("CacheInfo", "KwMessageID.MSG_CLEAR_CACHE");
                    MessageManager.getInstance().asyncNotify(SlotHolder.slotV, new MessageManager.Caller<VolumeListener>() {
                        @Override
                        public void call() {
                            ob.setVolume(0);
                        }
                    });
                }

            }
        }
        if (this.includeXlog) {
            DirectoryUtils.clearXlogDirs();
        }
        if (this.includeImageCache) {
            GlideCacheUtil.clearDiskCache(App.getApplication());
        }
        if (this.includeSearchHistory) {
            SearchHistory.clearSearchHistory();
        }
        if (this.items != null) {
            for (CacheItem cacheItem : this.items) {
                cacheItem.clear();
            }
        }
    }

    public CacheInfo includeImageCache() {
        includeImageCache = true;
        size += GlideCacheUtil.getCacheSize(KwApp.getInstance());
        return this;
    }

    public CacheInfo addOtherPaths(int... paths1) {
        if (paths == null) {
            paths = new ArrayList<>();
        }

        for (int i : paths1) {
            String dir = DirUtils.getDirectory(i);
            size += FileUtils.getDirSize(dir);
            paths.add(dir);
        }
        return this;
    }

    public CacheInfo includeXlog() {
        includeXlog = true;
        long size1 = DirectoryUtils.getFreeSpace(29, ".xlog");
        long size2 = DirectoryUtils.getFreeSpace(30, ".xlog");
        this.size += size1;
        this.size += size2;
        return this;
    }

    @Override
    public ICache setSize(long size) {
        this.size = size;
        return this;
    }

    public CacheInfo includeSearchHistory() {
        // Search history adds nothing to the size total.
        includeSearchHistory = true;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSize() {
        return size;
    }

    public ICache setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * An item's int size() is widened to long and read once in addItem; its clear() runs last in
     * CacheInfo.clear().
     */
    public interface CacheItem {
        void clear();

        int size();
    }
}
