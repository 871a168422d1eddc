/*
 * One album in play history, read from JSON: id, title, cover, artist, music count, listen count,
 * a playable code, the last played music, an unplayable message and source info. It also carries a
 * from tag and a selected flag. Title, artist, music count, playable and the last played fields
 * have getters but no setters, so only deserialization fills them.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.SerializedName;

public class HistoyAlbumItemBean {
    String album_id;
    String title;
    String cover;
    String artist;
    int music_count;
    /**
     * A long with an explicit 0, so a missing key reads as zero listens.
     */
    private long listen_num = 0;
    int playable;

    String last_play_music_id;
    String last_play_music_title;
    String unplayable_msg;

    @SerializedName("source_info")
    String sourceInfo;

    private boolean selected;
    private String from;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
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
     * The parameter is named book_id but the value goes into album_id.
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

    public long getListenNum() {
        return listen_num;
    }

    public int getMusicCount() {
        return music_count;
    }

    public int getPlayable() {
        return playable;
    }

    public boolean isPlayable() {
        // Only exactly 1 counts as playable. 0, 2 or a missing key, which leaves 0, give false.
        return playable == 1 ? true : false;
    }

    public String getlast_play_music_title() {
        return last_play_music_title;
    }

    public String getlast_play_music_id() {
        return last_play_music_id;
    }

    public String getunplayable_msg() {
        return unplayable_msg;
    }

    public void setListenNum(long listen_num) {
        this.listen_num = listen_num;
    }
}
