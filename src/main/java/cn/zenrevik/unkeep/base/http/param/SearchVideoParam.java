/*
 * Holds a keyword, paging values and a sort type for a video search, and builds log properties
 * with the video sub-type tagged SEARCH. buildProperties reads none of the fields; callers get
 * them through the getters.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiVideoMode;

/**
 * 根据关键字搜索视频
 */
public class SearchVideoParam implements IHttpParam {

    /**
     * keyword starts null and the three ints start at 0 until their setters run.
     */
    private String keyword;
    private int pageSize;
    private int pageIndex;
    private int sortType;

    @Override
    public CgiRequestLog.Properties buildProperties() {
        // Mode SEARCH is set before the sub-type is wrapped in the returned properties.
        CgiSubType subType = CgiSubType.VIDEO;
        subType.setMode(new CgiVideoMode("SEARCH"));
        return new CgiRequestLog.Properties(subType);
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * These setters return void, unlike the chainable FM setters, so each value must be set in its
     * own statement.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }
}
