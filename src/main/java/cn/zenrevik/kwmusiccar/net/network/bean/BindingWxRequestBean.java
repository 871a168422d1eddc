/*
 * Request bean carrying a user id and a bindwx value; init() runs last, after both fields are
 * assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class BindingWxRequestBean extends TaaBaseRequestBean {

    String bindwx;

    public BindingWxRequestBean(String userId, String bindwx) {
        this.userid = userId;
        this.bindwx = bindwx;
        init();
    }
}
