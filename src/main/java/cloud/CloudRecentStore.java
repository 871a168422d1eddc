/*
 * Provides the recent-play, chapter and book data of a singleton store. Reads and writes go to a
 * RecentDbMgr, and uploads and deletions are routed through CloudSync when sync is on.
 * setBookPlaying switches sync in this class and in CloudSync together. With sync off, every
 * change goes straight to the local database. Rows queued for the cloud are saved with type 3 for
 * an upload or type 2 for a deletion. When a pushRecents call succeeds, RecentCallback adds each
 * pushed book id to RecentIdManager.
 */
package cloud;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.RecentDbMgr;
import app.db.RecentDbMgrImpl;
import recent2.RecentIdManager;

public final class CloudRecentStore implements CloudStore {
    /**
     * Static but assigned by the constructor. It is declared before INSTANCE, so its null
     * initializer runs first and cannot overwrite the RecentDbMgrImpl that the constructor stores.
     */
    private static RecentDbMgr backend = null;
    private static final CloudStore INSTANCE = new CloudRecentStore();
    /**
     * Guards init, so CloudSync's observers are registered on the first call only.
     */
    private boolean started = false;
    /**
     * Mirrors the flag last passed to CloudSync. It starts false, and the constructor pushes that
     * false to CloudSync, so nothing syncs until setBookPlaying(true).
     */
    private boolean syncEnabled = false;

    @Override
    public BookBean getBookOf(RecentBean recentBean) {
        return backend.getBookOfRecent(recentBean);
    }

    private CloudRecentStore() {
        backend = new RecentDbMgrImpl();
        CloudSync.getInstance().setSyncEnabled(this.syncEnabled);
    }

    @Override
    public void init() {
        if (!this.started) {
            this.started = true;
            CloudSync.getInstance().registerObservers();
        }
    }

    public static CloudStore getInstance() {
        return INSTANCE;
    }

    @Override
    public List<ChapterBean> getChaptersByBookId(long bookId) {
        return backend.getRecentPlayChapters(bookId);
    }

    @Override
    public List<ChapterBean> getChaptersAfter(ChapterBean chapterBean) {
        return backend.getRecentChapters(chapterBean);
    }

    @Override
    public List<RecentBean> getRecentsSince(long bookId) {
        return backend.getRecentsByBook(bookId);
    }

    @Override
    public List<ChapterBean> getAllChapters() {
        return backend.getNowPlaying();
    }

    @Override
    public List<RecentBean> getAllRecents() {
        return backend.getRecentsByDefaultTypes();
    }

    @Override
    public void setBookPlaying(boolean playing) {
        this.syncEnabled = playing;
        CloudSync.getInstance().setSyncEnabled(playing);
    }

    @Override
    public void syncRecent(RecentBean recentBean, CloudCallback cloudCallback) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(recentBean);
        pushRecents(arrayList, cloudCallback);
        if (recentBean != null) {
            backend.deleteRecentPlayChapters(recentBean.bookId);
        }
    }

    @Override
    public void saveChapter(ChapterBean chapterBean) {
        backend.updateRecentPlayChapter(chapterBean);
    }

    @Override
    public void saveChapters(List<ChapterBean> chapters) {
        backend.updateRecentPlayChapters(chapters);
    }

    @Override
    public void updateChapters(List<ChapterBean> chapters, boolean needClear) {
        backend.replaceNowPlaying(chapters, needClear);
    }

    @Override
    public void uploadRecent(RecentBean recentBean) {
        if (this.syncEnabled) {
            backend.saveRecent(recentBean, 3);
            ArrayList arrayList = new ArrayList();
            arrayList.add(recentBean);
            CloudSync.getInstance().uploadRecents(arrayList, null);
            return;
        }
        backend.saveRecent(recentBean, 1);
    }

    @Override
    public void saveBook(BookBean bookBean) {
        // The delete runs first, so it cannot remove the row that saveBook writes.
        backend.deleteRecentBook(bookBean);
        backend.saveBook(bookBean);
    }

    /**
     * Wraps the caller's callback for pushRecents. setRecents must be called before a result
     * arrives, because onSuccess reads the pushed list from the recents field.
     */
    private class RecentCallback implements CloudCallback {
        private CloudCallback callback;
        private List<RecentBean> recents;

        public RecentCallback(CloudCallback cloudCallback) {
            this.callback = cloudCallback;
        }

        @Override
        public void onSuccess(List<RecentBean> recents, List<BookBean> books) {
            // The pushed list, not the recents argument, decides which ids go to RecentIdManager.
            // Ids are added as decimal strings, so bookId 42 becomes "42".
            List<RecentBean> pushed = this.recents;
            if (!(pushed == null || pushed.isEmpty())) {
                for (RecentBean recentBean : this.recents) {
                    RecentIdManager.getInstance().add(recentBean.bookId + "");
                }
            }
            CloudCallback cloudCallback = this.callback;
            if (cloudCallback != null) {
                cloudCallback.onSuccess(recents, books);
            }
        }

        @Override
        public void onFail(int code, String message) {
            CloudCallback cloudCallback = this.callback;
            if (cloudCallback != null) {
                cloudCallback.onFail(code, message);
            }
        }

        public void setRecents(List<RecentBean> recents) {
            this.recents = recents;
        }
    }

    /**
     * With sync on, rows are marked type 2 before the cloud delete, so a failure leaves them
     * queued and CloudSync deletes them locally on success. With sync off, they are deleted
     * locally and the callback fires synchronously with getAllRecents() and an empty book list.
     */
    public void pushRecents(List<RecentBean> list, CloudCallback cloudCallback) {
        RecentCallback recentCallback = new RecentCallback(cloudCallback);
        recentCallback.setRecents(list);
        if (this.syncEnabled) {
            backend.setRecentsType(list, 2);
            CloudSync.getInstance().deleteRecents(list, recentCallback);
            return;
        }
        backend.deleteRecentBeans(list);
        recentCallback.onSuccess(getAllRecents(), Collections.emptyList());
    }
}
