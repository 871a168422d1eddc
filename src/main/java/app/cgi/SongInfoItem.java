/*
 * Song record with type, title, artist, several long times, a position and a total. Every field
 * can be set, but position and end time have no getter, so they are write-only here.
 */
package app.cgi;

public class SongInfoItem extends BaseRequest {
    private int type;
    private String title;
    private String artist;
    /**
     * Times and position are plain longs, 0 when unset, with no unit or range check in this class.
     */
    private long createTime;
    private long position;
    private long endTime;
    /**
     * Primitive int, so it reads 0 rather than null when unset.
     */
    private int total;
    private long expireTime;

    public long getCreateTime() {
        return createTime;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public String getArtist() {
        return artist;
    }

    public int getType() {
        return type;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
