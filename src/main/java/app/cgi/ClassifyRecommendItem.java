/*
 * Request that only supplies CLASSIFY_RECOMMEND logging properties, with no fields.
 */
package app.cgi;

import app.log4.CgiLog;

public class ClassifyRecommendItem extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("CLASSIFY_RECOMMEND");
    }
}
