/*
 * Contract for a chapter download manager: init loads the stored state, callers then request,
 * start, pause or delete tasks and look up finished books, chapters and tasks by chapter or book
 * id.
 */
package app.download6;

import app.download.db2.DownloadTaskEntity;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;

import java.util.List;

public interface DownloadManager {
	void init();
	
	List<BookBean> getBooks();
	
	DownloadTaskEntity getFinishedTask(long chapterId);
	DownloadTaskEntity getAnyTask(long chapterId);
	
	/**
	 * 根据 BookId 删除已完成的任务
	 */
	boolean deleteFinishedTasksByBookId(long bookId);
	
	boolean deleteTask(DownloadTaskEntity task);
	/**
	 * In the implementation shown, 1 selects finished, 2 unfinished and 3 all tasks.
	 */
	boolean deleteAllTasks(int taskTypes);
	
	/**
	 * 请求下载章节
	 */
	int requestDownload(BookBean bookBean, ChapterBean chapterBean, boolean showDialogForLongAudio);
	
	boolean pauseTask(DownloadTaskEntity downloadWork);
	
	void startQueuedTask(DownloadTaskEntity task, boolean resume);
	/**
	 * Unlike startQueuedTask, this runs a charge check using the given book and chapter before
	 * queueing the task.
	 */
	void startTask(DownloadTaskEntity task, boolean resume,
			BookBean bookBean, ChapterBean chapterBean);
	
	ChapterBean getChapterOfTask(DownloadTaskEntity task);
	List<ChapterBean> getBookChapters(long bookId);
	
	List<DownloadTaskEntity> getWaitingTasks();
}
