/*
 * Request bean carrying a user id and a bindqq value; init() runs last, after both fields are
 * assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class BindingQqRequestBean extends TaaBaseRequestBean {

    String bindqq;

    public BindingQqRequestBean(String userId, String bindqq) {
        this.userid = userId;
        this.bindqq = bindqq;
        init();
    }
}
