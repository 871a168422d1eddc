/*
 * Paged request for one billboard id, reported as MUSIC_LIST in BILLBOARD mode.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class BillboardPagedRequest extends PagedRequest {
    private long billboardId;

    /**
     * Produces the unpaged BillboardRequest with the same id and the pn, rn and filterType copied
     * by copyPagingTo; appId, sign and time are not carried over.
     */
    public BillboardRequest toBillboardRequest() {
        BillboardRequest req = new BillboardRequest();
        req.setBillboardId(this.billboardId);
        copyPagingTo(req);
        return req;
    }

    public long getBillboardId() {
        return this.billboardId;
    }

    public void setBillboardId(long billboardId) {
        this.billboardId = billboardId;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("MUSIC_LIST").putMusicListMode("BILLBOARD");
    }
}
