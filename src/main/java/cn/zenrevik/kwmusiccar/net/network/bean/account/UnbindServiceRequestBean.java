/*
 * Request body for unbinding: the user id goes into the inherited userid field and the unbind id
 * into its own field, both before init() runs.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.account;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class UnbindServiceRequestBean extends TaaBaseRequestBean {

    public int unbindid;

    public UnbindServiceRequestBean(String userid, int unbindid) {
        this.userid = userid;
        this.unbindid = unbindid;

        init();
    }
}
