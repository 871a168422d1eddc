/*
 * Album record that accepts two field-name layouts from JSON. Each getter prefers the
 * album_-prefixed field and falls back to the plain field (cover, desc, from, id, title) when the
 * prefixed one is null. Setters write only the prefixed fields, so a value set explicitly always
 * wins over the plain one.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 专辑信息
 */

public class AlbumBean {
    @Expose
    String id;

    String desc;
    String cover;
    String from;
    @Expose
    String title;

    @Expose
    String album_id;
    @Expose
    String album_name;
    String album_cover;
    String album_desc;
    String album_from;

    String source_info;
    boolean selected;

    int sub_num;
    int show_num;

    /**
     * The JSON key unplayable_msg maps to this camel-case field.
     */
    @SerializedName("unplayable_msg")
    private String unplayableMsg;

    private int playable;

    public String getAlbum_cover() {
        return album_cover == null ? cover : album_cover;
    }

    public String getAlbum_desc() {
        return album_desc == null ? desc : album_desc;
    }

    public String getAlbum_from() {
        return album_from == null ? from : album_from;
    }

    public String getAlbum_id() {
        // Only null falls back: an empty album_id is returned as is, and id is ignored.
        return album_id == null ? id : album_id;
    }

    public String getAlbum_name() {
        return album_name == null ? title : album_name;
    }

    public int getPlayable() {
        return playable;
    }

    public int getShow_num() {
        // Zero counts as missing. show_num 0 with sub_num 12 gives 12, while show_num 5 gives 5
        // whatever sub_num holds.
        return show_num == 0 ? sub_num : show_num;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAlbum_cover(String album_cover) {
        this.album_cover = album_cover;
    }

    public void setAlbum_desc(String album_desc) {
        this.album_desc = album_desc;
    }

    public void setAlbum_from(String album_from) {
        this.album_from = album_from;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShow_num(int show_num) {
        this.show_num = show_num;
    }

    public void setUnplayableMsg(String unplayableMsg) {
        this.unplayableMsg = unplayableMsg;
    }
}
