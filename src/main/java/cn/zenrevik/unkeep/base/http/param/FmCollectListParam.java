/*
 * Holds paging and sort settings for an FM favorites list request and builds log properties with
 * the FM sub-type tagged FAV_LIST. The three ints are plain values with getters and chainable
 * setters, and none of them feeds into buildProperties.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiFmMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class FmCollectListParam implements IHttpParam {

    /**
     * All three ints default to 0 until set, and no range is checked.
     */
    private int pageIndex;
    private int pageSize;
    private int sortOrder;



    @Override
    public CgiRequestLog.Properties buildProperties() {
        CgiSubType fm = CgiSubType.FM;
        fm.setMode(new CgiFmMode("FAV_LIST"));
        return new CgiRequestLog.Properties(fm);
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Each setter returns this, so new FmCollectListParam().setPageIndex(1).setPageSize(20) builds
     * the object in one expression.
     */
    public FmCollectListParam setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    public FmCollectListParam setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public FmCollectListParam setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
