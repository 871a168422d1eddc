package app.db;

import app.download.db2.DownloadTaskEntity;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;

import java.util.List;

public interface DownloadDbMgr {

	/**
	 * 获取已经下载完成的的书籍
	 */
	List<BookBean> getFinishedBooks();

	List<DownloadTaskEntity> getFinishedTasksByBook(long id);

	List<ChapterBean> getDownloadedChapters(long id);

	/**
	 * Deletes the chapter's tasks and reports whether any existed.
	 */
	boolean hasTaskForChapter(long chapterId);

	long saveDownloadTask(BookBean bookBean, ChapterBean chapterBean, DownloadTaskEntity task);

	ChapterBean getChapter(long chapterId);

	List<DownloadTaskEntity> getAllFinishedTasks();

	List<DownloadTaskEntity> getUnfinishedTasks();

	boolean deleteTask(DownloadTaskEntity task);

	/**
	 * Stores the task's current fields in its row and reports whether the row was found.
	 */
	boolean updateTask(DownloadTaskEntity task);

}
