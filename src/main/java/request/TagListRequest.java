package request;

import app.cgi.BasicRequest;
import app.log4.CgiLog;

/**
 * The tags song lists are filed under.
 */
public class TagListRequest extends BasicRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ARTIST_TAG");
    }
}
