package selratec;

import app.log4.CgiLog;

/**
 * Request by user id; userId stays 0 until set, and no logging properties are returned.
 */
public class UserIdParams implements CgiRequestParams {

    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }

    public void setId(long id) {
        this.userId = id;
    }

    /**
     * The id the videos are looked up by; the same value that setId stores.
     */
    public long getMusicId() {
        return userId;
    }
}
