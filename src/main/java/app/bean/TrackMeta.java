/*
 * Describes a track by url, name, artist, album and lyric text, plus an int level that defaults to
 * a shared static value.
 */
package app.bean;

public class TrackMeta {
    private String url;

    private String name;

    private String artist;

    private String album;

    private String lyric;

    /**
     * The value is read from DEFAULT_LEVEL when each object is built, so changing that static
     * later affects only tracks created afterwards.
     */
    private int level = DEFAULT_LEVEL;

    /**
     * The field is public and not final, and its value -100 is what level holds until setLevel is
     * called.
     */
    public static int DEFAULT_LEVEL = -100;

    public String getArtist() {
        return this.artist;
    }

    public String getUrl() {
        return this.url;
    }

    public String getAlbum() {
        return this.album;
    }

    public String getName() {
        return this.name;
    }

    public String getLyric() {
        return this.lyric;
    }

    public int getLevel() {
        return this.level;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
