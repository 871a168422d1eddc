/*
 * Request bean carrying a user id and an unbindqq value; init() runs last, after both fields are
 * assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class BindingRemoveQqRequestBean extends TaaBaseRequestBean {

    String unbindqq;

    public BindingRemoveQqRequestBean(String userId, String unbindqq) {
        this.userid = userId;
        this.unbindqq = unbindqq;
        init();
    }
}
