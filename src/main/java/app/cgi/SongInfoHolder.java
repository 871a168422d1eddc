/*
 * Song descriptor with getters only for album, artist, name, sort and song id. songId is a boxed
 * Long, so it is null by default, while sort is 0.
 */
package app.cgi;

public final class SongInfoHolder extends BaseRequest {
    private String album;
    private String artist;
    private String name;
    private int sort;
    private Long songId;

    public final String getAlbum() {
        return this.album;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final int getSort() {
        return this.sort;
    }

    public final Long getSongId() {
        return this.songId;
    }

    public final String getName() {
        return this.name;
    }
}
