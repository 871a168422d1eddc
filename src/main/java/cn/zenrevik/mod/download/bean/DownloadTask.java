package cn.zenrevik.mod.download.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.mod.download.DownloadState;

/**
 * Mutable task record whose fields are read and written directly by callers.
 */
public class DownloadTask {
	public Music  music;
	public MusicQuality quality;
	public String	rate;
	public String 	format;
	public String category;
	public DownloadState state;
	public Object   param;
	public float       speed = 0.0f;
	public float  progress = 0.0f;
	public int	 id = -1;
	/** Time the finished download took, in milliseconds, and the download type it ran with. */
	public long downTime;
	public int downType;
	
	/**
	 * Progress and speed start at zero. The constructor repeats the field initialisers.
	 */
	public DownloadTask() {
		progress = 0.0f;
		speed = 0.0f;
	}
}
