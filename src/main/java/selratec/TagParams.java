/*
 * Carries a tag and a channel id, with chaining setters and null CGI properties.
 */
package selratec;

import app.log4.CgiLog;

public class TagParams implements CgiRequestParams {

    private String tag;
    private String channelId;

    public String getTag() {
        return tag;
    }

    public TagParams setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Returns this, so it can chain after setTag.
     */
    public TagParams setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }
}
