/*
 * Handles a logout's HTTP reply by queuing a subscriber on MessageManager. When the subscriber
 * runs, it only logs the logged-out uid and the logout type, and only if the reply's data contains
 * "result=ok".
 */
package app.user;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;

import app.bus.MessageManager;
import app.log.LogManager;

/**
 * 登出通知
 */

public class LogoutResultHandler extends BaseLoginRequest{
    private final int logoutUid;

    public LogoutResultHandler(UserInfo userInfo, int logoutUid, int logoutType) {
        super(userInfo, logoutType);
        this.logoutUid = logoutUid;
    }

    public void onLogoutResponse(final HttpResult httpResult) {
        MessageManager.getInstance().addSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                // A null reply, a failed one, or one without a data string is ignored.
                if (httpResult != null && httpResult.isOk() && httpResult.getDataString() != null) {
                    String dataString = httpResult.getDataString();
                    if (dataString.contains("result=ok")) {
                        LogManager.debug("LogoutResultHandler", "logout-http-ok-logoutUid:" + logoutUid + "  == logoutType:" + logoutType);
                    }
                }
            }
        });
    }
}
