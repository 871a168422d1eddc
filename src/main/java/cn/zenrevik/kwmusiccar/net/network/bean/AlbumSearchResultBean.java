/*
 * Album search result modelled as a media item. It extends BaseMediaBean, so it can sit in lists
 * with other media beans, and adds album fields read directly by name. Unlike AlbumBean, there is
 * no fallback between field layouts. Each getter returns its own field, so a null album_cover
 * stays null.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.Expose;

public class AlbumSearchResultBean extends BaseMediaBean {
    @Expose
    String album_id;
    @Expose
    String album_name;
    String album_cover;
    String album_desc;
    String album_from;
    boolean selected;    //是否被选中
    int show_num;
    int playable;

    String unplayable_msg;

    public String getAlbum_cover() {
        return album_cover;
    }

    public String getAlbum_desc() {
        return album_desc;
    }

    public String getAlbum_from() {
        return album_from;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public int getPlayable() {
        return playable;
    }

    public int getShow_num() {
        return show_num;
    }

    public String getUnplayableMsg() {
        return unplayable_msg;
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
        this.unplayable_msg = unplayableMsg;
    }
}
