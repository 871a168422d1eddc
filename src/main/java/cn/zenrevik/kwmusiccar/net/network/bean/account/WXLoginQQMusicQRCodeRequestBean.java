/*
 * Request body whose only value, the type argument, is stored in the inherited userid field before
 * init() runs.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.account;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class WXLoginQQMusicQRCodeRequestBean extends TaaBaseRequestBean {
    public WXLoginQQMusicQRCodeRequestBean(String type) {
        this.userid = type;
        
        init();
    }
}
