/*
 * Carries the descriptive fields of one song, from album and artist names to play and lyric URLs,
 * quality, format and size, all as Strings written through setters.
 */
package app.bean;

public final class SongDetail {
    /**
     * album and albumName are separate fields, and setting one leaves the other untouched, so a
     * caller filling both must call both setters.
     */
    private String album;

    private String albumName;

    private String artistName;

    /**
     * bitrate is text, as are duration and size below, so any numeric use means parsing these
     * Strings, and unset ones stay null.
     */
    private String bitrate;

    private String cover;

    private String duration;

    private String format;

    private String kind;

    private String label;

    private String language;

    /**
     * lyricUrl and playUrl are stored exactly as given, with no check that they form valid URLs.
     */
    private String lyricUrl;

    private String playUrl;

    private String quality;

    private String region;

    private String remark;

    private String size;

    private String source;

    private String subtitle;

    private String tag;

    /**
     * Each setter replaces its one field and accepts null, which clears it.
     */
    public final void setAlbum(String album) {
        this.album = album;
    }

    public final void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public final void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public final void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final void setDuration(String duration) {
        this.duration = duration;
    }

    public final void setFormat(String format) {
        this.format = format;
    }

    public final void setKind(String kind) {
        this.kind = kind;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public final void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public final void setQuality(String quality) {
        this.quality = quality;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final void setSize(String size) {
        this.size = size;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }
}
