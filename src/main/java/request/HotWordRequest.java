package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Hot words with their scores.
 */
public class HotWordRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SEARCH");
    }
}
