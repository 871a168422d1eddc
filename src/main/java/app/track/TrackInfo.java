/*
 * Mutable holder for a track's display settings and metadata: an enabled flag, an integer type, a
 * timestamp, alignment and lyrics-colour strings, a title and an artist. Callers fill it through
 * setters and use copy to take a separate snapshot, so later setter calls on either object leave
 * the other unchanged.
 */
package app.track;

public final class TrackInfo {
    private boolean enabled;
    private int type;
    private long timestamp;
    private String alignment;
    private String lyricsColor;
    private String title;
    private String artist;

    /**
     * Copies all seven fields one by one. A field added to the class must be added here too, or
     * copies will carry its default value. Strings are shared by reference, which is harmless
     * because they are immutable.
     */
    public final TrackInfo copy() {
        final TrackInfo trackInfo = new TrackInfo();
        trackInfo.enabled = this.enabled;
        trackInfo.type = this.type;
        trackInfo.timestamp = this.timestamp;
        trackInfo.alignment = this.alignment;
        trackInfo.lyricsColor = this.lyricsColor;
        trackInfo.title = this.title;
        trackInfo.artist = this.artist;
        return trackInfo;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getAlignment() {
        return this.alignment;
    }

    public final String getLyricsColor() {
        return this.lyricsColor;
    }

    public final int getType() {
        return this.type;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }

    public final void setAlignment(String value) {
        this.alignment = value;
    }

    public final void setLyricsColor(String value) {
        this.lyricsColor = value;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final void setType(int value) {
        this.type = value;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final void setArtist(String value) {
        this.artist = value;
    }
}
