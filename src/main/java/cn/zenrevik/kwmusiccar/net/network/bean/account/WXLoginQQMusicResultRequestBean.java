/*
 * Request body pairing a user id with an auth code, both assigned before init() runs; authCode is
 * private and has no accessor here.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.account;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class WXLoginQQMusicResultRequestBean extends TaaBaseRequestBean {
    private String authCode;

    public WXLoginQQMusicResultRequestBean(String userid, String authCode) {
        this.authCode = authCode;
        this.userid = userid;

        init();
    }
}
