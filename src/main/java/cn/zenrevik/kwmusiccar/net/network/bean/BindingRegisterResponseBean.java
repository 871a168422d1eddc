/*
 * Response bean exposing the url field of the reply.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class BindingRegisterResponseBean extends BaseResponseBean {

    String url;

    public String getUrl() {
        return url;
    }
}
