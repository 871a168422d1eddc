/*
 * Flat holder for one history entry of any content type: id, name, cover, detail and type, plus
 * duration, a play URL, counts and a playable flag. The counts come in mixed types: show_num is an
 * int, while listen_num and song_num are strings. Each field has a plain getter and setter, and
 * none of them derives one value from another.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class HistoryTabItemBean {

    private String id;
    private String name;
    private String cover;
    private String detail;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads itemDuration, which is declared further down; in Java the order of field declarations
     * does not affect methods.
     */
    public long getItemDuration() {
        return itemDuration;
    }

    public void setItemDuration(long itemDuration) {
        this.itemDuration = itemDuration;
    }

    private long itemDuration;
    /**
     * Accessed as getSongPlayUrl and setSongPlayUrl, while the field, and so the JSON key Gson
     * matches, is song_play_url.
     */
    private String song_play_url;

    private int show_num;

    private String listen_num;

    private String song_num;

    private boolean isPlayable;

    public boolean isPlayable() {
        return isPlayable;
    }

    /**
     * The setter is named for playable but writes the isPlayable field.
     */
    public void setPlayable(boolean playable) {
        isPlayable = playable;
    }

    public int getShow_num() {
        return show_num;
    }

    public void setShow_num(int show_num) {
        this.show_num = show_num;
    }

    public String getListen_num() {
        return listen_num;
    }

    public void setListen_num(String listen_num) {
        this.listen_num = listen_num;
    }

    public String getSongPlayUrl() {
        return song_play_url;
    }

    public void setSongPlayUrl(String song_play_url) {
        this.song_play_url = song_play_url;
    }

    public String getSongNum() {
        return song_num;
    }

    public void setSongNum(String song_num) {
        this.song_num = song_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
