/*
 * Base for HTTP result handlers. It stores a user and a numeric action type for subclasses, and
 * its default handleResult does nothing with the response.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;

public abstract class ResultHandler {
    protected int actionType;
    protected UserInfo userInfo;

    public ResultHandler(UserInfo u, int action) {
        this.userInfo = u;
        this.actionType = action;
    }

    public void handleResult(HttpResult httpResult) {
    }
}
