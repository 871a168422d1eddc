/*
 * Signed request for a user's music secondary-page tabs of a given type; only userid and base
 * fields are signed.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.secondary.music;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class MusicSecondRequestBean extends TaaBaseRequestBean {
    String type;

    public MusicSecondRequestBean(String userid, String type) {
        this.userid = userid;
        this.type = type;
        init();
    }
}
