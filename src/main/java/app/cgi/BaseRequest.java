/*
 * Root of the request types in this package, holding the fields they share and implementing
 * CgiRequestParams. appId, sign and time start as empty strings rather than null, and filterType,
 * pn and rn start at 0.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;
import selratec.CgiRequestParams;

public class BaseRequest implements CgiRequestParams {
    private String appId = "";
    private int filterType;
    private int pn;
    private int rn;
    private String sign = "";
    private String time = "";

    public String getAppId() {
        return this.appId;
    }

    /**
     * Subclasses that do not override this, such as CategoryItemRequest or KeywordRequest, report
     * null, so callers must handle a null result.
     */
    @Override
    public CgiProperties getCgiProperties() {
        return null;
    }

    public int getFilterType() {
        return this.filterType;
    }

    public int getPn() {
        return this.pn;
    }

    public int getRn() {
        return this.rn;
    }

    public String getSign() {
        return this.sign;
    }

    public String getTime() {
        return this.time;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
