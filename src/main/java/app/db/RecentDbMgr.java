/*
 * Lists the operations on recent books, recent play chapters and the now-playing queue that
 * RecentDbMgrImpl carries out over KwChangTing.db. Some inputs mean every row:
 * getRecentPlayChapters and deleteRecentPlayChapters with bookId -1, and getRecentChapters with a
 * null chapter. Recent types 1 and 3 are the ones getRecentsByBook and getRecentsByDefaultTypes
 * select.
 */
package app.db;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;

import java.util.Collection;
import java.util.List;

public interface RecentDbMgr {

	boolean deleteRecentBeans(List<RecentBean> recents);

	List<ChapterBean> getRecentPlayChapters(long bookId);

	List<ChapterBean> getRecentChapters(ChapterBean chapter);

	List<RecentBean> getRecentsByBook(long bookId);

	boolean updateRecentPlayChapter(ChapterBean chapter);

	boolean updateRecentPlayChapters(List<ChapterBean> chapters);

	boolean replaceNowPlaying(List<ChapterBean> chapters, boolean needClear);

	BookBean getBookOfRecent(RecentBean bean);

	boolean setRecentsType(List<RecentBean> moveToFavorites, int type);

	boolean deleteRecentPlayChapters(long bookId);

	boolean deleteRecentBook(BookBean bookBean);

	List<RecentBean> getRecentsByType(int type);

	boolean setRecentsDefaultType(Collection<RecentBean> books);

	boolean saveRecent(RecentBean book, int type);

	boolean clearRecents();

	List<ChapterBean> getNowPlaying();

	boolean saveBook(BookBean bookBean);

	List<RecentBean> getRecentsByDefaultTypes();

}
