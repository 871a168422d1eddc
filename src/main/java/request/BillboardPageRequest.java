package request;

import app.cgi.BillboardListRequest2;
import app.log4.CgiLog;

/**
 * Billboards by their ids (the inherited billboardIds), one page (pn, rn) at a time.
 */
public class BillboardPageRequest extends BillboardListRequest2 {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("BILLBOARD_LIST");
    }
}
