/*
 * Request naming a user, an album id and a show id; init() is called after all three fields are
 * assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class ProgramProgressRequestBean extends TaaBaseRequestBean {
    String album_id;
    String show_id;

    public ProgramProgressRequestBean(String userid,String album_id,  String show_id) {
        this.userid = userid;
        this.album_id = album_id;
        this.show_id = show_id;
        init();
    }
}
