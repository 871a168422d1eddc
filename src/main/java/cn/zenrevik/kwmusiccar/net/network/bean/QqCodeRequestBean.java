/*
 * Deprecated request with cmd fixed to the string 0 and no constructor arguments.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

@Deprecated
public class QqCodeRequestBean extends TaaBaseRequestBean {

    String cmd = "0";

    public QqCodeRequestBean() {

        init();
    }
}
