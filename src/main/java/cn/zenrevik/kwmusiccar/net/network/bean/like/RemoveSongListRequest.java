/*
 * Builds a remove request for a song list by album id. It has the same fields as the add request
 * except that act starts as "remove", and it calls init() last.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.like;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class RemoveSongListRequest extends TaaBaseRequestBean {

    public String album_id;

    public String act = "remove";
    String source_info;

    public RemoveSongListRequest(String userid, String album_id, String source_info) {
        this.userid = userid;
        this.album_id = album_id;
        this.source_info = source_info;
        this.init();
    }
}
