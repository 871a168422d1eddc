/*
 * Paged request carrying an artist id, name and page index, from which it builds
 * ArtistSongListItem objects for the same artist.
 */
package app.cgi;

import app.log4.CgiLog;

public class ArtistSongListRequest extends PagedRequest {
    private long artistId;
    private String artistName;
    private int pageIndex;

    /**
     * Creates a new item on each call, copies the three artist fields, then passes it to the
     * inherited copyPagingTo; sort is left at its default.
     */
    public ArtistSongListItem newArtistSongListItem() {
        ArtistSongListItem item = new ArtistSongListItem();
        item.setArtistId(artistId);
        item.setArtistName(artistName);
        item.setPageIndex(pageIndex);
        copyPagingTo(item);
        return item;
    }

    public String getArtistName() {
        return artistName;
    }

    public long getArtistId() {
        return artistId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("ARTIST");
    }
}
