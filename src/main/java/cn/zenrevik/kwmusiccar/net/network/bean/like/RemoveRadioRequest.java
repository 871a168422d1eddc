/*
 * Builds a remove request for a radio album by id. act is preset to "remove" before the
 * constructor body runs, and the package-private source_info is set just before init().
 */
package cn.zenrevik.kwmusiccar.net.network.bean.like;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class RemoveRadioRequest extends TaaBaseRequestBean {

    public String album_id;

    public String act = "remove";
    String source_info;

    public RemoveRadioRequest(String userid, String album_id, String source_info) {
        this.userid = userid;
        this.album_id = album_id;
        this.source_info = source_info;
        this.init();
    }
}
