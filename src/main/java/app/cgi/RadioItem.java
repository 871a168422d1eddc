/*
 * Another field-less request reporting the RADIO logging category.
 */
package app.cgi;

import app.log4.CgiLog;

public class RadioItem extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("RADIO");
    }
}
