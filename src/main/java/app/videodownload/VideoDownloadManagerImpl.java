/*
 * Queues video downloads and runs one at a time through the main download proxy, saving each state
 * change to the task store. load() fills the lists once: unfinished tasks go to waitingTasks,
 * finished ones to pendingTasks. startNextTask starts the first task still in the Waiting state
 * when runningCount is below 1, and startTask records the id the proxy returns. The delegate
 * matches each callback to currentTask by that id, updates sizes and state, and onFinish lowers
 * the count and starts the next waiting task.
 */
package app.videodownload;

import app.log.LogManager;
import app.videodb.VideoDownloadDao;
import app.videodb.VideoDownloadDaoImpl;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.unkeep.service.downloader.strategies.DownMVStrategy;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadManagerImpl implements VideoDownloadManager {

	/**
	 * Filled only with finished tasks by load().
	 */
	private List<DownloadTask> pendingTasks = new ArrayList<DownloadTask>();
	private List<DownloadTask> waitingTasks = new ArrayList<DownloadTask>();   // 等待下载的
	private DownloadTask currentTask;      // 当前正在下载的
	/**
	 * startNextTask refuses to start while this is 1 or more, so only one download runs.
	 */
	private int runningCount = 0;          // 正在下载的任务数，起任务时 +1 ，结束时 -1
	
	private VideoDownloadDao dataStore = new VideoDownloadDaoImpl();
	private volatile boolean started = false;
	

	private DownloadDelegate downloadDelegate = new DownloadDelegate() {

		@Override
		public void DownloadDelegate_Progress(int taskId, int type, int totalLen, int currentLen, float speed) {
			LogManager.info("VideoDownloadMgrImp", "DownloadDelegate_Progress: " + taskId + " type: " + type + " current: " + currentLen + " totalLen: " + totalLen);
			DownloadTask task = getCurrentTask();
			// Callbacks whose taskId is not the current task's are ignored.
			if (task.getTaskId() == taskId) {
				task.setTotalSize(totalLen);
				task.setCurrentSize(currentLen);
				dataStore.updateTask(task);
			}
		}

		@Override
		public void onFinish(int taskId, int type, ErrorCode err, String savePath, int filetype, ErrorExtraInfo extraInfo) {
			LogManager.info("VideoDownloadMgrImp", "DownloadDelegate_Finish: " + taskId + " type: " + type + " err: " + err + " savePath: " + savePath);
			DownloadTask task = getCurrentTask();
			if (task == null)
			    return;
		    if (task.getTaskId() == taskId) {
		        // Any code other than SUCCESS marks the task Failed.
		        if (err == ErrorCode.SUCCESS) {
		            task.setState(DownloadState.Finished);
		        } else {
		            task.setState(DownloadState.Failed);
		        }
		        dataStore.updateTask(task);
		        // Decremented before startNextTask so its running-count check lets the next task
		        // start.
		        runningCount--;
		        startNextTask();
		    }
		}

		@Override
		public void onStart(int taskId, int type, String url, String savePath, int totalLen, int currentLen, int filetype, DataSrc src, long fileSize, long timeStamp) {
			LogManager.info("VideoDownloadMgrImp", "DownloadDelegate_Start: " + taskId + " type: " + type + " url: " + url + " tempPath: " + savePath);
			DownloadTask task = getCurrentTask();
			if (task.getTaskId() == taskId) {
				task.setState(DownloadState.Downloading);
				task.setTotalSize(totalLen);
				task.setCurrentSize(currentLen);
				dataStore.updateTask(task);
			}
		}
	};
	
	private void onPreparing(DownloadTask currentTask) {
	}

	private void startTask(DownloadTask task) {
		
		// Counted before the proxy call.
		runningCount++;
		LogManager.info("VideoDownloadMgrImp", "startInnerTask " + task);
		// Always requested as VIDEO, with the stored quality converted through
		// MusicQuality.fromOrdinal.
		int taskId = MainService.getDownloadProxy().startDownload(DownloadTaskMapper.toMusic(task),
				DownloadProxy.DownType.VIDEO, MusicQuality.fromOrdinal(task.getQuality()),  
				downloadDelegate, null);
		
		currentTask = task;
		task.setTaskId(taskId);
		// No longer Waiting, so later startNextTask calls skip this task.
		currentTask.setState(DownloadState.Preparing);  // 等待回掉
		
		onPreparing(currentTask);
				
	}
	
	
	private void startNextTask() {
		LogManager.info("VideoDownloadMgrImp", "开始下一个任务");
		
		if (runningCount >= 1) {
			LogManager.info("VideoDownloadMgrImp", "已有正在下载的任务，等待");
			return;
		}
		
		// Takes the first Waiting task in list order; finished and failed tasks stay in the list
		// and are skipped by their state.
		for (DownloadTask task : waitingTasks) {
			if (task.getState() == DownloadState.Waiting) {
				startTask(task);
				break;
			}
		}
	}
	
	@Override
	public void load() {
		if (!started) {
			// Runs once per instance because started is set afterwards.
			waitingTasks.addAll(dataStore.getUnfinishedTasks());		
			pendingTasks.addAll(dataStore.getFinishedTasks());
			started = true;
		}
	}

	public String getVideoUrl(DownloadTask task) {
		if (task == null) {
			return null;
		}
		// Rebuilds the temp path the download strategy would use for this task's type and quality
		// and returns it only if that file exists.
		DownMVStrategy strategy = new DownMVStrategy();
		FinalDownloadTask callback = new FinalDownloadTask();
		// Type 1 maps to DOWNMV and every other type to VIDEO.
		callback.type = task.getType() == 1 ? DownloadProxy.DownType.DOWNMV : DownloadProxy.DownType.VIDEO;
		callback.music = DownloadTaskMapper.toMusic(task);
		// Any quality above FLUENT's ordinal maps to HIGHQUALITY, otherwise FLUENT.
		callback.quality = task.getQuality() > MusicQuality.FLUENT.ordinal() ? MusicQuality.HIGHQUALITY : MusicQuality.FLUENT;
		String path = strategy.createTempPath(callback);
		
		if (FileUtils.fileExists(path)) 
			return path;
		
		return null;
	}

    protected DownloadTask getCurrentTask() {
        return currentTask;
    }
}
