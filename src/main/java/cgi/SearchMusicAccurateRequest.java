package cgi;

import app.cgi.BaseRequest;

/**
 * The accurate song search (search_music_accurate): a page of the songs that match a song name,
 * artist and album; CacheKeyUtils keys its cache by these fields.
 */
public class SearchMusicAccurateRequest extends BaseRequest {
    private final String songName;
    private final String artist;
    private final String album;

    public SearchMusicAccurateRequest(String songName, String artist, String album) {
        this.songName = songName;
        this.artist = artist;
        this.album = album;
    }

    public String getSongName() {
        return songName;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }
}
