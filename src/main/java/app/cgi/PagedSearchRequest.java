/*
 * Base of the paged searches; copySearchTo copies pn, rn, filterType, category, region and
 * sortType into a SearchRequest2, but not appId, sign or time.
 */
package app.cgi;

public abstract class PagedSearchRequest<T extends SearchRequest2> extends SearchRequest2 {
    protected void copySearchTo(SearchRequest2 searchReq) {
        searchReq.setPn(getPn());
        searchReq.setRn(getRn());
        searchReq.setFilterType(getFilterType());
        searchReq.setCategory(getCategory());
        searchReq.setRegion(getRegion());
        searchReq.setSortType(getSortType());
    }
}
