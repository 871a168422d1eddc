/*
 * Download-manager callbacks: the outcome of adding a task (the Music, a result code and a path),
 * progress and state changes that hand over the whole DownloadTask, and list changes that carry a
 * count of finished work.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.mod.download.bean.DownloadTask;

public interface IDownloadMgrObserver extends IObserverBase {

	/**
	 * 下载任务添加结果
	 * @param resultCode : 添加结果码
	 */
	void IDownloadObserver_OnTaskAddResult(Music music, int resultCode,
			String path);

	/**
	 * 下载进度改变
	 */
	void IDownloadObserver_OnProgressChanged(DownloadTask task);

	/**
	 * 下载状态改变
	 */
	void IDownloadObserver_OnStateChanged(DownloadTask task);

	/**
	 * 下载列表改变
	 */
	void IDownloadObserver_OnListChanged(int finishedWork);
}
