/*
 * Hands the JSON from a successful network reply to the caller's onSuccess. It differs from the
 * cached-delivery task only in the fixed onFail message used when onSuccess throws.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.core.messagemgr.MessageManager;

import org.json.JSONObject;

class RequestUtils$1$3 extends MessageManager.Runner {
    final RequestUtils$1 this$1;
    final JSONObject val$json;

    RequestUtils$1$3(RequestUtils$1 outer, JSONObject json) {
        this.this$1 = outer;
        this.val$json = json;
    }

    @Override
    public void call() {
        try {
            this.this$1.val$callback.onSuccess(this.val$json);
        } catch (Exception e) {
            e.printStackTrace();
            this.this$1.val$callback.onFail("解析错误");
        }
    }
}
