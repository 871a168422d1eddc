package app.cgi;

/**
 * Request item holding an expire time, 0 until set.
 */
public class ExpireTimeItem extends BaseRequest {
    private long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
