package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The VIP packages on sale.
 */
public class VipPackageRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("PAY_TASK");
    }
}
