/*
 * Holds song ids as a long array; the setter keeps the caller's array reference.
 */
package app.cgi;

public class SongIdsRequest extends BaseRequest {
    private long[] songIds;

    public long[] getSongIds() {
        return this.songIds;
    }

    public void setSongIds(long[] songIds) {
        this.songIds = songIds;
    }
}
