/*
 * Parameters for a video search, logged under group VIDEO with operation SEARCH: keyword, page,
 * size, language, region, category, sort type and three search strings. Some accessors are aliases
 * over one field, so a change to a field's meaning reaches every alias.
 */
package selratec;

import app.log4.CgiLog;

public class VideoSearchParams implements CgiRequestParams {

    private String keyword;
    /**
     * Read by both getPage and getPageIndex.
     */
    private int page;
    private int pageSize;
    private String language;
    private String region;
    private String category;
    /**
     * Written by both setSortType and setSort, and read by both getSortType and getAll.
     */
    private int sortType;
    /**
     * These three strings have only plain getters and setters here.
     */
    private String searchRef;
    private String searchId;
    private String searchMode;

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

    /**
     * Unlike most params classes, these setters return void and do not chain.
     */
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

    /**
     * 0 sorts by the default order, 1 by the newest.
     */
    public void setSort(int sort) {
        this.sortType = sort;
    }

    /**
     * The sort order, the cache key's "all" part.
     */
    public int getAll() {
        return sortType;
    }

    /**
     * Returns the same field as getPage.
     */
    public int getPageIndex() {
        return page;
    }

    public String getSearchRef() {
        return searchRef;
    }

    public void setSearchRef(String searchRef) {
        this.searchRef = searchRef;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(String searchMode) {
        this.searchMode = searchMode;
    }
}
