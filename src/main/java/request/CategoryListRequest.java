package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The category lists shown on the song-list page.
 */
public class CategoryListRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("CATEGORIES");
    }
}
