/*
 * Requests one billboard by its long id, 0 until set, and reports MUSIC_LIST with music list mode
 * BILLBOARD, matching BillboardPagedRequest.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class BillboardRequest extends BaseRequest {
    private long billboardId;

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
