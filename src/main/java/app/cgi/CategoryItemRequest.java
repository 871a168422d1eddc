/*
 * Unpaged pair of an int category and a long item id, both 0 until set; it reports null
 * CgiProperties from BaseRequest.
 */
package app.cgi;

public class CategoryItemRequest extends BaseRequest {
    private int category;
    private long itemId;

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
