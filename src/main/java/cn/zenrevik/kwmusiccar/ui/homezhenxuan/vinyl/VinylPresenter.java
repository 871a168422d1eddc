/*
 * Loads the vinyl album list for VinylView: loadAlbums shows the empty state, then fetches, and
 * the result routes to a success or error callback.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import app.ixravio.VinylAlbumListListener;
import app.presenter.RequestPresenter;
import vinyl.api.VinylPartApiRouter;

import java.util.List;

/**
 * 黑胶专辑列表的加载与分发
 */
class VinylPresenter extends RequestPresenter<VinylView> {

    private void handleAlbums(List<VinylAlbumInfo> albums) {
        // An empty list becomes error code 3, the code VinylFragment shows as empty.
        if (albums.size() == 0) {
            showErrorCode(3);
        } else {
            notifySuccess(albums);
        }
    }

    protected void notifySuccess(List<VinylAlbumInfo> albums) {
        // Results arriving after the view is detached are dropped.
        if (getView() != null) {
            getView().onSuccess(albums);
        }
    }

    public void loadAlbums() {
        super.showEmpty();
        VinylPartApiRouter.fetchAlbumInfo(new VinylAlbumListListener(){
            @Override
            public void onResult(QukuRequestState state, String msg, List<VinylAlbumInfo> result) {
                // LOADING shows the empty state again, and any state other than SUCCESS is passed
                // to showRequestError.
                switch (state) {
                    case LOADING:
                        VinylPresenter.super.showEmpty();
                        break;
                    case SUCCESS:
                        handleAlbums(result);
                        break;
                    default:
                        VinylPresenter.super.showRequestError(state);
                }
            }
        });
    }
}
