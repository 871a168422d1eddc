/*
 * Read-only radio name under the RADIO logging category.
 */
package app.cgi;

import app.log4.CgiLog;

public class RadioNameItem extends BaseRequest {
    /**
     * Initialized to an empty string rather than null.
     */
    private String radioName = "";

    public String getRadioName() {
        return radioName;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("RADIO");
    }
}
