/*
 * Response describing a radio album: its id, name, description and cover, plus its program list in
 * show_list. Every field is exposed through getters only, so values arrive through deserialization
 * or package access.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class ExRadioProgramResponseBean extends BaseResponseBean {
    String album_id;
    String album_name;
    String album_desc;
    String album_cover;

    List<AlbumProgramBean> show_list;

    public String getAlbum_cover() {
        return album_cover;
    }

    public String getAlbum_desc() {
        return album_desc;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public List<AlbumProgramBean> getShowList() {
        return show_list;
    }
}
