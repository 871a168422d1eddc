package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * MVs of one list, one page (pn, rn) at a time.
 */
public class MvListRequest extends BaseRequest {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("VIDEO").putVideoMode("LIST");
    }
}
