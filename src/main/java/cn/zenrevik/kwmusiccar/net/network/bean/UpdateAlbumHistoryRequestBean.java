/*
 * Builds the request body for a user's album history, holding the entries, sub type and source
 * info, and calls the inherited init() only after every field is set.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

import java.util.List;

public class UpdateAlbumHistoryRequestBean extends TaaBaseRequestBean {

    String sub_type = "playlist";

    private List<UpdateAlbumHistoryItemBean> data;
    String source_info;

    public UpdateAlbumHistoryRequestBean(String userid, String sub_type, String source_info,
            List<UpdateAlbumHistoryItemBean> data) {
        // A null argument here replaces the "playlist" default.
        this.sub_type = sub_type;
        this.userid = userid;
        this.data = data;
        this.source_info = source_info;
        init();
    }


}
