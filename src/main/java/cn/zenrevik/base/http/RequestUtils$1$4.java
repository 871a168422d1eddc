/*
 * Reports a reply whose RetCode is not zero by calling onFail with a fixed prefix followed by the
 * whole raw reply text.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.core.messagemgr.MessageManager;

class RequestUtils$1$4 extends MessageManager.Runner {
    final RequestUtils$1 this$1;
    final String val$result;

    RequestUtils$1$4(RequestUtils$1 outer, String result) {
        this.this$1 = outer;
        this.val$result = result;
    }

    @Override
    public void call() {
        this.this$1.val$callback.onFail("RetCode 不为0：" + this.val$result);
    }
}
