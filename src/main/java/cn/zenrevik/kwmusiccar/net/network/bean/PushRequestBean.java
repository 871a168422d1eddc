/*
 * Deprecated request that carries only the user id and calls init() after setting it.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

/**
 * @deprecated 该类不在使用
 */

@Deprecated
public class PushRequestBean extends TaaBaseRequestBean {

    public PushRequestBean(String userid) {
        this.userid = userid;
        init();

    }
}
