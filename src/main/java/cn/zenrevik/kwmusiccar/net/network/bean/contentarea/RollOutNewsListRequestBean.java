/*
 * Builds a roll-out news list request from an id, a source string and a user id, assigning all
 * three before calling the inherited init().
 */
package cn.zenrevik.kwmusiccar.net.network.bean.contentarea;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class RollOutNewsListRequestBean extends TaaBaseRequestBean {

    public String id;
    public String source_info;

    public RollOutNewsListRequestBean(String id, String source_info, String userId) {
        this.id = id;
        this.userid = userId;
        this.source_info = source_info;
        init();
    }
}
