/*
 * Request bean carrying a user id and an unbindwx value; init() runs last, after both fields are
 * assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class BindingRemoveWxRequestBean extends TaaBaseRequestBean {

    String unbindwx;

    public BindingRemoveWxRequestBean(String userId, String unbindwx) {
        this.userid = userId;
        this.unbindwx = unbindwx;
        init();
    }
}
