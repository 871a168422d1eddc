package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * One page of the index; detail asks for the detail form.
 */
public class IndexPageRequest extends BaseRequest {
    private long id;
    private boolean detail;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isDetail() {
        return detail;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("TEMPLATE_AREA");
    }
}
