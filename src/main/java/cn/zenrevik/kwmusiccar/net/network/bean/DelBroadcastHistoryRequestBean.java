/*
 * Request body that pairs a user id with DelBroadcastHistoryItemBean entries and runs init() once
 * both are set.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

import java.util.List;

public class DelBroadcastHistoryRequestBean extends TaaBaseRequestBean {

    private List<DelBroadcastHistoryItemBean> data;

    public DelBroadcastHistoryRequestBean(String userid, List<DelBroadcastHistoryItemBean> data) {
        this.userid = userid;
        this.data = data;
        init();
    }

}
