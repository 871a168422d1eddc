package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The tag categories.
 */
public class TagCategoryRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("CATEGORIES");
    }
}
