/*
 * Request model for paging through an album's songs by album id, offset and token, logged under
 * MUSIC_LIST in ALBUM mode.
 */
package app.cgi;

import app.log4.CgiLog;

public class AlbumSongsItem extends BaseRequest {
    private long albumId;
    /**
     * Token is held beside the offset; nothing in this class reads or checks it.
     */
    private String token;
    /**
     * Stored exactly as given, with no range check.
     */
    private long offset;

    public long getOffset() {
        return offset;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("ALBUM");
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
