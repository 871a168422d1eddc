package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Detail of one module of the zone page.
 */
public class ZoneModuleDetailRequest extends BaseRequest {
    private long moduleId;

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("TEMPLATE_AREA");
    }
}
