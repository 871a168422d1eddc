/*
 * Holds an album id, artist and name for a music list request, and getCgiProperties reports it as
 * a MUSIC_LIST call in ALBUM mode. albumId is a primitive long, so it reads 0 until set, while
 * artist and name read null.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class AlbumListRequest extends BaseRequest {
    private long albumId;
    private String artist;
    private String name;

    public String getName() {
        return this.name;
    }

    public long getAlbumId() {
        return this.albumId;
    }

    public String getArtist() {
        return this.artist;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("MUSIC_LIST").putMusicListMode("ALBUM");
    }
}
