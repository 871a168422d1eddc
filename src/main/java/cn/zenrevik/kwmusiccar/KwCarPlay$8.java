package cn.zenrevik.kwmusiccar;

import cn.zenrevik.base.bean.quku.VinylAlbumInfo;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.mod.subscrible.ISelteDorMgr;
import cn.zenrevik.mod.subscrible.SelteDorImpl;

final class KwCarPlay$8 implements ISelteDorMgr.OnIsCollectListener {
    final /* synthetic */ boolean val$collect;
    final /* synthetic */ VinylAlbumInfo val$vinylAlbumInfo;

    KwCarPlay$8(boolean collect, VinylAlbumInfo vinylAlbumInfo) {
        this.val$collect = collect;
        this.val$vinylAlbumInfo = vinylAlbumInfo;
    }

    @Override // cn.zenrevik.mod.subscrible.ISelteDorMgr.OnIsCollectListener
    public void onResult(int errorCode) {
        String message;
        if (errorCode == 2) {
            ToastUtil.show("\u7f51\u7edc\u5f02\u5e38");
            return;
        }
        if (this.val$collect) {
            if (errorCode != 3) {
                if (errorCode == 4) {
                    SelteDorImpl.getInstance().addCollection(this.val$vinylAlbumInfo, new KwCarPlay$8$1(this));
                    return;
                }
                return;
            }
            message = "\u5df2\u6536\u85cf\uff0c\u8bf7\u52ff\u91cd\u590d\u6536\u85cf";
        } else if (errorCode != 3) {
            if (errorCode != 4) {
                return;
            }
            message = "\u5df2\u53d6\u6d88\uff0c\u8bf7\u52ff\u91cd\u590d\u53d6\u6d88";
        } else {
            SelteDorImpl.getInstance().removeCollection(this.val$vinylAlbumInfo, new KwCarPlay$8$2(this));
            return;
        }
        ToastUtil.show(message);
    }
}
