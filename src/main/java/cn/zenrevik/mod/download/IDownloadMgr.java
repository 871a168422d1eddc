/*
 * Contract of the music download module: callers queue songs at a chosen quality, start, pause and
 * delete single tasks or all of them, and read the task list and the finished songs. It extends
 * IModuleBase, so the module's lifecycle runs through init and release. The int constants are
 * result codes in two bands: 0 and -1 to -11 in one, 100 to 108 in the other.
 */
package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.unkeep.core.modulemgr.IModuleBase;

import java.util.List;

public interface IDownloadMgr extends IModuleBase{
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_TASK_DOWNLOADING = -1;
	public static final int CODE_TASK_DOWNLOADED = -2;
	public static final int CODE_MUSIC_ERROR = -3; 
	public static final int CODE_NOT_FREE = -4; 
	public static final int CODE_NEED_VIP = -5;
	public static final int CODE_NEED_SING_SONG = -6;
	public static final int CODE_NEED_ALBUM = -7;
	public static final int CODE_ERROR_INVALID = -8;
	public static final int CODE_NOT_ENOUGH = -9;
	public static final int CODE_FETCH_SOURCE_FAILD = -10;
	public static final int CODE_NET_ERROR = -11;
	
	/**
	 * This band starts at 100, so no code here can clash with the 0 to -11 band;
	 * CODE_DOWNLOAD_SUCCESS (100) and CODE_SUCCESS (0) are different values.
	 */
	public static final int CODE_DOWNLOAD_SUCCESS = 100;
	public static final int CODE_SYLALIA_FAILD = 101;
	public static final int CODE_IO_ERROR = 102;
	public static final int CODE_NO_SDCARD = 103;
	public static final int CODE_LIMIT_SPACE = 104;
	public static final int CODE_NO_SPACE = 105;
	public static final int CODE_ONLIY_WIFI = 106;
	public static final int CODE_DOWN_ERROR_OTHER = 107;
	public static final int CODE_DOWN_ERROR_COPYRIGHT_LOCATION = 108;

	/**
	 * 添加一组下载任务，只有任务列表中第一首歌会立刻开始下载，其它的歌曲会在后台排队等待下载
	 * @param musics
	 * @param quality
	 */
	public void addTasks(List<Music> musics, MusicQuality quality);
	
	/**
	 * 添加一个任务，如果可以，该任务会立刻下载
	 * @param music
	 * @param quality
	 * @param bImmediately
	 */
	public void addTask(Music music, MusicQuality quality, boolean bImmediately);
	
	/**
	 * 获取所有下载任务，包括正在下载和已暂停的
	 */
	public List<DownloadTask> getAllTasks();
	
	/**
	 * 开始下载一个任务
	 * @param task
	 * @param bImmediately 是否立即开始该任务
	 */
	public void startTask(DownloadTask task, boolean bImmediately);
	
	/**
	 * 暂停一个任务
	 * @param task
	 */
	public boolean pauseTask(DownloadTask task);
	
	/**
	 * 开始所有任务
	 */
	public boolean startAllTasks(boolean bAfterWaiting);
	
	/**
	 * 暂停所有任务
	 */
	public boolean pauseAllTasks();
	
	/**
	 * 删除一个任务
	 * @param task
	 */
	public boolean deleteTask(DownloadTask task);
	
	/**
	 * 删除全部任务
	 */
	public boolean deleteAllTasks();
	
	public int getTaskCount();
	
	
	/**
	 * 获取已完成下载情况的歌曲
	 */
	public MusicList getFinishedList();

	/**
	 * Lifecycle methods from IModuleBase, restated in this interface.
	 */
	@Override
	public void init();

	@Override
	public void release();
	  
}
