package selratec;

import app.log4.CgiLog;

/**
 * Search request with chained setters; unset ints stay 0 and it supplies no logging properties, so
 * null is returned.
 */
public class SearchParams implements CgiRequestParams {

    private String keyword;
    private int type;
    private int pageNum;
    private int pageSize;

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
}
