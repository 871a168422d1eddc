/*
 * Builds the request body for a user's broadcast history from the entry list and source info, then
 * calls the inherited init() once all three fields are assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

import java.util.List;

public class UpdateBroadcastHistoryRequestBean extends TaaBaseRequestBean {

    List<UpdateBroadcastHistoryItemBean> data;

    String source_info;

    public UpdateBroadcastHistoryRequestBean(String userid, String source_info, List<UpdateBroadcastHistoryItemBean> data) {
        this.userid = userid;
        this.data = data;
        this.source_info = source_info;
        init();
    }


}
