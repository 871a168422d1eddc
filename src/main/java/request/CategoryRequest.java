package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The item groups of one category.
 */
public class CategoryRequest extends BaseRequest {
    private long categoryId;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("CATEGORIES");
    }
}
