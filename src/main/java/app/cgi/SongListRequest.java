/*
 * Paged song-list request holding a key and an optional name, which it copies into new
 * SongListItem objects.
 */
package app.cgi;

import androidx.annotation.Nullable;
import app.log4.CgiLog;

public class SongListRequest extends PagedRequest {
    private long listKey;
    /**
     * Nullable; it has a setter but no getter here, so only the factory reads it.
     */
    private String listName;

    public SongListItem newSongListItem() {
        SongListItem item = new SongListItem();
        item.setListKey(listKey);
        item.setListName(listName);
        copyPagingTo(item);
        return item;
    }

    public long getListKey() {
        return listKey;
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
}
