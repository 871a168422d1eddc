/*
 * Request carrying only the user id; init() runs after it is set.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class QQLoginStateRequestBean extends TaaBaseRequestBean {
    public QQLoginStateRequestBean(String userid) {
        this.userid = userid;
        init();
    }
}
