/*
 * Paged list of billboards keyed by an array of ids, reported as BILLBOARD_LIST.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class BillboardListPagedRequest extends PagedRequest {
    private long[] billboardIds;

    /**
     * The array reference is handed over as is, so both requests share one array and a change to
     * its elements shows in both; pn, rn and filterType are copied by value.
     */
    public BillboardListRequest2 toBillboardListRequest() {
        BillboardListRequest2 req = new BillboardListRequest2();
        req.setBillboardIds(this.billboardIds);
        copyPagingTo(req);
        return req;
    }

    public long[] getBillboardIds() {
        return this.billboardIds;
    }

    public void setBillboardIds(long[] billboardIds) {
        this.billboardIds = billboardIds;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("BILLBOARD_LIST");
    }
}
