/*
 * Paging request for album play history. offset and limit select the window and client_ip is sent
 * alongside. init() is called after every field, including the inherited userid, is set.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class HistoryAlbumRequestBean extends TaaBaseRequestBean{

    int offset;
    int limit;
    String client_ip;

    public HistoryAlbumRequestBean(String userid, int offset, int limit, String client_ip) {
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        this.client_ip = client_ip;
        init();
    }
}
