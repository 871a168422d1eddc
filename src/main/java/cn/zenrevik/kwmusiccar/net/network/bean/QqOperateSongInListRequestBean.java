/*
 * Deprecated song-in-list operation that carries login credentials directly (open_id, open_app_id,
 * access_token and uin, with login_type fixed at 2) plus cmd, dissid and song_ids, which default
 * to empty strings.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

@Deprecated
public class QqOperateSongInListRequestBean extends TaaBaseRequestBean {

    String open_id;
    String open_app_id;
    String access_token;
    String login_type = "2";
    String uin = "";
    String cmd = "";
    String dissid = "";
    String song_ids = "";


    public QqOperateSongInListRequestBean(String open_id, String open_app_id, String access_token, String uin, String cmd, String dissid, String song_ids) {
        this.open_id = open_id;
        this.open_app_id = open_app_id;
        this.access_token = access_token;
        this.uin = uin;
        this.cmd = cmd;
        this.dissid = dissid;
        this.song_ids = song_ids;
        init();
    }
}
