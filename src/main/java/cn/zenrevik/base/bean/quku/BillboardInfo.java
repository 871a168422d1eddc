/*
 * Describes a billboard of item type "Billboard": its dates, period, description, background
 * picture, listen count and a song list, with the tabs of a billboard group held as list children.
 * getTabList and its other names, getTabs and getTabInfos, cast each child to TabInfo and put it
 * into a new list. Card fields hold the names and artists of the top three songs, and each of them
 * has a second setter spelled with an m prefix.
 */
package cn.zenrevik.base.bean.quku;

import app.log.LogManager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillboardInfo extends BaseQukuItemList {
    private String code;
    private String pubDate;
    private String period;
    private String updateDate;
    private String desc;
    private String bgPic;
    /**
     * Held apart from the child items that getTabList reads.
     */
    private List<Music> musicList;
    private int total;
    private int listenNum = 0;

    public BillboardInfo() {
        super("Billboard");
    }

    public List<TabInfo> getTabList() {
        List<BaseQukuItem> list = getItems();
        // A null or empty child list gives an immutable empty list, so callers must not add to
        // what is returned.
        if (list == null || list.size() == 0) {
            return Collections.emptyList();
        }
        List<TabInfo> tabs = new ArrayList<>();
        // The loop stops at the first child that is not a TabInfo: the exception is logged and the
        // tabs cast so far are returned. Example: children [tab, tab, song, tab] give a list of
        // two.
        try {
            for (int i = 0; i < list.size(); ++i) {
                tabs.add((TabInfo) list.get(i));
            }
        } catch (Exception e) {
            LogManager.error("BillboardInfo", " m:getTabList " + e.getMessage());
        }
        return tabs;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setListenNum(String listenNum) {
        // Text is parsed with parseIntOrZero.
        this.listenNum = StringUtils.parseIntOrZero(listenNum);
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    // ---- Properties the billboard parsers fill in ----

    private String publish;
    /**
     * The billboard's own picture field, which getPic reads.
     */
    private String pic;
    private int count;
    private String name1;
    private String name2;
    private String name3;
    private String artist1;
    private String artist2;
    private String artist3;

    /** The tabs of a billboard group; same as getTabList(). */
    public List<TabInfo> getTabs() {
        return getTabList();
    }

    public List<TabInfo> getTabInfos() {
        return getTabList();
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    /**
     * Another name for setPublish that writes the same publish field.
     */
    public void setPub(String publish) {
        this.publish = publish;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Top three songs shown on the billboard card: song names and their artists. */
    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    /**
     * The m-prefixed setters write the same fields as setName1 to setName3 and setArtist1 to
     * setArtist3.
     */
    public void setmName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public void setmName2(String name2) {
        this.name2 = name2;
    }

    public String getName3() {
        return name3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    public void setmName3(String name3) {
        this.name3 = name3;
    }

    public String getArtist1() {
        return artist1;
    }

    public void setArtist1(String artist1) {
        this.artist1 = artist1;
    }

    public void setmArtist1(String artist1) {
        this.artist1 = artist1;
    }

    public String getArtist2() {
        return artist2;
    }

    public void setArtist2(String artist2) {
        this.artist2 = artist2;
    }

    public void setmArtist2(String artist2) {
        this.artist2 = artist2;
    }

    public String getArtist3() {
        return artist3;
    }

    public void setArtist3(String artist3) {
        this.artist3 = artist3;
    }

    public void setmArtist3(String artist3) {
        this.artist3 = artist3;
    }
}
