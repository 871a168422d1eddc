/*
 * One broadcast entry in play history, read from JSON: album id, title, cover, track count, source
 * info, a playable code, and the duration and play time of the last played track. A selected flag
 * sits alongside the parsed data with its own getter and setter.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.SerializedName;

public class HistoryBroadcastItemBean {
    String album_id;
    String title;

    String cover;
    /**
     * track_count is a string here, while the radio history item holds it as an int.
     */
    String track_count;

    /**
     * The JSON key source_info maps to this camel-case field.
     */
    @SerializedName("source_info")
    String sourceInfo;
    /**
     * playable is kept as a raw int. This class has no boolean isPlayable helper, unlike the
     * album, book and radio items.
     */
    int playable;

    int last_play_track_duration;
    int last_play_track_play_time;

    /**
     * false by default, both on construction and when the JSON has no selected key.
     */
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

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTrack_count() {
        return track_count;
    }

    public void setTrack_count(String track_count) {
        this.track_count = track_count;
    }

    public int getPlayable() {
        return playable;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public int getLast_play_track_duration() {
        return last_play_track_duration;
    }

    public void setLast_play_track_duration(int last_play_track_duration) {
        this.last_play_track_duration = last_play_track_duration;
    }

    public int getLast_play_track_play_time() {
        return last_play_track_play_time;
    }

    public void setLast_play_track_play_time(int last_play_track_play_time) {
        this.last_play_track_play_time = last_play_track_play_time;
    }
}
