/*
 * Read-only title and URL pair, logged under the COLLECT category; no setters are declared, so
 * both fields start null.
 */
package app.cgi;

import app.log4.CgiLog;

public class CollectItem extends BaseRequest {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("COLLECT");
    }
}
