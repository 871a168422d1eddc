package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The artist categories (the tags artists are listed by).
 */
public class ArtistCategoryRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ARTIST_TAG");
    }
}
