/*
 * Album search hit that adds the list of programs found inside the album to the AlbumBean fields.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

/**
 * 专辑搜索 包含子业
 */

public class AlbumSearchBean extends AlbumBean{

    List<AlbumProgramBean> show_list;


    public List<AlbumProgramBean> getShow_list() {
        return show_list;
    }

    public void setShow_list(List<AlbumProgramBean> show_list) {
        this.show_list = show_list;
    }
}
