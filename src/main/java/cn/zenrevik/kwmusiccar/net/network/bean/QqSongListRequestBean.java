/*
 * Request carrying open_id, open_app_id and access_token with login_type fixed at 2;
 * QqILikeRequestBean extends it and calls init() again after adding its own fields.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class QqSongListRequestBean extends TaaBaseRequestBean {
    String open_id;
    String open_app_id;
    String access_token;
    String login_type = "2";

    public QqSongListRequestBean(String open_id, String open_app_id, String access_token) {
        this.open_id = open_id;
        this.open_app_id = open_app_id;
        this.access_token = access_token;
        init();

    }

}
