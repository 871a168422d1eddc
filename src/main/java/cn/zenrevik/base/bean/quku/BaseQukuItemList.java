/*
 * A catalogue item that holds an ordered list of child items; song lists, billboards and category
 * lists extend it. addItem and addChild skip null and set each child's parent to this list before
 * appending it, so a child points back to the last list it was added to. The list's name is kept
 * in listName through overridden getName and setName. Text counts and flags from the server are
 * parsed, and empty input is ignored.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import app.log.LogManager;

import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

// 最基本的数据列表，主要用来描述一个数据播放列表集合

public class BaseQukuItemList extends BaseQukuItem {
    private boolean inApp;
    private String listName = null; // 播放列表的名字
    private String bannerUrl = null;
    private String summary = null; // 说明
    private String remark = null;
    private int listenCount = 0; // 收听次数
    /**
     * Created in both constructors, so getItems never returns null; the list it returns is the
     * live one.
     */
    private List<BaseQukuItem> items = null;//实现该列表的集合

    public BaseQukuItemList(String listType) {
        super(listType);
        this.items = new ArrayList<BaseQukuItem>();
    }

    public void setInApp(String inApp) {
        // Empty input leaves the flag as it was. Any text other than "true", in any case, gives
        // false, which is how Boolean.parseBoolean reads it.
        if (TextUtils.isEmpty(inApp)) {
            return;
        }
        try {
            this.inApp = Boolean.parseBoolean(inApp);
        } catch (Exception e) {
            LogManager.error("BaseQukuItemList"," m:setInApp" + e.getMessage());
        }
    }

    public void setListenCount(String listenCount) {
        // Reset first, so empty or unparsable text leaves 0 rather than an earlier count.
        this.listenCount = 0;
        if (TextUtils.isEmpty(listenCount)) {
            return;
        }
        try {
            this.listenCount = StringUtils.parseIntOrZero(listenCount);
        } catch (Exception e) {
            LogManager.error("BaseQukuItemList"," m:setListenCnt " + e.getMessage());
        }
    }

    public void addItem(BaseQukuItem item) {
        if (item == null) {
            return;
        }
        // The parent is set before the item is added. An item added to a second list then points
        // to that list, but it also stays in the first one.
        item.setParent(this);
        this.items.add(item);
    }

    public BaseQukuItemList() {
        super("list");
        items = new ArrayList<>();
    }

    public String getSummary() {
        return summary;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String getName() {
        // Overrides the base name: the list's name lives in listName, and the base name field is
        // left untouched.
        return this.listName;
    }

    @Override
    public void setName(String name) {
        this.listName = name;
    }

    public List<BaseQukuItem> getItems() {
        return items;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    // ---- Properties the online (quku) parsers fill in ----

    private String intro;
    private String descript;
    private String isSub;
    private String classify;
    /**
     * Holds -1 until a flag is set.
     */
    private int flag = -1;
    private String queryParam;

    /** Adds a parsed child item; same as addItem. */
    public void addChild(BaseQukuItem child) {
        addItem(child);
    }

    /** The list's artist line, which the server sends as the author. */
    public String getArtist() {
        return getAuthor();
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getIsSub() {
        return isSub;
    }

    public void setIsSub(String isSub) {
        this.isSub = isSub;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getQueryParam() {
        return queryParam;
    }

    public void setQueryParam(String queryParam) {
        this.queryParam = queryParam;
    }
}
