/*
 * A request with no parameters, logged under group FM with sub-type ALL_CATEGORY.
 */
package selratec;

import app.log4.CgiLog;

public class FmAllCategoryParams implements CgiRequestParams {

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("FM").setSubType("ALL_CATEGORY");
    }
}
