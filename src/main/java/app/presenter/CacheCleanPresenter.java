/*
 * Presenter for a cache-cleaning screen. refresh builds a list of cache categories on a
 * KwThreadPool job and reports each category, plus a combined total, to the view. deleteCaches
 * clears the chosen categories on another job and then triggers a refresh. Results go back through
 * Subscribers handed to MessageBus, and each one checks getView() for null first. The loading and
 * deleting flags are set before a job starts and cleared from those Subscribers, so isLoading and
 * isDeleting report work in progress.
 */
package app.presenter;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.cache.CacheInfo;
import cn.zenrevik.mod.cache.ICache;

import app.callback2.CacheCallback;

import java.util.ArrayList;
import java.util.List;

import app.playback3.LocalMusicScanner;

import app.ui.facade.AppShell;
import app.ui.facade.UiBridge;
import app.message.MessageBus;
import app.log.LogManager;
import crashreport.CacheInfoAdapter;

public class CacheCleanPresenter extends WeakViewPresenter<CacheCallback> {
    private static final String TAG = "y";
    private boolean loading;
    private boolean deleting;


    /**
     * Runs on the job started by deleteCaches and clears the caches in list order. An exception
     * ends the loop but is caught, so the Subscriber at the end is still registered: deleting is
     * reset and a refresh runs even after a failure.
     */
    private void clearCacheList(List list) {
        boolean needScan = false;
        try {
            for (ICache cache : (List<ICache>) list) {
                cache.clear();
                // downloaded songs or audiobooks were removed, the local library has to be rescanned
                if ("已下载歌曲".equals(cache.getName()) || "已下载听书".equals(cache.getName())) {
                    needScan = true;
                }
            }
            LogManager.info(TAG,"[delete] needScan: " + needScan);
            // The rescan runs once after the loop, however many of the two download categories
            // matched.
            if (needScan) {
                LocalMusicScanner.getInstance().autoScanForced();
            }
        } catch (Exception e) {
            LogManager.errorWithThrowable(TAG, "delete error", e);
        }

        MessageBus.getInstance().addListener(new MessageBus.Subscriber() {
            @Override
            public void call() {
                CacheCleanPresenter.this.setDeleting(false);
                CacheCleanPresenter.this.refresh();
            }
        });
    }

    /**
     * Builds the categories in display order, and each addCacheInfo call also reports its category
     * at once. Example: if the categories' sizes are 10 and 20, the total is 30, and the combined
     * entry is inserted at index 0 after the sum, so it never counts itself.
     */
    private void loadCacheInfos() {
        final List<ICache> list = new ArrayList<>();
        CacheInfo songs = (new CacheInfo("已下载歌曲")).addPaths(2);
        CacheCleanPresenter.this.addCacheInfo(list, songs);
        CacheInfo info = (new CacheInfo("已下载听书")).addOtherPaths(19);
        CacheCleanPresenter.this.addCacheInfo(list, info);
        info = (new CacheInfo("试听")).addPaths(7).addOtherPaths(16);
        CacheCleanPresenter.this.addCacheInfo(list, info);
        info = (new CacheInfo("图片")).addPaths(17).addNames("ARTISTPIC_CACHE", "SMALLPIC_CACHE", "MVPIC_CACHE");

        AppShell shell = UiBridge.impl;
        // Image cache from the library joins the picture category only while the setting is on.
        if (shell.getCacheSettings().isGlideCacheEnabled()) {
            info.includeImageCache();
            LogManager.info(TAG ,"loadData add glide");
        }

        CacheCleanPresenter.this.addCacheInfo(list, info);
        info = (new CacheInfo("歌词")).addNames("LYRICS_CACHE");
        CacheCleanPresenter.this.addCacheInfo(list, info);
        info = (new CacheInfo("应用缓存")).addPaths(31, 26).addNames("SHIELD_CACHE", "QUKU_CACHE").includeSearchHistory();
        if (shell.getCacheSettings().isXLogEnabled()) {
            info.includeXlog();
            LogManager.info(TAG ,"loadData addXLog");
        }

        // CacheInfoAdapter is added as one more item of the app-cache category before that
        // category is added to the list.
        info.addItem(new CacheInfoAdapter());
        CacheCleanPresenter.this.addCacheInfo(list, info);

        long totalSize = 0L;

        for (ICache cache : list) {
            totalSize += cache.getSize();
        }

        info = (CacheInfo) (new CacheInfo("全部")).setSelectable(true).setSize(totalSize);
        // The total is copied into a final local because the anonymous Subscriber below can
        // capture only effectively final values.
        long finalVar = totalSize;
        list.add(0, info);
        MessageBus.getInstance().removeListener(new MessageBus.Subscriber() {
            @Override
            public void call() {
                setLoading(false);
                if (getView() != null) {
                    getView().onCacheListLoaded(list, finalVar);
                }
            }
        });
    }

    /**
     * The category is reported before it is appended, so onCacheAdded calls follow the order of
     * addCacheInfo calls.
     */
    public void addCacheInfo(List<ICache> list, CacheInfo info) {
        postCacheItem(info);
        list.add(info);
    }

    public void deleteCaches(final List<ICache> caches) {
        // A null or empty list only logs, and the deleting flag is left unchanged.
        if (caches != null && !caches.isEmpty()) {
            this.setDeleting(true);
           KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, () -> clearCacheList(caches));
        } else {
            LogManager.error(TAG,"delete but cache is null or empty");
        }

    }

    /**
     * Without a view nothing happens at all. With a view, onCacheCleared is called before the
     * reload starts.
     */
    public void refresh() {
        if(getView()!=null){
            getView().onCacheCleared();
            this.setLoading(true);
            KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, () -> loadCacheInfos());
        }
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    private void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }

    /**
     * The name and size are read inside call(), when the Subscriber runs, not when it is handed
     * over.
     */
    private void postCacheItem(final ICache cache) {
        MessageBus.getInstance().removeListener(new MessageBus.Subscriber() {
            @Override
            public void call() {
                if (getView() != null) {
                    getView().onCacheAdded(cache.getName(), cache.getSize());
                }
            }
        });
    }

    public boolean isLoading() {
        return this.loading;
    }

    public boolean isDeleting() {
        return this.deleting;
    }

}
