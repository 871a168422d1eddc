/*
 * Request model holding a settable text string, logged under the PAY_SWITCH_PAY_BAR category.
 */
package app.cgi;

import app.log4.CgiLog;

public class PayBarSwitchItem extends BaseRequest {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("PAY_SWITCH_PAY_BAR");
    }
}
