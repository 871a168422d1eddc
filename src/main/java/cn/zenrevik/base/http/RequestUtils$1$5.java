/*
 * Reports a failed request to onFail as a fixed prefix plus a detail string. It is used both when
 * offline and when the HTTP call fails.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.core.messagemgr.MessageManager;

class RequestUtils$1$5 extends MessageManager.Runner {
    final RequestUtils$1 this$1;
    final String val$finalResult;

    RequestUtils$1$5(RequestUtils$1 outer, String finalResult) {
        this.this$1 = outer;
        this.val$finalResult = finalResult;
    }

    @Override
    public void call() {
        this.this$1.val$callback.onFail("服务器请求错误：" + this.val$finalResult);
    }
}
