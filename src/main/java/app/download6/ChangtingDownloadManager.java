/*
 * Manages chapter download tasks in two in-memory maps keyed by chapter id, one for pending and
 * one for finished tasks, filled from a database store in init and written back on each change. A
 * request first passes an asynchronous charge check through ChargeUtil; only then is the task
 * saved and queued. startNextTask hands one Waiting task at a time to DownloadUtils, and
 * downloadingCount and currentTask track it. The downloader callbacks update currentTask, move it
 * to finishedTasks on success and start the next Waiting task. A network listener pauses pending
 * tasks when the network is lost and queues them again when it returns.
 */
package app.download6;

import app.charge.AbstractChapterCharge;
import app.db.DownloadDbMgr;
import app.db.DownloadDbMgrImpl;
import app.download.db2.DownloadTaskEntity;
import app.download4.CacheFiles;
import app.event.EmptyPlayerListener;
import app.log.LogManager;
import app.message.MessageBus;
import app.message.MessageType;
import daldaro.ChapterListCallback;
import prefs.Prefs;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.RequestThrottle;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.changtingkit.core.play.download.DownloadType;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.DownloadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangtingDownloadManager extends DownloadDelegate implements DownloadManager {
	
	/**
	 * Created in init; most methods use it without a null check, so calls made before init throw
	 * NullPointerException, and only getBooks guards against that.
	 */
	private DownloadDbMgr dbStore;
	
	/**
	 * Filled by loadTasks and by onFinish on success; a chapter id is a key in at most one map
	 * once onFinish has moved it.
	 */
	private Map<Long, DownloadTaskEntity> finishedTasks = new HashMap<Long, DownloadTaskEntity>();
	/**
	 * Holds Waiting, Downloading, Paused and Failed tasks; a failed download stays here because
	 * onFinish removes the entry only on success.
	 */
	private Map<Long, DownloadTaskEntity> pendingTasks = new HashMap<Long, DownloadTaskEntity>();
	
	/**
	 * Raised in startInnerTask and lowered in stopInnerTask and onFinish; compared with
	 * MAX_DOWNLOAD_TASK_COUNT to allow a single active download.
	 */
	private int downloadingCount = 0;
	/**
	 * The task last handed to the downloader; each callback ignores events while it is null or
	 * while its localId does not match the callback's id.
	 */
	private DownloadTaskEntity currentTask = null;
	
	private boolean allPaused = false;
	
	/**
	 * Marks every pending task that is not Downloading as Waiting, including Paused and Failed
	 * ones, and persists each one. It then starts at most one of them. The network listener passes
	 * false, so only a caller that passes true clears allPaused.
	 */
	public final boolean startAllTasks(boolean resume) {
		LogManager.debug(TAG, "下载：startAllTasks");
		if (resume) {
			allPaused = false;
		}
		for (DownloadTaskEntity node2 : pendingTasks.values()) {
			if (node2.state != DownloadState.Downloading) {
				node2.state = DownloadState.Waiting;
				notifyTaskUpdated(node2);
			}
		}
		startNextTask();
		return true;
	}
	
	/**
	 * The count is checked and raised under lock. The returned downloader id is stored in
	 * task.localId, and later callbacks are matched against it. When the slot is taken, the task
	 * keeps its state and waits for a later startNextTask.
	 */
	private void startInnerTask(DownloadTaskEntity task) {
		synchronized (lock) {
			if (downloadingCount < MAX_DOWNLOAD_TASK_COUNT) {
				LogManager.debug(TAG, "向缓存模块发消息开始下载,当前章节：" + task.chapterId);
				Music song = new Music();
				song.sourceType = 5;
				song.rid = task.chapterId;
				song.bookId = task.bookId;
				song.timestamp = task.createTime;
				song.downLinkInfo = task.extraUrl;
				song.playLinkInfo = task.extraInfo;
				task.localId = DownloadUtils.getInstance(DownloadProxy.DownGroup.CHANGTING)
						.addTask(song, DownloadProxy.DownType.SONG, MusicQuality.FLUENT, this, null);
				
				currentTask = task;
				downloadingCount++;
				task.state = DownloadState.Downloading;
				notifyTaskUpdated(task);
			} else {
				LogManager.info(TAG, "[startInnerTask] 已有正在下载的任务，等待");
			}
		}
	}
	
	/**
	 * The unlocked early check only avoids the loop; startInnerTask checks again under lock. The
	 * task picked is the first Waiting one in HashMap iteration order, which is not the order of
	 * the requests.
	 */
	private void startNextTask() {
		LogManager.debug(TAG, "开始下一个下载任务");
		if (downloadingCount >= MAX_DOWNLOAD_TASK_COUNT) {
			LogManager.info(TAG, "已有正在下载的任务，等得");
			return;
		}
		
		for (DownloadTaskEntity node : pendingTasks.values()) {
			if (node.state == DownloadState.Waiting) {
				startInnerTask(node);
				break;
			}
		}
	}
	
	/**
	 * Acts only on the task that is both currentTask (matched by localId) and Downloading. For any
	 * other task it does nothing, so the count is never lowered for a download that was never
	 * started.
	 */
	private void stopInnerTask(DownloadTaskEntity task) {
		if ((currentTask != null && task.localId == currentTask.localId)
				&& task.state == DownloadState.Downloading) {
			LogManager.debug(TAG, "向缓存模块发消息停止缓存,当前章节：" + task.chapterId);
			DownloadUtils.removeTask(task.localId);
			decreaseDownloadingCount();
			currentTask = null;
		}
	}
	
	/**
	 * The task joins pendingTasks only when saveDownloadTask returns a positive id. Otherwise it
	 * is dropped: nothing is queued and the Prefs counter is not raised.
	 */
	private void enqueueChapter(BookBean book, ChapterBean chapter) {
		DownloadTaskEntity task = createWaitingTask(book, chapter);
		long taskId = dbStore.saveDownloadTask(book, chapter, task);
		if (taskId > 0) {
			task.taskId = taskId;
			pendingTasks.put(task.chapterId, task);
			startNextTask();
			addDownloadCount(1);
		}
	}
	
	private void decreaseDownloadingCount() {
		synchronized (lock) {
			downloadingCount--;
			LogManager.info(TAG, "[decreaseDownloadingCount] after downloadingCount--："
					+ downloadingCount);
		}
	}
	
	/**
	 * For each task: stops it if it is the active download, removes it from both maps and deletes
	 * its file at filePath. A null or empty list does nothing.
	 */
	private void removeTasksFromStore(List<DownloadTaskEntity> taskList) {
		if (taskList != null && taskList.size() > 0) {
			for (DownloadTaskEntity node : taskList) {
				long chapterId = node.chapterId;
				if (pendingTasks.containsKey(chapterId)) {
					stopInnerTask(node);
					pendingTasks.remove(chapterId);
				}
				if (finishedTasks.containsKey(chapterId)) {
					finishedTasks.remove(chapterId);
				}
				dbStore.hasTaskForChapter(node.chapterId);
				FileUtils.deleteFile(node.filePath);
			}
		}
	}
	
	/**
	 * Copies the ids, timestamp and link info from the book and chapter and starts progress at 0.
	 * taskId stays unset until enqueueChapter stores the id returned by the database.
	 */
	private DownloadTaskEntity buildTask(BookBean book, ChapterBean chapter,
			DownloadState state) {
		DownloadTaskEntity task = new DownloadTaskEntity();
		task.bookId = book.mBookId;
		task.chapterId = chapter.mRid;
		task.state = state;
		task.progress = 0;
		task.type = DownloadType.Download;
		task.createTime = chapter.mTimestamp;
		task.extraUrl = chapter.mDownLinkInfo;
		task.extraInfo = chapter.mPlayLinkInfo;
		return task;
	}
	
	/**
	 * A Failed task keeps its state. Any other task becomes Paused, so startNextTask skips it
	 * until startAllTasks, startTask or startQueuedTask sets it back to Waiting.
	 */
	private final void pauseInner(DownloadTaskEntity task) {
		if (task.state != DownloadState.Failed) {
			stopInnerTask(task);
			task.state = DownloadState.Paused;
			notifyTaskUpdated(task);
		}
	}
	
	/**
	 * Both lists are keyed by chapterId, so a chapter id that appears twice in one list keeps its
	 * last entry. The loaded tasks are not started here.
	 */
	private void loadTasks() {
		List<DownloadTaskEntity> finished = dbStore.getAllFinishedTasks();
		if (finished != null && finished.size() > 0) {
			for (DownloadTaskEntity task : finished) {
				finishedTasks.put(task.chapterId, task);
			}
		}
		
		List<DownloadTaskEntity> pending = dbStore.getUnfinishedTasks();
		if (pending != null && pending.size() > 0) {
			for (DownloadTaskEntity task : pending) {
				pendingTasks.put(task.chapterId, task);
			}
		}
	}
	
	/**
	 * When the network is lost, every pending task is paused. When it returns,
	 * startAllTasks(false) requeues them and starts one, and allPaused is left as it is.
	 */
	private EmptyPlayerListener networkListener = new EmptyPlayerListener() {
		@Override
		public void updateState(boolean hasNetwork, boolean qualityChanged) {
			if (!hasNetwork) {
				pauseAllTasks();
			} else {
				startAllTasks(false);
			}
		}
	};
	
	private boolean hasFinishedTask(long chapterId) {
		return finishedTasks.containsKey(chapterId);
	}
	
	private boolean hasFinishedTaskAlt(long chapterId) {
		return finishedTasks.containsKey(chapterId);
	}
	
	/**
	 * True when the chapter id is a key in either map; getChapterOfTask relies on it.
	 */
	private boolean hasTask(DownloadTaskEntity task) {
		return pendingTasks.containsKey(task.chapterId)
				|| finishedTasks.containsKey(task.chapterId);
	}
	
	private DownloadTaskEntity createWaitingTask(BookBean book, ChapterBean chapter) {
		return buildTask(book, chapter, DownloadState.Waiting);
	}
	
	private static final String TAG = "CTDownloadMgr";
	/**
	 * A value of one means a single download at a time, which is why one currentTask field is
	 * enough to match every callback.
	 */
	private static final int MAX_DOWNLOAD_TASK_COUNT = 1;
	/**
	 * Guards the changes to downloadingCount in startInnerTask and decreaseDownloadingCount.
	 */
	private final Object lock = new Object();
	
	/**
	 * Returns early, with no database write and no dispatch, whenever RequestThrottle refuses the
	 * call for this key and the 500 ms value. A burst of progress callbacks therefore persists
	 * only the calls the throttle lets through.
	 */
	private void notifyProgressChanged(DownloadTaskEntity task) {
		if (!RequestThrottle.getInstance().allowRequest ("KEY_PROGRESS_CHANGED_INTERVAL", 500L)) {
			LogManager.warn(TAG, "notifyProgressChanged too much");
			return;
		}
		boolean updated = dbStore.updateTask(task);
		LogManager.info(TAG, task.chapterId + "task updated " + updated);
		MessageBus.getInstance().unsubscribe(MessageType.CHANGTING_DOWNLOAD, new MessageBus.TypedCallback<ChapterListCallback>() {
			@Override
			public void call() {
				ob.onItemUpdated(task);
			}
		});
	}

	/**
	 * Not throttled, so each state change is written to the store and dispatched, unlike progress
	 * updates.
	 */
	private void notifyTaskUpdated(final DownloadTaskEntity task) {
		boolean updated = dbStore.updateTask(task);
		LogManager.info(TAG, task.chapterId + "task updated " + updated);
		MessageBus.getInstance().unsubscribe(MessageType.CHANGTING_DOWNLOAD, new MessageBus.TypedCallback<ChapterListCallback>() {
			@Override
			public void call() {
				ob.onItemRemoved(task);
			}
		});
	}
	
	/**
	 * Maps a charge or download error code to a status and message, starting from status -4.
	 * NOCOPYRIGHT and the default case keep -4. For example, NO_NETWORK gives -11 with 网络异常, and
	 * VIP, SONG_VIP and ALBUM_VIP all give -5.
	 */
	private void notifyChargeResult(final ChapterBean chapter,
			PlayDelegate.ErrorCode error) {
		String str = "";
		int status = -4;
		switch (error) {
			case SUCCESS:
				status = 100;
				str = "下载成功";
				break;
			case NETWORK_ERROR_SYLALIA:
				status = 101;
				str = "获取歌曲链接失败";
				break;
			case IO_ERROR:
				status = 102;
				str = "本地读写错误";
				break;
			case NO_SDCARD:
				status = 103;
				str = "SD卡异常";
				break;
			case NETWORK_ERROR_DOWNERR:
				str = "网络异常";
				status = -11;
				break;
			case NO_NETWORK:
				str = "网络异常";
				status = -11;
				break;
			case NOCOPYRIGHT:
				str = "没有版权";
				break;
			case VIP:
				str = "需要购买vip";
				status = -5;
				break;
			case SONG_VIP:
				str = "需要购买vip";
				status = -5;
				break;
			case ALBUM_VIP:
				str = "需要购买vip";
				status = -5;
				break;
			case SONG:
				status = -6;
				str = "需要购买单章";
				break;
			case ALBUM:
				status = -7;
				str = "需要购买整本书";
				break;
			case NO_SPACE:
				status = 105;
				str = "SD卡存储空间已满";
				break;
			case ONLYWIFI:
				status = 106;
				str = "仅WIFI状态可下载";
				break;
			case OTHERDOWNERR:
				status = 107;
				str = "其他未知下载错误";
				break;
			default:
				str = "unknow";
				break;
		}
		
		// Copies are needed because the anonymous callback can capture only effectively final
		// locals, and status and str are reassigned in the switch.
		final int statusCopy = status;
		final String msgCopy = str;

		MessageBus.getInstance().subscribe(MessageType.CHANGTING_DOWNLOAD, new MessageBus.TypedCallback<ChapterListCallback>() {
			@Override
			public void call() {
				ob.onChapterFailed(chapter, statusCopy, msgCopy);
			}
		});
	}
	
	/**
	 * Read-modify-write of a counter in the download-changting Prefs file; with 4 stored and a
	 * count of 1, it writes 5.
	 */
	private void addDownloadCount(int count) {
		int cureCount = Prefs.getInt(
				"download-changting",
				"download_add_count", 0);
		Prefs.putInt("download-changting",
				"download_add_count", cureCount + count, true);
	}
	
	@Override
	public void DownloadDelegate_Progress(int taskId, int quality,
			int totalLen, int current, float rate) {
		LogManager.info(TAG, "downloadDelegate_Progress curTask " + taskId + " totalLen: " + totalLen + ", current: " + current);
		if (currentTask != null
				&& currentTask.localId == taskId) {
			if (totalLen != 0) {
				// Multiplying by 1.0f avoids integer division; for current 250 and totalLen 1000,
				// integer division would give 0, but this gives 0.25. When totalLen is 0, the old
				// progress is kept but the notify still happens.
				currentTask.progress = current * 1.0f / totalLen;
			}
			notifyProgressChanged(currentTask);
		}
	}
	
	@Override
	public void onStart(int ret, int taskId, String fileName,
			String fileAddress, int fileSize, int offset, int duration,
			DataSrc form, long rate, long fileTotalLength) {
		LogManager.info(TAG, "DownloadDelegate_Start tempPath: " + fileAddress);
		if (currentTask == null) {
			return;
		}
		// Path and size are stored on currentTask whenever one exists, before any id check. The
		// unthrottled update below runs only when ret matches its localId.
		currentTask.filePath = fileAddress;
		currentTask.fileSize = fileSize;
		
		notifyProgressChanged(currentTask);
		if (currentTask != null
				&& currentTask.localId == ret) {
			notifyTaskUpdated(currentTask);
		}
	}

	@Override
	public void onFinish(int ret, int taskId, ErrorCode process,
			String tempPath, int checkRet, ErrorExtraInfo id) {
		LogManager.info(TAG, "DownloadDelegate_Finish curTask " + ret + " savePath: " + tempPath);
		// Matches on ret rather than taskId. The slot is freed first, then the final path is
		// recorded.
		if (currentTask != null
				&& currentTask.localId == ret) {
			decreaseDownloadingCount();
			currentTask.filePath = tempPath;

			notifyProgressChanged(currentTask);

			// On success the task becomes Finished with progress 1 and moves from pendingTasks to
			// finishedTasks. Any other code marks it Failed and leaves it pending, and the code is
			// kept in param.
			if (process == ErrorCode.SUCCESS) {
				currentTask.state = DownloadState.Finished;
				currentTask.progress = 1;
				
				finishedTasks.put(currentTask.chapterId, currentTask);
				pendingTasks.remove(currentTask.chapterId);
			} else {
				currentTask.state = DownloadState.Failed;
			}
			
			currentTask.param = process;
			notifyTaskUpdated(currentTask);
			
			// Cleared before startNextTask so that, if no task is Waiting, later callbacks with
			// this id are ignored.
			currentTask = null;
			
			startNextTask();
		}
	}
	
	@Override
	public void init() {
		// Registers the network listener, then creates the store, then loads tasks; loadTasks
		// needs dbStore, so these two steps must stay in this order.
		MessageBus.getInstance().post(MessageType.NETWORK_STATE, networkListener);
		dbStore = new DownloadDbMgrImpl();
		loadTasks();
	}
	
	@Override
	public DownloadTaskEntity getAnyTask(long chapterId) {
		// The pending map is checked first, so a chapter present in both maps returns its pending
		// task.
		DownloadTaskEntity task = pendingTasks.get(chapterId);
		if (task == null) {
			task = finishedTasks.get(chapterId);
		}
		return task;
	}
	
	@Override
	public DownloadTaskEntity getFinishedTask(long chapterId) {
		return finishedTasks.get(chapterId);
	}
	
	@Override
	public boolean deleteFinishedTasksByBookId(long bookId) {
		LogManager.debug(TAG, "下载：deleteFinishedTaskByBookId");
		// The list comes from the database, not the maps; removeTasksFromStore removes matching
		// map entries and deletes their files. Returns false when the store returns null or an
		// empty list.
		final List<DownloadTaskEntity> list = dbStore.getFinishedTasksByBook(bookId);
		if (list != null && !list.isEmpty()) {
			removeTasksFromStore(list);
			MessageBus.getInstance().subscribe(MessageType.CHANGTING_DOWNLOAD, new MessageBus.TypedCallback<ChapterListCallback>() {
				@Override
				public void call() {
					ob.onItemsLoaded(list);
				}
			});
			return true;
		}
		return false;
	}
	
	@Override
	public final void startTask(final DownloadTaskEntity task,
			boolean resume, final BookBean book, final ChapterBean chapter) {
		LogManager.debug(TAG, "下载：startTask");
		if (resume) {
			allPaused = false;
		}
		
		// An existing audio file marks the task Finished right away, with no charge check and no
		// download.
		if (FileUtils.fileExists(task.filePath) 
				&& CacheFiles.isAudioFile(task.filePath)) {
			task.state = DownloadState.Finished;
			notifyTaskUpdated(task);
			return;
		}
		
		// The charge check is asynchronous. On success, the timestamp and link info are refreshed
		// from the first returned chapter, the task is set to Waiting and persisted, and the next
		// task is started. onStart reports NETWORK_ERROR, which has no case in notifyChargeResult
		// and so yields status -4 with the unknow message.
		ChargeUtil.checkCharge(new AbstractChapterCharge(book, chapter) {
			@Override
			public void onError(PlayDelegate.ErrorCode error) {
				notifyChargeResult(chapter, error);
				LogManager.info(TAG, "playByPay");
			}
			@Override
			public void onSuccess(List<ChapterBean> list) {
				LogManager.info(TAG, "resume");
				task.type = DownloadType.Download;
				task.state = DownloadState.Waiting;
				if (list != null && !list.isEmpty()) {
					task.createTime = list.get(0).mTimestamp;
					task.extraUrl = list.get(0).mDownLinkInfo;
					task.extraInfo = list.get(0).mPlayLinkInfo;
				}
				notifyChargeResult(chapter, PlayDelegate.ErrorCode.SUCCESS);
				notifyTaskUpdated(task);
				startNextTask();
			}
			@Override
			public void onChaptersReady(List<ChapterBean> list) {
				LogManager.info(TAG, "batchDownNeedVip");
			}
			@Override
			public void onStart() {
				LogManager.info(TAG, "netFailed");
				notifyChargeResult(chapter, PlayDelegate.ErrorCode.NETWORK_ERROR);
			}
		});
	}
	
	/**
	 * Same file shortcut as startTask, but with no charge check; the download uses the link info
	 * already stored on the task.
	 */
	@Override
	public final void startQueuedTask(DownloadTaskEntity task,
			boolean resume) {
		LogManager.debug(TAG, "下载：startTask");
		if (resume) {
			allPaused = false;
		}
		
		if (FileUtils.fileExists(task.filePath) 
				&& CacheFiles.isAudioFile(task.filePath)) {
			task.state = DownloadState.Finished;
			notifyTaskUpdated(task);
			return;
		}
		
		task.type = DownloadType.Download;
		task.state = DownloadState.Waiting;
		notifyTaskUpdated(task);
		startNextTask();
	}
	
	@Override
	public final boolean pauseTask(DownloadTaskEntity task) {
		LogManager.debug(TAG, "下载：pauseTask");
		// startNextTask runs after pausing so another Waiting task can take the freed slot.
		pauseInner(task);
		startNextTask();
		return true;
	}
	
	/**
	 * No startNextTask here: every pending task that is not Failed becomes Paused, so no pending
	 * task is left Waiting to start.
	 */
	public final boolean pauseAllTasks() {
		LogManager.debug(TAG, "下载：pauseAllTasks");
		for (DownloadTaskEntity node : pendingTasks.values()) {
			pauseInner(node);
		}
		return true;
	}
	
	/**
	 * Returns -100 when the chapter is already finished and -102 when it is already pending.
	 * Otherwise it returns 0, which only means the charge check has started; the task is queued
	 * later in onSuccess.
	 */
	@Override
	public int requestDownload(final BookBean book,
			final ChapterBean chapter,
			boolean useLongAudioTip) {
		if (hasFinishedTask(chapter.mRid)) {
			return -100;
		}

		if (pendingTasks.containsKey(chapter.mRid)) {
			return -102;
		}

		ChargeUtil.checkCharge(new AbstractChapterCharge(book, chapter) {
			@Override
			public void onError(PlayDelegate.ErrorCode error) {
				notifyChargeResult(chapter, error);
				LogManager.info(TAG, "playByPay");
			}
			@Override
			public void onSuccess(List<ChapterBean> list) {
				LogManager.info(TAG, "resume");
				notifyChargeResult(chapter, PlayDelegate.ErrorCode.SUCCESS);
				enqueueChapter(book, chapter);
			}
			@Override
			public void onChaptersReady(List<ChapterBean> list) {
				LogManager.info(TAG, "batchDownNeedVip");
			}
			@Override
			public void onStart() {
				LogManager.info(TAG, "netFailed");
			}
		});
		return 0;
	}
	
	@Override
	public final boolean deleteTask(final DownloadTaskEntity task) {
		LogManager.debug(TAG, "下载：deleteTask");
		// A null task returns false; otherwise the result is true when the chapter id was found in
		// either map.
		if (task == null) {
			LogManager.warn(TAG, "[deleteTask] task is null");
			return false;
		}
		
		long chapterId = task.chapterId;
		boolean deleted = false;
		
		if (finishedTasks.containsKey(chapterId)) {
			finishedTasks.remove(chapterId);
			deleted = true;
		}

		// Only removing a pending task stops a running download and starts the next one; the file
		// is deleted only when a map entry was found.
		if (pendingTasks.containsKey(chapterId)) {
			stopInnerTask(task);
			pendingTasks.remove(chapterId);
			startNextTask();
			deleted = true;
		}

		dbStore.hasTaskForChapter(task.chapterId);
		
		if (deleted) {
			FileUtils.deleteFile(task.filePath);
			MessageBus.getInstance().subscribe(MessageType.CHANGTING_DOWNLOAD, new MessageBus.TypedCallback<ChapterListCallback>() {
				@Override
				public void call() {
					ob.onItemAdded(task);
				}
			});
		}
		
		return deleted;
	}
	
	@Override
	public final boolean deleteAllTasks(int taskTypes) {
		LogManager.debug(TAG, "下载：deleteAllTasks");
		
		// A taskTypes value other than 1, 2 or 3 leaves this list empty; the empty list is still
		// dispatched and true is still returned.
		final List<DownloadTaskEntity> toDelete = new ArrayList<DownloadTaskEntity>();
		
		// 1: 已完成，2: 未完成，3: 全部
		switch (taskTypes) {
			case 1:
				toDelete.addAll(finishedTasks.values());
				break;
			case 2:
				toDelete.addAll(pendingTasks.values());
				break;
			case 3:
				toDelete.addAll(pendingTasks.values());
				toDelete.addAll(finishedTasks.values());
				break;
			default:
				break;
		}
		
		removeTasksFromStore(toDelete);
		
		MessageBus.getInstance().subscribe(MessageType.CHANGTING_DOWNLOAD, new MessageBus.TypedCallback<ChapterListCallback>() {
			@Override
			public void call() {
				ob.onItemsLoaded(toDelete);
			}
		});
		
		// With type 1 the pending tasks remain, so this may start one of them.
		startNextTask();
		
		return true;
	}
	
	@Override
	public ChapterBean getChapterOfTask(DownloadTaskEntity task) {
		// Returns null for a task whose chapter id is in neither map, without asking the store.
		if (hasTask(task)) {
			return dbStore.getChapter(task.chapterId);
		}
		return null;
	}
	
	@Override
	public List<BookBean> getBooks() {
		// Returns null until init has created dbStore.
		if (dbStore != null) {
			return dbStore.getFinishedBooks();
		}
		return null;
	}
	
	@Override
	public List<ChapterBean> getBookChapters(long bookId) {
		return dbStore.getDownloadedChapters(bookId);
	}
	
	@Override
	public List<DownloadTaskEntity> getWaitingTasks() {
		// A new list holding every pending task in any state, in HashMap order. Changing the list
		// does not change the map, but the task objects are the same ones the manager updates.
		List<DownloadTaskEntity> list = new ArrayList<DownloadTaskEntity>(pendingTasks.values());
		return list;
	}

}
