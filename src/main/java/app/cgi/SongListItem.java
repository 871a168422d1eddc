/*
 * Request model for a song list, keyed by a long list key with an optional name, logged under
 * MUSIC_LIST in SONGLIST mode.
 */
package app.cgi;

import androidx.annotation.Nullable;
import app.log4.CgiLog;

public class SongListItem extends BaseRequest {
    private long listKey;
    private String listName;
    /**
     * Has a getter but no setter, and the factory in SongListRequest does not set it.
     */
    private String albumName;

    public long getListKey() {
        return listKey;
    }

    @Nullable
    public String getListName() {
        return listName;
    }

    public void setListKey(long listKey) {
        this.listKey = listKey;
    }

    public void setListName(@Nullable String listName) {
        this.listName = listName;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("SONGLIST");
    }

    public String getAlbumName() {
        return albumName;
    }
}
