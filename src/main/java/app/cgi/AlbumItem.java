/*
 * Request model wrapping an AlbumInfo, logged as a music list in ALBUM mode.
 */
package app.cgi;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import app.log4.CgiLog;

public class AlbumItem extends BaseRequest {
    private AlbumInfo album;

    public long getAlbumId() {
        // Copies the field to a local before the null check; with no album the id is 0, unlike the
        // -1 that AlbumHolder returns.
        AlbumInfo album = this.album;
        if (album == null) return 0;
        return album.getId();
    }

    public AlbumInfo getAlbum() {
        return album;
    }

    public void setAlbum(AlbumInfo album) {
        this.album = album;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("ALBUM");
    }
}
