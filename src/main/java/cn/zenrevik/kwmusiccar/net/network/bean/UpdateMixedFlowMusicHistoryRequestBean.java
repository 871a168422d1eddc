/*
 * Packs a user id, sub type, source info and list of mixed-flow items into one request, calling
 * init() after assigning them.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

import java.util.List;

/**
 * Request body for mixed-flow music history.
 */
public class UpdateMixedFlowMusicHistoryRequestBean extends TaaBaseRequestBean {

    /**
     * The empty default is always overwritten by the constructor argument.
     */
    String sub_type = "";

    private List<UpdateMixedFlowMusicHistoryitemBean> data;
    String source_info;

    public UpdateMixedFlowMusicHistoryRequestBean(String userid, String sub_type, String source_info,
            List<UpdateMixedFlowMusicHistoryitemBean> data) {
        this.sub_type = sub_type;
        this.userid = userid;
        this.data = data;
        this.source_info = source_info;
        init();
    }


}
