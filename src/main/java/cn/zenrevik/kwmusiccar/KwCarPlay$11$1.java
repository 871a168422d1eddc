package cn.zenrevik.kwmusiccar;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.service.MainService;

class KwCarPlay$11$1 extends MessageManager.Runner {
    final KwCarPlay$11 this$0;

    KwCarPlay$11$1(KwCarPlay$11 outer) {
        this.this$0 = outer;
    }

    // Retries every 500 ms until the main service is ready
    @Override // cn.zenrevik.core.messagemgr.MessageManager.Runner
    public void call() {
        if (MainService.isReady()) {
            KwCarPlay.handleAction(this.this$0.val$cmd, this.this$0.val$intent.getExtras());
        } else {
            MessageManager.getInstance().postDelayed(500, this);
        }
    }
}
