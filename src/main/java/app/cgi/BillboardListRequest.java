/*
 * Paged request that logs as BILLBOARD_LIST and builds matching BillboardListItem objects.
 */
package app.cgi;

import app.log4.CgiLog;

public class BillboardListRequest extends PagedRequest {
    /**
     * Returns a new item after passing it to copyPagingTo.
     */
    public BillboardListItem newBillboardItem() {
        BillboardListItem item = new BillboardListItem();
        copyPagingTo(item);
        return item;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("BILLBOARD_LIST");
    }
}
