package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Information of one user.
 */
public class UserInfoRequest extends BaseRequest {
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
