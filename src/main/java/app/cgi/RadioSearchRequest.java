/*
 * Radio keyword search reported in SearchMode.RADIO; it extends BaseRequest directly, so it lacks
 * category, region and sortType.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;
import cn.zenrevik.base.log.SearchMode;

public class RadioSearchRequest extends BaseRequest {
    private String keyword;

    public String getKeyword() {
        return this.keyword;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("SEARCH").putSearchMode(SearchMode.RADIO.name());
    }
}
