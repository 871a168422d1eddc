/*
 * Request to clear play history for a user, with type sent alongside userid. init() is called
 * after both are assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class HistoryClearRequestBean extends TaaBaseRequestBean{

    String type;

    public HistoryClearRequestBean(String userid, String type) {
        this.userid = userid;
        this.type = type;
        init();
    }
}
