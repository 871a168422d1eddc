package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.util.StringUtils;

public class AlbumInfo extends BaseQukuItem {

    private String albumId = null; // 专辑id
    private long publishTime;
    private String artist; // 艺人
    private String subtitle2 = null; // 次标题
    private String pic = null; // 专辑图
    private String type = null;
    private String intro; // 介绍
    /**
     * -1 means never set, or set from text that did not parse.
     */
    private int sortOrder = -1; // 排序标志
    private int trackCount = -1;
    private boolean vip = false;
    private boolean free = false;
    private boolean hidden = false;
    private boolean onlineOnly; // 是否是在线专辑
    private String remark;

    private String language; //语言
    private String genre; //流派
    private String cover2; //封面
    private long releaseTime; //发行时间
    private String publisher; //发行公司
    private long duration; //总时长ms

    public int position;

    /**
     * Passes "album" as the base item type, then sets this class's own type field. The inherited
     * qukuItemType is not affected by setType.
     */
    public AlbumInfo() {
        super("album");
        setType("13");
    }

    public String getArtist() {
        return artist;
    }

    public String getLanguage() {
        return language;
    }

    public String getCover2() {
        return cover2;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isFree() {
        return free;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    /**
     * Falls back to -1 on bad input, e.g. "5" gives 5 while "abc" or an empty string gives -1.
     */
    public void setSortOrder(String sortOrder) {
        this.sortOrder = StringUtils.parseIntOrDefault(sortOrder, -1);
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    /**
     * This overload falls back to 0, not to the field's starting -1, so bad text reads as zero
     * tracks rather than unset.
     */
    public void setTrackCount(String trackCount) {
        this.trackCount = StringUtils.parseIntOrDefault(trackCount, 0);
    }

    public void setOnlineOnly(boolean onlineOnly) {
        this.onlineOnly = onlineOnly;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setCover2(String cover2) {
        this.cover2 = cover2;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Overrides the base setter and stores into subtitle2, so the inherited subtitle field stays
     * null for albums.
     */
    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle2 = subtitle;
    }

    public String getAlbumId() {
        return albumId;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getIntro() {
        return intro;
    }
}
