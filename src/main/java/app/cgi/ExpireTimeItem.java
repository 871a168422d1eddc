/*
 * Request model pairing a long expire time with a long rid, both settable and both 0 by default.
 */
package app.cgi;

public class ExpireTimeItem extends BaseRequest {
    private long expireTime;
    private long rid;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }
}
