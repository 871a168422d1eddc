/*
 * Paging request for broadcast history, with offset and limit. init() runs after they and the
 * inherited userid are set.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class HistoryBroadcastRequestBean extends TaaBaseRequestBean{

    int offset;
    int limit;

    public HistoryBroadcastRequestBean(String userid, int offset, int limit) {
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        init();
    }
}
