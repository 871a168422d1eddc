/*
 * Request model holding a single long count, 0 by default.
 */
package app.cgi;

public class CountItem extends BaseRequest {
    private long count;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
