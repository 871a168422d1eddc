/*
 * Request body that pairs a user id with DelRadioHistoryItemBean entries to delete and runs init()
 * after both are assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

import java.util.List;

public class DelRadioHistoryRequestBean extends TaaBaseRequestBean {

    private List<DelRadioHistoryItemBean> data;

    public DelRadioHistoryRequestBean(String userid, String source_info, List<DelRadioHistoryItemBean> data) {
        this.userid = userid;
        this.data = data;
        init();
    }

}
