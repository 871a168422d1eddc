/*
 * Paged request for a radio's songs: the caller gives user, radio id, source info and offset,
 * while limit stays fixed at 20 per page.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class MusicRadioSongListRequestBean extends TaaBaseRequestBean {

    int offset = 0;
    int limit = 20;

    String radio_id;

    String source_info;


    public MusicRadioSongListRequestBean(String userid, String radio_id, String source_info, int offset) {
        this.userid = userid;
        this.radio_id = radio_id;
        this.offset = offset;
        this.source_info = source_info;
        init();
    }
}
