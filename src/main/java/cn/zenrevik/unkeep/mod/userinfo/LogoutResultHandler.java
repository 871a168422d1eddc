/*
 * Handles the HTTP reply to a logout request. It returns at once on a null, failed or bodiless
 * response. Otherwise it searches the body, with CRLF pairs removed, for the text result=ok.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;

public class LogoutResultHandler extends ResultHandler {
    public LogoutResultHandler(UserInfo userInfo, int actionType) {
        super(userInfo, actionType);
    }

    @Override
    public void handleResult(HttpResult httpResult) {
        if (httpResult == null || !httpResult.isOk() || httpResult.dataToString() == null) {
            return;
        }
        httpResult.dataToString().replaceAll("\r\n", "").indexOf("result=ok");
    }
}
