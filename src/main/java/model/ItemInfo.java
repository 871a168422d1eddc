package model;

/**
 * Read-only accessors that a track-like item exposes: artist, cover URL, duration, id and title.
 */
public interface ItemInfo {
    String getArtist();

    String getCoverUrl();

    int getDuration();

    int getId();

    String getTitle();
}
