/*
 * Request body for a bind call: the token goes into the inherited userid field, the bind id and
 * mode into their own fields, and init() runs once all three are set.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.account;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class BindPhoneRequestBean extends TaaBaseRequestBean {

    public int bindid;

    public String bindmode;

    public BindPhoneRequestBean(String token, int bindid, String mode) {
        this.userid = token;
        this.bindid = bindid;
        this.bindmode = mode;

        init();
    }
}
