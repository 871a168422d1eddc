package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * VIP state of one user.
 */
public class UserVipRequest extends BaseRequest {
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("USER");
    }
}
