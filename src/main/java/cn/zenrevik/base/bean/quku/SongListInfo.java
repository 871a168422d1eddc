package cn.zenrevik.base.bean.quku;

import androidx.annotation.Nullable;

/**
 * Song list item; the constructor fixes base type "Songlist" and summary "8" for every instance.
 */
public class SongListInfo extends BaseQukuItemList {
    private int favorCount = 0; // 收藏数量。
    private String userId;
    private String info;
    private int songCount;
    private String extra;


    private String userName;
    private int sortType;
    private int status;
    private long updateTime;
    private String cover3;
    private int privacy;
    private String picUrl;
    private String tag4;
    private int category;
    private String typeName;
    private String title;
    private String description2;
    private String remark2;

    public SongListInfo() {
        super("Songlist");
        setSummary("8");
    }

    /**
     * Reads description2, the field setDescription writes.
     */
    public String getDescription() {
        return description2;
    }

    /**
     * Returns tag4, set by setTag4; setTag(String) writes the separate typeName field and does not
     * change this value.
     */
    public String getTag() {
        return tag4;
    }

    /**
     * Stays null until setExtra is called, and setExtra accepts null, so callers must check.
     */
    @Nullable
    public String getExtra() {
        return extra;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFavorCount(int favorCount) {
        this.favorCount = favorCount;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDescription(String description2) {
        this.description2 = description2;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setTag4(String tag4) {
        this.tag4 = tag4;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public void setCover3(String cover3) {
        this.cover3 = cover3;
    }

    public void setExtra(@Nullable String extra) {
        this.extra = extra;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    @Override
    public String getAuthor() {
        return picUrl;
    }

    /**
     * Prints only user, favourite and count fields; title, picture and tags are left out, and null
     * strings print as "null".
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("SongListInfo{");
        builder.append("uid='").append(userId).append('\'');
        builder.append(", uname='").append(userName).append('\'');
        builder.append(", favorCnt=").append(favorCount);
        builder.append(", info='").append(info).append('\'');
        builder.append(", songListCount=").append(songCount);
        builder.append('}');
        return builder.toString();
    }

    @Override
    public void setTag(String typeName) {
        this.typeName = typeName;
    }
}
