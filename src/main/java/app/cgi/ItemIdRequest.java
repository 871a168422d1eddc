/*
 * Carries a single long item id; like BaseRequest, it reports null CgiProperties.
 */
package app.cgi;

public class ItemIdRequest extends BaseRequest {
    private long itemId;

    public long getItemId() {
        return this.itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }
}
