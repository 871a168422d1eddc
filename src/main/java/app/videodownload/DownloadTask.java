/*
 * Mutable record of one download: a media id, name, type, quality, state and byte progress, plus a
 * key/value map for data tied to the kind of task. The protected constructor leaves creation to
 * same-package code such as DownloadTaskMapper, which fills it from a database row or a Video.
 * VideoDownloadManagerImpl later sets taskId, state and sizes as the download proceeds.
 */
package app.videodownload;

import cn.zenrevik.mod.download.DownloadState;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载任务
 */
public class DownloadTask {

	/** 临时任务ID, 用于识别多线程回调 */
	private int taskId;
	
	/**
	 * Distinct from taskId: this comes from the stored "id" column or the Video id, while taskId
	 * is the value returned when a download is started.
	 */
	private long mediaId;    // 任务的标识 id
	private String name;

	
	/** 1: MV, 2: 视频 */
	private int type;

	/** 清晰度 */
	private int quality;
	
	/**
	 * Null until a setter is called.
	 */
	private DownloadState state;
	
	/** 总数据量 */
	private int totalSize;
	
	/**
	 * Updated from download start and progress callbacks together with totalSize.
	 */
	private int currentSize;
	
	/** 与具体类型的任务相关的数据存储 */
	private Map<String, Object> extra = new HashMap<String, Object>();

	
	/** Creates are all behind the scene **/
	protected DownloadTask() {}
	

    /**
     * Returns null when the key is absent or its value is not a String, for example a number
     * stored through putExtra.
     */
    public String getExtraString(String key) {
        Object value = extra.get(key);
        if (value instanceof String)
            return (String)value;
        return null;
    }

	public int getCurrentSize() {
		return currentSize;
	}


	public long getMediaId() {
		return mediaId;
	}


	public String getName() {
		return name;
	}


	public int getQuality() {
		return quality;
	}


	public DownloadState getState() {
		return state;
	}

    public int getTaskId() {
        return taskId;
    }


	public int getTotalSize() {
		return totalSize;
	}


	public int getType() {
		return type;
	}

	public void putExtra(String key, Object value) {
		// Accepts any value, so getExtraString may later return null for this key.
		this.extra.put(key, value);
	}

	public void putStringExtra(String key, String value) {
		this.extra.put(key, value);
	}
	
	public void setCurrentSize(int currentSize) {
		this.currentSize = currentSize;
	}


	public void setMediaId(long mediaId) {
		this.mediaId = mediaId;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setStateFromCode(int state) {
		// Converts a stored integer code through DownloadState.fromCode.
		this.state = DownloadState.fromCode(state);
	}
	
	public void setState(DownloadState state) {
		this.state = state;
	}


	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}


	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}


	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// extra is printed with the map's own toString.
		return "VideoDownloadTask{" +
				"taskId=" + taskId +
				", id=" + mediaId +
				", name='" + name + '\'' +
				", type=" + type +
				", quality=" + quality +
				", state=" + state +
				", totalSize=" + totalSize +
				", currentSize=" + currentSize +
				", extra=" + extra +
				'}';
	}
}
