package request;

import app.cgi.RecommendItem;
import app.log4.CgiLog;

/**
 * Car recommendations of one slot (the inherited index).
 */
public class CarRecRequest extends RecommendItem {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("CAR_RECOMMEND");
    }
}
