package app.bean;

/**
 * Song fields kept as raw strings, including numeric ones such as size and duration.
 */
public final class SongDetail {
    private String album;

    private String albumName;

    private String artistName;

    private String bitrate;

    private String cover;

    private String duration;

    private String format;

    private String kind;

    private String label;

    private String language;

    private String lyricUrl;

    private String playUrl;

    private String quality;

    private String region;

    private String remark;

    private String size;

    private String source;

    private String subtitle;

    private String tag;

    public final void setAlbum(String str) {
        this.album = str;
    }

    public final void setAlbumName(String str) {
        this.albumName = str;
    }

    public final void setArtistName(String str) {
        this.artistName = str;
    }

    public final void setBitrate(String str) {
        this.bitrate = str;
    }

    public final void setCover(String str) {
        this.cover = str;
    }

    public final void setDuration(String str) {
        this.duration = str;
    }

    public final void setFormat(String str) {
        this.format = str;
    }

    public final void setKind(String str) {
        this.kind = str;
    }

    public final void setLabel(String str) {
        this.label = str;
    }

    public final void setLanguage(String str) {
        this.language = str;
    }

    public final void setLyricUrl(String str) {
        this.lyricUrl = str;
    }

    public final void setPlayUrl(String str) {
        this.playUrl = str;
    }

    public final void setQuality(String str) {
        this.quality = str;
    }

    public final void setRegion(String str) {
        this.region = str;
    }

    public final void setRemark(String str) {
        this.remark = str;
    }

    public final void setSize(String str) {
        this.size = str;
    }

    public final void setSource(String str) {
        this.source = str;
    }

    public final void setSubtitle(String str) {
        this.subtitle = str;
    }

    public final void setTag(String str) {
        this.tag = str;
    }
}
