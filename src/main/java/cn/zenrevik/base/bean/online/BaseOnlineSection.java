package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for a page section. items starts as an empty ArrayList and is never reassigned, so
 * getItems and getSize never see null.
 */
public abstract class BaseOnlineSection implements Serializable {
    private int index;
    private String name; // 段落名称
    private String tag;
    private String info;
    private String banner;
    private String icon;
    private String badge;
    private String pic;
    private String artist;
    private String desc;
    private long time; // 时间戳
    private String image;

    private int pageCount;
    private int count;

    private String subtitle;
    private String link;
    private String ext;
    private String summary;
    private String extra; // 额外信息

    private String tips;
    /**
     * Items are appended as given, with no null check and no parent link, unlike
     * BaseQukuItemList.addItem.
     */
    private List<BaseQukuItem> items = new ArrayList<>();

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void addItem(BaseQukuItem item) {
        items.add(item);
    }

    /**
     * Takes a MusicInfo list, which fits because MusicInfo extends BaseQukuItem. A null list
     * throws NullPointerException from addAll.
     */
    public void addItems(List<MusicInfo> list) {
        items.addAll(list);
    }

    public String getPic() {
        return pic;
    }

    public String getDesc() {
        return desc;
    }

    public int getSize() {
        return items.size();
    }

    /**
     * Returns the live list, so changes made by the caller change this section.
     */
    public List<BaseQukuItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
