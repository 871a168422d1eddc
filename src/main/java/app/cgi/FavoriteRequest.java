package app.cgi;

/**
 * One page of a user's favourite song lists: the user, the page size and the offset of the page.
 */
public class FavoriteRequest extends BaseRequest {
    private final long uid;
    private final int limit;
    private final int offset;

    public FavoriteRequest(long uid, int limit, int offset) {
        this.uid = uid;
        this.limit = limit;
        this.offset = offset;
    }

    public long getUid() {
        return this.uid;
    }

    public int getLimit() {
        return this.limit;
    }

    public int getOffset() {
        return this.offset;
    }
}
