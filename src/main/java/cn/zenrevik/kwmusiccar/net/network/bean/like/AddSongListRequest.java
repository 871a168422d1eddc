/*
 * Builds an add request for a song list by album id. act is preset to "add", and source_info,
 * which unlike album_id is package-private, is set in the constructor before init().
 */
package cn.zenrevik.kwmusiccar.net.network.bean.like;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class AddSongListRequest extends TaaBaseRequestBean {

    public String album_id;

    public String act = "add";
    String source_info;

    public AddSongListRequest(String userid, String album_id, String source_info) {
        this.userid = userid;
        this.album_id = album_id;
        this.source_info = source_info;
        this.init();
    }

}
