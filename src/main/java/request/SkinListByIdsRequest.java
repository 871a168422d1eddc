package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Skins by their ids (joined with commas).
 */
public class SkinListByIdsRequest extends BaseRequest {
    private String ids;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("INFO");
    }
}
