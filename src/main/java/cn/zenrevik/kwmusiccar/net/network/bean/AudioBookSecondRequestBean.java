/*
 * Request carrying a user id and a type string; init() runs after both are assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class AudioBookSecondRequestBean extends TaaBaseRequestBean {

    String type;

    public AudioBookSecondRequestBean(String userid, String type) {
        this.userid = userid;
        this.type = type;
        init();
    }

};
