package cn.zenrevik.kwmusiccar;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.ui.JumpUtils;

final class KwCarPlay$7 extends MessageManager.Runner {
    final /* synthetic */ String val$query;

    KwCarPlay$7(String query) {
        this.val$query = query;
    }

    @Override // cn.zenrevik.core.messagemgr.MessageManager.Runner
    public void call() {
        JumpUtils.jumpToVioceSearchResult(this.val$query, true, 5);
    }
}
