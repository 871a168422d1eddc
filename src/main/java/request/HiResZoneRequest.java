package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The Hi-Res zones.
 */
public class HiResZoneRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("HIRES_ZONE");
    }
}
