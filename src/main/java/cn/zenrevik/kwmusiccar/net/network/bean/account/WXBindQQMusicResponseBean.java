/*
 * Response holding an auth code and a URL, each with a plain getter and setter. It has no
 * SerializedName, so Gson matches the authCode and url keys by field name.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.account;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;

public class WXBindQQMusicResponseBean extends BaseResponseBean {


    private String authCode;
    private String url;

    public String getAuthCode() {
        return authCode;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
