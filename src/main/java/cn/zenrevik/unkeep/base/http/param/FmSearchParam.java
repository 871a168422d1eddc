/*
 * Holds a keyword and paging values for an FM search request and builds log properties with the FM
 * sub-type tagged SEARCH. The values are set through chainable setters and read back by callers,
 * and buildProperties does not read them.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiFmMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class FmSearchParam implements IHttpParam {


    /**
     * keyword starts null and both paging ints start at 0; nothing checks them.
     */
    private String keyword;
    private int pageSize;
    private int pageIndex;


    @Override
    public CgiRequestLog.Properties buildProperties() {
        // Mode SEARCH is applied before the sub-type is wrapped, so the properties carry it.
        CgiSubType fm = CgiSubType.FM;
        fm.setMode(new CgiFmMode("SEARCH"));
        return new CgiRequestLog.Properties(fm);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Each setter returns this, e.g. new
     * FmSearchParam().setKeyword(k).setPageIndex(1).setPageSize(20).
     */
    public FmSearchParam setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public FmSearchParam setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public FmSearchParam setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
