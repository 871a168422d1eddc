package app.cgi;

/**
 * Paged request that builds stub items.
 */
public class StubRequest extends PagedRequest {
    // Applies the paging to a fresh item and returns it
    public StubItem addStub() {
        StubItem item = new StubItem();
        copyPagingTo(item);
        return item;
    }
}
