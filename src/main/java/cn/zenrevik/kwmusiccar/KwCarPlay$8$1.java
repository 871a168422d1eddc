package cn.zenrevik.kwmusiccar;

import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.mod.subscrible.ISelteDorMgr;

class KwCarPlay$8$1 implements ISelteDorMgr.OnCollectionListener {
    final KwCarPlay$8 this$0;

    KwCarPlay$8$1(KwCarPlay$8 outer) {
        this.this$0 = outer;
    }

    @Override // cn.zenrevik.mod.subscrible.ISelteDorMgr.OnCollectionListener
    public void onResult(int errorCode) {
        String message;
        if (errorCode == 5) {
            message = "\u6536\u85cf\u6210\u529f";
        } else if (errorCode != 7) {
            return;
        } else {
            message = "\u6536\u85cf\u9519\u8bef";
        }
        ToastUtil.show(message);
    }
}
