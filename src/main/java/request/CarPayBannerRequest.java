package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The pay banner of the car app.
 */
public class CarPayBannerRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("PAY_TASK");
    }
}
