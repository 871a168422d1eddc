package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The personal recommendation channels and their titles.
 */
public class ChannelTitleRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("INFO");
    }
}
