/*
 * Reports registered only when the inherited errcode equals 0.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class BindingRegisterStateResponseBean extends BaseResponseBean {

    public boolean isRegistered() {
        return errcode == 0;
    }
}
