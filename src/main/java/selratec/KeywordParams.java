/*
 * Carries a keyword and a channel id for a request with null CGI properties. Both setters return
 * this, so they chain.
 */
package selratec;

import app.log4.CgiLog;

public class KeywordParams implements CgiRequestParams {

    private String keyword;
    private String channelId;

    public String getKeyword() {
        return keyword;
    }

    public KeywordParams setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }

    public String getChannelId() {
        return channelId;
    }

    public KeywordParams setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }
}
