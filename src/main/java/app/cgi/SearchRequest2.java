/*
 * Adds the string filters category, region and sortType, all null until set, which the search
 * requests share. PagedSearchRequest.copySearchTo reads and writes them through these accessors
 * when it converts a paged search.
 */
package app.cgi;

public class SearchRequest2 extends BaseRequest {
    private String category;
    private String region;
    private String sortType;

    public String getRegion() {
        return this.region;
    }

    public String getCategory() {
        return this.category;
    }

    public String getSortType() {
        return this.sortType;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }
}
