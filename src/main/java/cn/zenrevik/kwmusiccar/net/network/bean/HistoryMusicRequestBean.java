/*
 * Paging request for music play history, with offset, limit, client_ip and source_info. init() is
 * called after every field is assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class HistoryMusicRequestBean extends TaaBaseRequestBean{

    int offset;
    int limit;
    String client_ip;
    String source_info;

    /**
     * filter is accepted but not stored in any field, so its value has no effect on this bean.
     */
    public HistoryMusicRequestBean(String userid, int offset, int limit, String filter, String client_ip, String source_info) {
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        this.client_ip = client_ip;
        this.source_info = source_info;
        init();
    }
}
