/*
 * Paging request for book play history, with offset and limit for the window and open_id sent
 * alongside. init() is called last, after all assignments.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class HistoryBookRequestBean extends TaaBaseRequestBean{

    int offset;
    int limit;
    String open_id;

    public HistoryBookRequestBean(String userid, int offset, int limit, String open_id) {
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        this.open_id = open_id;
        init();
    }
}
