/*
 * Request bean carrying a user id with bind and unbind fields; bindqq stays empty because the
 * constructor takes no value for it.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class BindingManageRequestBean extends TaaBaseRequestBean {

    String bindqq = ""; //bindqq
    String bindwx;
    String unbindqq;
    String unbindwx;

    public BindingManageRequestBean(String userId, String bindwx, String unbindqq, String unbindwx) {
        this.userid = userId;
        this.bindwx = bindwx;
        this.unbindqq = unbindqq;
        this.unbindwx = unbindwx;
        init();
    }
}
