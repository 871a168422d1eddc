/*
 * Parameters for a favorites list request, logged under group FM with sub-type FAV_LIST. Every
 * setter returns this, so calls chain.
 */
package selratec;

import app.log4.CgiLog;

public class FavListParams implements CgiRequestParams {

    /**
     * Page and count are kept apart from start and limit; nothing here derives one pair from the
     * other.
     */
    private int sortOrder;
    private int page;
    private int count;
    private int listType;
    private int start;
    private int limit;

    public int getSortOrder() {
        return sortOrder;
    }

    public int getPage() {
        return page;
    }

    public int getCount() {
        return count;
    }

    /**
     * Setters do no range checks, so any int, negative included, is stored as given.
     */
    public FavListParams setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    public FavListParams setPage(int page) {
        this.page = page;
        return this;
    }

    public FavListParams setCount(int count) {
        this.count = count;
        return this;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("FM").setSubType("FAV_LIST");
    }

    public int getListType() {
        return listType;
    }

    public FavListParams setListType(int listType) {
        this.listType = listType;
        return this;
    }

    public int getStart() {
        return start;
    }

    public FavListParams setStart(int start) {
        this.start = start;
        return this;
    }

    public int getLimit() {
        return limit;
    }

    public FavListParams setLimit(int limit) {
        this.limit = limit;
        return this;
    }
}
