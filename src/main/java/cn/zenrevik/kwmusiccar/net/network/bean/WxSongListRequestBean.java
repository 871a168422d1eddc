/*
 * Builds a song-list request from a music id and key, with login_type fixed at "3". init() runs
 * after both values are set, and the class is marked deprecated.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

@Deprecated
public class WxSongListRequestBean extends TaaBaseRequestBean {

    String login_type = "3";
    String music_id = "";
    String music_key = "";

    public WxSongListRequestBean(String music_id, String music_key) {
        this.music_id = music_id;
        this.music_key = music_key;
        init();
    }
}
