/*
 * Holds one music history entry: album id, artist, music id, title, source info, start time, and
 * long duration and progress. Every getter and setter reads or writes a single field directly.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class UpdateMusicHistoryItemBean {

    private String album_id;
    private String artist;
    /**
     * Duration and progress are longs that the setters take without checks. Nothing ties progress
     * to duration, so progress can exceed it.
     */
    private long duration;
    private String music_id;
    private long progress;
    private String source_info;
    /**
     * The start time is a string, read and written through getStarTime and setStarTime.
     */
    private String start_time;
    private String title;

    public String getAlbumId() {
        return album_id;
    }

    public String getArtist() {
        return artist;
    }


    public long getDuration() {
        return duration;
    }

    public String getMusicId() {
        return music_id;
    }

    public long getProgress() {
        return progress;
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

    public void setAlbumId(String album_id) {
        this.album_id = album_id;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMusicId(String music_id) {
        this.music_id = music_id;
    }

    public void setProgress(long progress) {
        this.progress = progress;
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
}
