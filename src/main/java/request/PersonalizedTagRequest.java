package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The tags of the user's recommendations.
 */
public class PersonalizedTagRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("RECOMMEND");
    }
}
