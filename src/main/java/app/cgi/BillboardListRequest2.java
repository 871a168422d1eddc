/*
 * Unpaged billboard list request holding a long array of ids, null until set, and reporting
 * BILLBOARD_LIST like its paged counterpart.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class BillboardListRequest2 extends BaseRequest {
    private long[] billboardIds;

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
