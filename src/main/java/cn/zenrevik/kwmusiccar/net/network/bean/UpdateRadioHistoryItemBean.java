/*
 * Holds one radio history entry: album, track and artist details, a cover, timing values and a
 * play index, each stored in one field with a direct getter and setter. Nothing is validated or
 * derived between fields.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class UpdateRadioHistoryItemBean {

    private String album_id;
    private String artist;
    /**
     * audio_time is a string while duration is a long, and neither is computed from the other, so
     * each must be set on its own.
     */
    private String audio_time;
    private String cover;
    private long duration;
    /**
     * The play index is read and written through getCurIndex and setCurIndex, not through methods
     * named after the field.
     */
    private int play_index;
    private String source_info;
    /**
     * The start time is a string, reached through getStarTime and setStarTime.
     */
    private String start_time;
    private String title;
    /**
     * The track id and title sit beside the album id and title, so one entry carries both levels.
     */
    private String track_id;
    private String track_title;

    public String getAlbumId() {
        return album_id;
    }

    public String getArtist() {
        return artist;
    }

    public String getAudioTime() {
        return audio_time;
    }

    public String getCover() {
        return cover;
    }

    public int getCurIndex() {
        return play_index;
    }


    public long getDuration() {
        return duration;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getStarTime() {
        return start_time;
    }

    public String getTitle() {
        return title;
    }

    public String getTrackId() {
        return track_id;
    }

    public String getTrackTitle() {
        return track_title;
    }

    public void setAlbumId(String album_id) {
        this.album_id = album_id;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAudioTime(String audio_time) {
        this.audio_time = audio_time;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCurIndex(int play_index) {
        this.play_index = play_index;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }

    public void setStarTime(String start_time) {
        this.start_time = start_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackId(String track_id) {
        this.track_id = track_id;
    }

    public void setTrackTitle(String track_title) {
        this.track_title = track_title;
    }
}
