/*
 * Mutable holder of category, offset, limit and page values, created through
 * HttpParam.CarRecommendBuilder; plain setters allow changes after building.
 */
package cn.zenrevik.mod.quku.param;

public class CarRecommendParam extends HttpParam {
    private String category;
    private int offset;
    private int limit;
    /**
     * The builder copies page but has no setter for it, so built instances start at 0 until
     * setPage is called here.
     */
    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

}
