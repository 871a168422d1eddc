/*
 * Wraps an optional AlbumInfo and exposes its id.
 */
package app.cgi;

import cn.zenrevik.base.bean.quku.AlbumInfo;

public class AlbumHolder extends BaseRequest {
    private AlbumInfo album;

    public long getAlbumId() {
        // Reads the field once into a local; returns -1 when no album has been set.
        AlbumInfo album = this.album;
        if (album != null) {
            return album.getId();
        }
        return -1;
    }

    public void setAlbum(AlbumInfo album) {
        this.album = album;
    }
}
