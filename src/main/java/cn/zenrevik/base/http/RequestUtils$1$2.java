/*
 * Task that tells the request's callback a network fetch is starting, by calling its onLoading
 * method.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.core.messagemgr.MessageManager;

class RequestUtils$1$2 extends MessageManager.Runner {
    final RequestUtils$1 this$1;

    RequestUtils$1$2(RequestUtils$1 outer) {
        this.this$1 = outer;
    }

    @Override
    public void call() {
        this.this$1.val$callback.onLoading();
    }
}
