package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * A song list of the VIP zone: id, title, cover, the entry type ("songlist", ...), the number of
 * songs and when it was last changed.
 */
public class VipSongListInfo extends BaseQukuItem {
    private String title;
    private String type;
    private long musicCount;
    private long absTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        setName(title);
    }

    public void setPic(String pic) {
        setImage(pic);
        setCover(pic);
    }

    public void setImgUrl(String pic) {
        setPic(pic);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(long musicCount) {
        this.musicCount = musicCount;
    }

    public void setPlayNum(long musicCount) {
        setMusicCount(musicCount);
    }

    public long getAbsTime() {
        return absTime;
    }

    public void setAbsTime(long absTime) {
        this.absTime = absTime;
    }

    public void setAbstime(long absTime) {
        setAbsTime(absTime);
    }
}
