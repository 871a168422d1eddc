/*
 * Request body for deleting album history entries, carrying the user id and the list of items to
 * remove.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

import java.util.List;

public class DelAlbumHistoryRequestBean extends TaaBaseRequestBean {

    private List<DelAlbumHistoryItemBean> data;


    public DelAlbumHistoryRequestBean(String userid, String source_info, List<DelAlbumHistoryItemBean> data) {
        this.userid = userid;
        this.data = data;
        // Called after userid and data are assigned.
        init();
    }

}
