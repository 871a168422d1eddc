/*
 * Eagerly created singleton reached through instance; the private constructor stops other code
 * from making a second one.
 */
package remote;

import cn.zenrevik.service.remote.RemoteServiceWrap;

public class RemoteServiceHolder {
    public static final RemoteServiceHolder instance = new RemoteServiceHolder();

    private RemoteServiceHolder() {
    }

    //远控服务
    public void bindRemoteService(RemoteServiceWrap remoteServiceWrap) {
    }

}
