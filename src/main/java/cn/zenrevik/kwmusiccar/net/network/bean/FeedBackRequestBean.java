/*
 * Request carrying only the user id, which is set before init() runs.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class FeedBackRequestBean extends TaaBaseRequestBean {

    public FeedBackRequestBean(String userid) {
        this.userid = userid;
        init();
    }


}
