/*
 * Request that sends cmd, dissid and song_ids for a user, with source_info as an optional extra;
 * every field defaults to an empty string.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class OperateSongInListRequestBean extends TaaBaseRequestBean {

    String cmd = "";
    String dissid = "";
    String song_ids = "";
    String source_info="";


    public OperateSongInListRequestBean(String userid, String cmd, String dissid, String song_ids, String source_info) {
        this.userid = userid;
        this.cmd = cmd;
        this.dissid = dissid;
        this.song_ids = song_ids;
        this.source_info = source_info;
        init();
    }

    /**
     * Leaves source_info at its empty-string default rather than null, and still calls init()
     * last.
     */
    public OperateSongInListRequestBean(String userid, String cmd, String dissid, String song_ids) {
        this.userid = userid;
        this.cmd = cmd;
        this.dissid = dissid;
        this.song_ids = song_ids;
        init();
    }
}
