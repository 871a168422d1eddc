/*
 * Loads one page of song lists for a category tag and shows them, or shows an error code.
 * fetchSongListsByTag starts the request, onSongListsLoaded turns an empty list into error 3, and
 * showSongLists delivers to an attached view.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mvp.iview.ISongSheetView;
import cn.zenrevik.open.IxraVioV2;
import cn.zenrevik.open.IxraVioV2Listener;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

public class SongSheetPresenter extends OnlinePresenter<ISongSheetView> {
    private Cancellable request;

    @Override
    public void release() {
        super.release();
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * 获取歌单列表
     */
    public void fetchSongListsByTag(CategoryListInfo tag, int startNum, int reqNum) {
        super.showLoading();
        request = IxraVioV2.fetchSongListByTag(tag.getId(), startNum, reqNum, new IxraVioV2Listener<KwList<SongListInfo>>() {
            @Override
            public void onResult(DataResult<KwList<SongListInfo>> result) {
                if (result.success()) {
                    KwList<SongListInfo> infoList = result.getData();
                    // Only the inner list is passed on, and emptiness is judged by its size rather
                    // than by the KwList total.
                    onSongListsLoaded(infoList.getList());
                } else {
                    // Calls OnlinePresenter's showError directly with the backend's failure code.
                    SongSheetPresenter.super.showError(result.getCode());
                }
            }
        });
    }

    private void onSongListsLoaded(List<SongListInfo> infos) {
        if (infos.size() == 0) {
            showError(3);
            return;
        }

        showSongLists(infos);
    }


    /**
     * Protected, so a subclass can change how a page is delivered.
     */
    protected void showSongLists(List<SongListInfo> result) {
        if (getView() != null) {
            getView().showSongLists(result);
        }
    }
}
