/*
 * Builds the request body for a user's radio history, storing the item list and source info before
 * calling the inherited init().
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

import java.util.List;

public class UpdateRadioHistoryRequestBean extends TaaBaseRequestBean {


    private List<UpdateRadioHistoryItemBean> data;

    String source_info;

    public UpdateRadioHistoryRequestBean(String userid, String sub_type, String source_info,
            List<UpdateRadioHistoryItemBean> data) {
        this.userid = userid;
        this.data = data;
        this.source_info = source_info;
        init();
    }


}
