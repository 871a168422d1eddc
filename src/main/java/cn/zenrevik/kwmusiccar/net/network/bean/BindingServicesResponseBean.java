/*
 * Response bean holding a new-user code and a service list; showBinding is true only when the code
 * equals 1, so 0 gives false.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class BindingServicesResponseBean extends BaseResponseBean {

    int newuser;
    List<ServicesItemBean> service;

    public int getNewUserCode() {
        return newuser;
    }

    public List<ServicesItemBean> getServices() {
        return service;
    }

    public boolean showBinding() {
        return newuser == 1;
    }
}
