/*
 * Field-less request that also reports the RADIO logging category.
 */
package app.cgi;

import app.log4.CgiLog;

public class RadioProgramItem extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("RADIO");
    }
}
