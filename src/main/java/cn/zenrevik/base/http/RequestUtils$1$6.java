/*
 * Reports an exception thrown anywhere in the request job to onFail, as a fixed prefix joined to
 * the exception's message, which may be null.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.core.messagemgr.MessageManager;

class RequestUtils$1$6 extends MessageManager.Runner {
    final RequestUtils$1 this$1;
    final String val$errorMessage;

    RequestUtils$1$6(RequestUtils$1 outer, String errorMessage) {
        this.this$1 = outer;
        this.val$errorMessage = errorMessage;
    }

    @Override
    public void call() {
        this.this$1.val$callback.onFail("未知错误：" + this.val$errorMessage);
    }
}
