package request;

import app.cgi.SearchRequest2;
import app.log4.CgiLog;

/**
 * Songs by keyword, narrowed by artist and album when they are set.
 */
public class SongSearchRequest extends SearchRequest2 {
    private String keyword;
    private String artist;
    private String album;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SEARCH").putSearchMode("MUSIC");
    }
}
