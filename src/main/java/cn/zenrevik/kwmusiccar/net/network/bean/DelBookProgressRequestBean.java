/*
 * Request body that pairs a user id with the DelBookHistoryItemBean entries to delete, and runs
 * init() once both are set.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

import java.util.List;

public class DelBookProgressRequestBean extends TaaBaseRequestBean {

    private List<DelBookHistoryItemBean> data;

    public DelBookProgressRequestBean(String userid, List<DelBookHistoryItemBean> data) {
        this.userid = userid;
        this.data = data;
        init();
    }

}
