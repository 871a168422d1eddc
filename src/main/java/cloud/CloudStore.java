/*
 * Defines the store that CloudRecentStore implements, which combines local queries for recent
 * plays, chapters and books with control of cloud sync.
 */
package cloud;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;

import java.util.List;

import service.BaseService;

public interface CloudStore extends BaseService {
    /**
     * A playing book keeps the cloud sync of recent plays running.
     */
    void setBookPlaying(boolean playing);

    void uploadRecent(RecentBean recentBean);

    void saveBook(BookBean bookBean);

    BookBean getBookOf(RecentBean recentBean);

    List<ChapterBean> getAllChapters();

    List<RecentBean> getAllRecents();

    List<ChapterBean> getChaptersByBookId(long bookId);

    List<ChapterBean> getChaptersAfter(ChapterBean chapterBean);

    List<RecentBean> getRecentsSince(long bookId);

    /**
     * CloudRecentStore sends the recent through its deletion path, not its upload path, and then
     * drops that book's recent chapters.
     */
    void syncRecent(RecentBean recentBean, CloudCallback cloudCallback);

    void saveChapter(ChapterBean chapterBean);

    void saveChapters(List<ChapterBean> chapters);

    /**
     * CloudRecentStore hands both arguments to replaceNowPlaying unchanged.
     */
    void updateChapters(List<ChapterBean> chapters, boolean needClear);
}
