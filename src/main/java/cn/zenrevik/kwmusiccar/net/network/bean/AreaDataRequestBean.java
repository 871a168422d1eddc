/*
 * Request body for area data, assembled entirely in its constructor.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class AreaDataRequestBean extends TaaBaseRequestBean {

    /**
     * The "" defaults are overwritten by the constructor, so these fields end up null if null is
     * passed in.
     */
    String type = "";
    String usercontrol = "";
    String diss_id;
    String song_id;
    public AreaDataRequestBean(String userid, String usercontrol, String type, String diss_id, String song_id) {
        this.usercontrol = usercontrol;
        this.type = type;
        this.userid = userid;
        this.diss_id = diss_id;
        this.song_id = song_id;
        // init() is called last, after userid and the other fields are set, so it sees their final
        // values.
        init();
    }

}
