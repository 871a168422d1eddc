/*
 * Task that hands a cached JSON reply to the caller's onSuccess. If onSuccess throws, it prints
 * the stack trace and sends onFail a fixed cache-parse message instead.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.core.messagemgr.MessageManager;

import org.json.JSONObject;

class RequestUtils$1$1 extends MessageManager.Runner {
    final RequestUtils$1 this$1;
    final JSONObject val$json;

    RequestUtils$1$1(RequestUtils$1 outer, JSONObject json) {
        this.this$1 = outer;
        this.val$json = json;
    }

    @Override
    public void call() {
        try {
            this.this$1.val$callback.onSuccess(this.val$json);
        } catch (Exception e1) {
            e1.printStackTrace();
            this.this$1.val$callback.onFail("cache解析错误");
        }
    }
}
