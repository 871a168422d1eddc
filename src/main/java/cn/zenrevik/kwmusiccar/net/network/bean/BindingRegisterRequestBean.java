/*
 * Request bean carrying only the user id; init() runs after it is assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class BindingRegisterRequestBean extends TaaBaseRequestBean {

    public BindingRegisterRequestBean(String userId) {
        this.userid = userId;
        init();
    }
}
