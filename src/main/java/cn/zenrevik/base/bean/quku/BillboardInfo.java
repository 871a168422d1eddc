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
    private List<Music> musicList;
    private int total;
    private int listenNum = 0;

    public BillboardInfo() {
        super("Billboard");
    }

    /**
     * Casts each item to TabInfo. At the first item that is not a TabInfo, the exception is logged
     * and the tabs gathered so far are returned, e.g. [tab, tab, music, tab] gives two tabs.
     */
    public List<TabInfo> getTabList() {
        List<BaseQukuItem> list = getItems();
        if (list == null || list.size() == 0) {
            // This list is immutable, so callers must not add to it.
            return Collections.emptyList();
        }
        List<TabInfo> tabs = new ArrayList<>();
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

    /**
     * Unparsable text gives 0.
     */
    public void setListenNum(String listenNum) {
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
}
