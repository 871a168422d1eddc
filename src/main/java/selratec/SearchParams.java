/*
 * Parameters for a search request: keyword, type, page number and size, channel id, operation, and
 * a source type and id. Each setter returns this, so calls chain. getCgiProperties returns null,
 * so this class gives no log properties.
 */
package selratec;

import app.log4.CgiLog;

public class SearchParams implements CgiRequestParams {

    private String keyword;
    private int type;
    private int pageNum;
    private int pageSize;
    private String channelId;
    private int operation;
    private int sourceType;
    private int sourceId;

    public String getKeyword() {
        return keyword;
    }

    public int getType() {
        return type;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public SearchParams setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParams setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Page number and page size are stored as given; no offset is computed here.
     */
    public SearchParams setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }

    public SearchParams setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public SearchParams setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    /**
     * What is done with the channel: collect or cancel the collection.
     */
    public int getOperation() {
        return operation;
    }

    /**
     * Stored as given, with no check on which values mean collect or cancel.
     */
    public SearchParams setOperation(int operation) {
        this.operation = operation;
        return this;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * Source type and source id are plain ints with no checks.
     */
    public SearchParams setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public int getSourceId() {
        return sourceId;
    }

    public SearchParams setSourceId(int sourceId) {
        this.sourceId = sourceId;
        return this;
    }
}
