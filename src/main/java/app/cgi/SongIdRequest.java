/*
 * Carries one song id as a primitive long, 0 until set.
 */
package app.cgi;

public class SongIdRequest extends BaseRequest {
    private long songId;

    public long getSongId() {
        return this.songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }
}
