/*
 * Request body that carries only a bind type for a QR code request; the type is assigned before
 * the inherited init() runs.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.account;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class QRCodeRequestBean extends TaaBaseRequestBean {
    public String bindtype;

    public QRCodeRequestBean(String bindtype) {
        this.bindtype = bindtype;

        init();
    }
}
