package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Recommended songs.
 */
public class RecommendSongRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("RECOMMEND");
    }
}
