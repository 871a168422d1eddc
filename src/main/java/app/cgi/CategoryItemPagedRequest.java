/*
 * Paged request for an item within an int category; it does not override getCgiProperties, so it
 * reports null.
 */
package app.cgi;

public class CategoryItemPagedRequest extends PagedRequest {
    private int category;
    private long itemId;

    /**
     * Copies category and itemId, then the paging fields, into a new CategoryItemRequest.
     */
    public CategoryItemRequest toCategoryItemRequest() {
        CategoryItemRequest req = new CategoryItemRequest();
        req.setCategory(this.category);
        req.setItemId(this.itemId);
        copyPagingTo(req);
        return req;
    }

    public long getItemId() {
        return this.itemId;
    }

    public int getCategory() {
        return this.category;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
