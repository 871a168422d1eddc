/*
 * One radio album in play history, read from JSON: id, title, cover, artist, track count, a
 * playable code, the last played track's id, duration, play time and title, and an unplayable
 * message. It also carries source info and a selected flag. Most fields have getters only and are
 * filled by deserialization.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.SerializedName;

public class HistoyRadioItemBean {
    String album_id;
    String title;
    String cover;
    String artist;
    /**
     * An int here, while HistoryBroadcastItemBean holds track_count as a string.
     */
    int track_count;

    int playable;

    String last_play_track_id;
    int last_play_track_duration;
    int last_play_track_play_time;
    String last_play_track_title;
    String unplayable_msg;

    /**
     * The JSON key source_info maps to this camel-case field.
     */
    @SerializedName("source_info")
    String sourceInfo;

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
    public String getAlbum_id() {
        return album_id;
    }

    /**
     * The parameter is named book_id but it sets album_id.
     */
    public void setAlbum_id(String book_id) {
        this.album_id = book_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getArtist() {
        return artist;
    }

    public int getTrackCount() {
        return track_count;
    }

    public int getPlayable() {
        return playable;
    }

    /**
     * Only exactly 1 counts as playable. 0 or a missing key give false.
     */
    public boolean isPlayable() {
        return playable == 1 ? true : false;
    }

    public String getlast_play_track_id() {
        return last_play_track_id;
    }

    public int getlast_play_track_duration() {
        return last_play_track_duration;
    }

    public int getlast_play_track_play_time() {
        return last_play_track_play_time;
    }

    public String getlast_play_track_title() {
        return last_play_track_title;
    }

    public String getunplayable_msg() {
        return unplayable_msg;
    }
}
