package cn.zenrevik.base.bean.video;

import java.io.Serializable;

/**
 * Serializable video entry; width, height and duration stay 0 until set.
 */
public class Video implements Serializable {

	private long id;
	private String title;
	private int width;
	private int height;
	private long updateTime;
	private int duration;
	private String artist;
	private String source;

	private String cover; // 封面图

	private String url; // 跳转链接

	private String playUrl; // 播放链接

	private String introUrl;

	private String category; // 类别

	private String tag; // 标签

	private String remark; // 备注说明
	
	private String thumb;
	
	/**
	 * Two Videos are equal when their ids match, whatever the other fields hold; ids default to 0,
	 * so two Videos with no id set compare equal. Null and other types are never equal.
	 */
	@Override
	public boolean equals(Object o) {
		return (o != null && o instanceof Video && ((Video)o).getId() == this.getId());
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDuration() {
		return duration;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public long getId() {
		return id;
	}

	public String getCover() {
		return cover;
	}

	public String getArtist() {
		return artist;
	}

	public String getSource() {
		return source;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setIntroUrl(String introUrl) {
		this.introUrl = introUrl;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	
	/**
	 * super.toString() gives the class name and hash, so two equal Videos can still print
	 * different prefixes.
	 */
	@Override
	public String toString() {
		return super.toString() + "[id: " + id + ",title " + title + ",source " + source + "]";
	}

}
