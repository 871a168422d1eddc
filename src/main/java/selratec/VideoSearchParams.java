package selratec;

import app.log4.CgiLog;

/**
 * Video search request; unlike the FM params its setters return void, so they cannot be chained.
 * Unset ints stay 0 and strings stay null. It is logged as VIDEO with operation SEARCH.
 */
public class VideoSearchParams implements CgiRequestParams {

    private String keyword;
    private int page;
    private int pageSize;
    private String language;
    private String region;
    private String category;
    private int sortType;

    public String getKeyword() {
        return keyword;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegion() {
        return region;
    }

    public String getCategory() {
        return category;
    }

    public int getSortType() {
        return sortType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("VIDEO").setOperation("SEARCH");
    }
}
