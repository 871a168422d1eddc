/*
 * Request with a user id and a type string chosen by the caller; init() runs after both are
 * assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class NewsSecondRequestBean extends TaaBaseRequestBean {

    String type;

    public NewsSecondRequestBean(String userid, String type) {
        this.userid = userid;
        this.type = type;
        init();
    }
}
