/*
 * Builds the request body for a user's music history from the item list, sub type and source info,
 * calling init() after assigning them.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

import java.util.List;

public class UpdateMusicHistoryRequestBean extends TaaBaseRequestBean {

    /**
     * The "single_music" default is always overwritten by the constructor, even when the argument
     * is null.
     */
    String sub_type = "single_music";

    private List<UpdateMusicHistoryItemBean> data;
    String source_info;

    public UpdateMusicHistoryRequestBean(String userid, String sub_type, String source_info,
            List<UpdateMusicHistoryItemBean> data) {
        this.sub_type = sub_type;
        this.userid = userid;
        this.data = data;
        this.source_info = source_info;
        init();
    }


}
