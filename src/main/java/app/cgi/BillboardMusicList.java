/*
 * Paged request for one billboard's music list, logged under MUSIC_LIST in BILLBOARD mode, that
 * can build a BillboardListRequest3.
 */
package app.cgi;

import app.log4.CgiLog;

public class BillboardMusicList extends PagedRequest {
    private long billboardId;

    /**
     * The billboard id is handed to the new request's setOffset, then copyPagingTo runs on it
     * before it is returned.
     */
    public BillboardListRequest3 createRequest() {
        BillboardListRequest3 request = new BillboardListRequest3();
        request.setOffset(billboardId);
        copyPagingTo(request);
        return request;
    }

    public long getBillboardId() {
        return billboardId;
    }

    public void setBillboardId(long billboardId) {
        this.billboardId = billboardId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("BILLBOARD");
    }
}
