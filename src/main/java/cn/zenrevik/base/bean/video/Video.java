/*
 * Describes one video for the parsers and the player: id, title, size, duration, links, pictures,
 * owner, search context and play state. Identity rests on id alone, which equals, hashCode and the
 * hash part of toString all use, so videos with the same id collapse into one entry in sets and
 * maps. A few getters alias fields. getType and setType share source with getSource and setSource,
 * getName reads title, and getVid gives the id as text. getImg and getImageUrl fall back from img
 * to cover.
 */
package cn.zenrevik.base.bean.video;

import java.io.Serializable;

public class Video implements Serializable {

	/**
	 * The only field equals and hashCode read; changing it after the video has been put in a
	 * HashSet or used as a map key leaves it in the wrong bucket.
	 */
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
	
	@Override
	public boolean equals(Object o) {
		// Any two Video instances with the same id are equal, regardless of title or URLs and
		// including subclasses; two videos whose id was never set both have 0 and compare equal.
		return (o != null && o instanceof Video && ((Video)o).getId() == this.getId());
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits the way Long.hashCode does, which keeps the equals
		// contract. Example: id 4294967301 XOR (id >>> 32, which is 1) is 4294967300, and the int
		// cast keeps the low 32 bits, giving 4.
		return (int) (id ^ (id >>> 32));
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
	 * super.toString() gives the class name and hash, so two equal Videos print different
	 * prefixes only when their classes differ.
	 */
	@Override
	public String toString() {
		// Object.toString uses the overridden hashCode, so id 9, title "a" and source "7" print
		// cn.zenrevik.base.bean.video.Video@9[id: 9,title a,source 7].
		return super.toString() + "[id: " + id + ",title " + title + ",source " + source + "]";
	}

    // ---- Properties the video parsers and the player use ----

    private String userId;
    private String userName;
    private String userHeadPic;
    private int playCount;
    private int commentCount;
    private String img;
    private String rate;
    private String extra;
    private String quality;
    private long lastPlayTime;
    /**
     * Search context stored with a video found by search: keyword, category, language and region,
     * each null unless set.
     */
    private String searchKeyword;
    private String searchCategory;
    private String searchLanguage;
    private String searchRegion;

    /** Source type of the video (its source); "7" and "8" are resolved through a request before playing. */
    public String getType() {
        // source doubles as the type, so setType overwrites whatever setSource stored, and the
        // other way round.
        return source;
    }

    public void setType(String type) {
        this.source = type;
    }

    /** Same as getTitle(). */
    public String getName() {
        return title;
    }

    /** The video id as text, the key of the url request. */
    public String getVid() {
        // Never null; an unset id gives "0".
        return String.valueOf(id);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadPic() {
        return userHeadPic;
    }

    public void setUserHeadPic(String userHeadPic) {
        this.userHeadPic = userHeadPic;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /** The picture of the video, else its cover. */
    public String getImg() {
        // A null img falls back to cover, but an empty img string is returned as it is and does
        // not fall back.
        return img != null ? img : cover;
    }

    public String getImageUrl() {
        return getImg();
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** Name of the quality the video plays in; null until one is chosen. */
    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    /** Where playback stopped last time, in ms. */
    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public String getSearchCategory() {
        return searchCategory;
    }

    public void setSearchCategory(String searchCategory) {
        this.searchCategory = searchCategory;
    }

    public String getSearchLanguage() {
        return searchLanguage;
    }

    public void setSearchLanguage(String searchLanguage) {
        this.searchLanguage = searchLanguage;
    }

    public String getSearchRegion() {
        return searchRegion;
    }

    public void setSearchRegion(String searchRegion) {
        this.searchRegion = searchRegion;
    }
}
