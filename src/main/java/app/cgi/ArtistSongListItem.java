/*
 * Request model for one page of an artist's song list, identified by artist id and name, with a
 * page index and sort value, logged under MUSIC_LIST in ARTIST mode.
 */
package app.cgi;

import app.log4.CgiLog;

public class ArtistSongListItem extends BaseRequest {
    private long artistId;
    private String artistName;
    private int pageIndex;
    /**
     * Stored as given; the factory in ArtistSongListRequest does not set it, so items built there
     * keep 0.
     */
    private int sort;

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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("ARTIST");
    }
}
