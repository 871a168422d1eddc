/*
 * Paging request for radio history, with offset and limit. init() follows the assignments,
 * including the inherited userid.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class HistoryRadioRequestBean extends TaaBaseRequestBean{

    int offset;
    int limit;

    public HistoryRadioRequestBean(String userid, int offset, int limit) {
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        init();
    }
}
