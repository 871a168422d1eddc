/*
 * Carries a category id for a request logged under FM with sub-type FM_BY_CATEGORY. The setter
 * returns this for chaining.
 */
package selratec;

import app.log4.CgiLog;

public class FmByCategoryParams implements CgiRequestParams {

    private long categoryId;

    public long getCategoryId() {
        return categoryId;
    }

    public FmByCategoryParams setCategoryId(long categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("FM").setSubType("FM_BY_CATEGORY");
    }
}
