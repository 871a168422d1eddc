/*
 * Describes one liked song-list entry: album id, cover, title, artist, play state, listen and song
 * counts, and a selected flag. Gson fills it, and plain accessors change it.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.like;

import com.google.gson.annotations.SerializedName;

public class LikeSongListItemBean {
    @SerializedName("album_id")
    private String albumId;

    private String cover;

    private String title;

    private String artist;

    /**
     * Starts at 1 and keeps that value when the JSON lacks playable, because Gson uses the
     * implicit no-arg constructor and so runs initializers.
     */
    private int playable = 1;

    /**
     * source_info has only a getter, and the getter keeps the field's snake_case name.
     */
    public String getSource_info() {
        return source_info;
    }

    private String source_info;

    /**
     * unplayable_msg, listen_num and song_num are mapped to the camel-case names used here.
     */
    @SerializedName("unplayable_msg")
    private String unplayableMsg;

    @SerializedName("listen_num")
    private int listenNumber;

    /**
     * This field has no annotation, so Gson fills it only from a selected key. Otherwise it stays
     * false until setSelected is called.
     */
    private boolean selected;

    @SerializedName("song_num")
    private int songNum;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getPlayable() {
        return playable;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }

    public void setUnplayableMsg(String unplayableMsg) {
        this.unplayableMsg = unplayableMsg;
    }

    public int getListenNumber() {
        return listenNumber;
    }

    public void setListenNumber(int listenNumber) {
        this.listenNumber = listenNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSongNum() {
        return songNum;
    }

    public void setSongNum(int songNum) {
        this.songNum = songNum;
    }
}
