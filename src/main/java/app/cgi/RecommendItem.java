/*
 * Read-only int index, logged under the RECOMMEND category; the class declares no setter.
 */
package app.cgi;

import app.log4.CgiLog;

public class RecommendItem extends BaseRequest {
    private int index;

    public int getIndex() {
        return index;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("RECOMMEND");
    }
}
