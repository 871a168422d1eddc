package cn.zenrevik.mvp.presenter;

import app.ixravio.IxraVioV2;
import app.phone.CancelableRequest;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.mvp.iview.IBillBoardDetailChildView;

/**
 * Loads a billboard's songs page by page; an empty page is error code 3.
 */
public class BillBoardDetailChildPresenter extends OnlinePresenter<IBillBoardDetailChildView> {
    private CancelableRequest request;

    @Override
    public void release() {
        super.release();
        if (request != null) {
            request.cancel();
        }
    }

    public void requestBillboardMusic(BillboardInfo billboardInfo, int pn, int rn) {
        showLoading();
        request = IxraVioV2.fetchBillboardMusic(billboardInfo, pn, rn, result -> {
            if (!result.isOk()) {
                showError(result.getCode());
                return;
            }
            KwList<Music> musics = result.getData();
            if (musics == null || musics.getTotal() == 0) {
                showError(3);
                return;
            }
            requestState = RequestState.SUCCESS;
            if (getView() != null) {
                getView().showMusicList(musics);
            }
        });
    }
}
