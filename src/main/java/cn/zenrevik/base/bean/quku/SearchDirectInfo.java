/*
 * Holds one direct search hit: the keyword it matched, the URL of the program it leads to, a type
 * code, and three long times for the start and end of its validity and the program's last update.
 * Values arrive only through setters, and type can be written here but is never read back.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 搜索直接命中数据
 */

public class SearchDirectInfo extends BaseQukuItem {

	private String keyword; // 命中的关键字

	private int type; // 类型

	private String url; // 直接命中节目URL

	private long startTime; // 有效开始日期

	private long endTime; // 有效结束日期

	private long updateTime; // 节目的更新时间


	public String getUrl() {
		return url;
	}

    public String getKeyword() {
        return keyword;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
