/*
 * Carries a keyword, song name and artist for the music search request. Whichever of them are set,
 * the request log is tagged as a search subtype in ALL mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 搜索音乐
 */
public class SearchMusicParam extends BaseParam {
	private String key;//关键字
	/**
	 * Song name; like key and artist, it is null until its setter is called and has no checks.
	 */
	private String songName;
	private String artist;//艺人名称

	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		CgiSubType subType = CgiSubType.SEARCH;
		subType.setMode(new CgiSearchMode("ALL"));
		return new CgiRequestLog.Properties(subType);
	}

	public String getArtist() {
		return artist;
	}

	/**
	 * 获取搜索关键字
	 */
	public String getKey() {
		return key;
	}

	/**
	 * 获取歌名
	 */
	public String getSongName() {
		return songName;
	}

	/**
	 * 设置歌手名
	 */
	public void setArtist(String artist) {
		this.artist = artist;
	}

	/**
	 * 设置搜索关键字
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 设置歌名
	 */
	public void setSongName(String songName) {
		this.songName = songName;
	}
}
