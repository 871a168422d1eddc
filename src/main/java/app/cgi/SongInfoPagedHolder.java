/*
 * Paged counterpart of SongInfoHolder with the same five fields; getSongId returns a Long that is
 * null by default, so callers unboxing it must check for null first.
 */
package app.cgi;

public final class SongInfoPagedHolder extends PagedRequest<BaseRequest> {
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
