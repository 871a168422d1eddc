/*
 * Paged request for one long item id, with no CgiProperties of its own.
 */
package app.cgi;

public class ItemIdPagedRequest extends PagedRequest {
    private long itemId;

    /**
     * Builds an ItemIdRequest with the same itemId and the pn, rn and filterType from
     * copyPagingTo.
     */
    public ItemIdRequest toItemIdRequest() {
        ItemIdRequest req = new ItemIdRequest();
        req.setItemId(this.itemId);
        copyPagingTo(req);
        return req;
    }

    public long getItemId() {
        return this.itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }
}
