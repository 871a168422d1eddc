package cn.zenrevik.mod.limitfreeplay;

/**
 * The limited-free label of one entry position (such as "gxh_mc" or "guess_like").
 */
public final class ZenraTroItem {
    private final String tip;
    private final long expireTime;

    public ZenraTroItem(String tip, long expireTime) {
        this.tip = tip;
        this.expireTime = expireTime;
    }

    public String getTip() {
        return tip;
    }

    /** An expire time of 0 or less means the position's limit is counted in plays, not time. */
    public boolean isExpired() {
        return expireTime > 0 && System.currentTimeMillis() >= expireTime;
    }
}
