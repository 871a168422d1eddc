/*
 * Abstract holder for one section of an online page: a name, pictures, text fields and an ordered
 * list of catalogue items. Parsers fill it through setters and append items with addItem, add,
 * addItems or setMusicInfos. Readers get the same live list back through getItems or
 * getOnlineInfos, and its length through getSize or size. Several accessors share a field: getId
 * and getMid read mid, getTotal and getTotalCount read total, getDesc and getDescription read
 * desc, and the setImg and setScen spellings write the same picture fields. Many setters have no
 * matching getter, so those values are only stored.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so the item list and every item in it are written out together with the section.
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
     * Created with the object and never replaced, so it is never null. getItems returns this same
     * list, and changes made through it show up in getSize.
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
     * Takes songs only. MusicInfo is a BaseQukuItem, so the songs join the same list after any
     * items already in it.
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

    // ---- Properties the online parsers fill in ----

    private String title;
    private String label;
    private String type;
    private String mtype;
    private String mdigest;
    private long mid;
    private int start;
    private int total;
    private String imageUrl;
    private String isSub;
    private String action;
    private String adType;
    private String adText;
    private String appUrl;
    private String appDesc;
    private String androidUrl;
    private String arUrl;
    private String sceneName;
    private String scenePicHor;
    private String scenePicVer;
    private String moreType;
    private String hasClassfy;

    /** Appends an item; same as addItem. */
    public void add(BaseQukuItem item) {
        addItem(item);
    }

    public int size() {
        return getSize();
    }

    public List<BaseQukuItem> getOnlineInfos() {
        return getItems();
    }

    /** Replaces the items with the given songs. A null list only clears. */
    public void setMusicInfos(List<MusicInfo> musicInfos) {
        // Clearing first makes this a replace rather than an append: calling it twice with the
        // same two songs leaves two items, not four.
        items.clear();
        if (musicInfos != null) {
            items.addAll(musicInfos);
        }
    }

    /** Section title, else its label. */
    public String getTitleOrLabel() {
        // An empty title counts as missing, so title "" with label "Hot" gives "Hot". When both
        // are missing the label is returned, and it may be null.
        return title != null && title.length() > 0 ? title : label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads the field that setSubtitle writes; the two names differ in the capital T.
     */
    public String getSubTitle() {
        return subtitle;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Type of the section's items as the server sends it ("5", "43", "0", ...). */
    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getMdigest() {
        return mdigest;
    }

    public void setMdigest(String mdigest) {
        this.mdigest = mdigest;
    }

    public long getMid() {
        return mid;
    }

    /**
     * Same value as getMid, because the section's id is kept in mid.
     */
    public long getId() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    /** Number of items of the whole section on the server. */
    public int getTotal() {
        return total;
    }

    /**
     * Reads the same total as getTotal.
     */
    public int getTotalCount() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Another name for setImageUrl that writes the same imageUrl field.
     */
    public void setImg(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Reads desc, the field that setDesc writes and getDesc also returns.
     */
    public String getDescription() {
        return desc;
    }

    public String getIsSub() {
        return isSub;
    }

    public void setIsSub(String isSub) {
        this.isSub = isSub;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getArUrl() {
        return arUrl;
    }

    public void setArUrl(String arUrl) {
        this.arUrl = arUrl;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getScenePicHor() {
        return scenePicHor;
    }

    public void setScenePicHor(String scenePicHor) {
        this.scenePicHor = scenePicHor;
    }

    /**
     * Same field as setScenePicHor; both spellings write scenePicHor.
     */
    public void setScenPicHor(String scenePicHor) {
        this.scenePicHor = scenePicHor;
    }

    public String getScenePicVer() {
        return scenePicVer;
    }

    public void setScenePicVer(String scenePicVer) {
        this.scenePicVer = scenePicVer;
    }

    /**
     * Same field as setScenePicVer; both spellings write scenePicVer.
     */
    public void setScenPicVer(String scenePicVer) {
        this.scenePicVer = scenePicVer;
    }

    public String getMoreType() {
        return moreType;
    }

    public void setMoreType(String moreType) {
        this.moreType = moreType;
    }

    public void setHasClassfy(String hasClassfy) {
        this.hasClassfy = hasClassfy;
    }

    public String getHasClassfy() {
        return hasClassfy;
    }
}
