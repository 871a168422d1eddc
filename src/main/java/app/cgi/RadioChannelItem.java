/*
 * Field-less request that only supplies RADIO logging properties.
 */
package app.cgi;

import app.log4.CgiLog;

public class RadioChannelItem extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("RADIO");
    }
}
