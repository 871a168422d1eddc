/*
 * Field-less request that only supplies BILLBOARD_LIST logging properties.
 */
package app.cgi;

import app.log4.CgiLog;

public class BillboardListItem extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("BILLBOARD_LIST");
    }
}
