/*
 * Fetches the artist category list through IxraVioV2 and reports it to the attached
 * ArtistCategoryCallback view. A successful result goes to onCategoriesLoaded, and a failed one
 * sends its result code to onCategoryCount. The request handle is kept so that onDestroy can
 * cancel it.
 */
package app.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;

import app.callback2.ArtistCategoryCallback;

import app.phone.CancelableRequest;

import app.ixravio.IxraVioV2;
import app.ixravio.Callback;

import app.bean.GenericResult;

public class ArtistCategoryPresenter extends RequestPresenter<ArtistCategoryCallback> {
    /**
     * Each loadArtistCategories call overwrites this handle, so onDestroy cancels only the most
     * recent request.
     */
    private CancelableRequest pendingRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    public void loadArtistCategories() {
        pendingRequest = IxraVioV2.fetchClassifyArtistList(new Callback<KwList<ArtistCategoryInfo>>() {
            @Override
            public void onResult(GenericResult<KwList<ArtistCategoryInfo>> result) {
                if (result.isOk()) {
                    final KwList<ArtistCategoryInfo> categoryInfos = result.getData();
                    if (getView() != null) {
                        getView().onCategoriesLoaded(categoryInfos);
                    }
                } else {
                    if (getView() != null) {
                        getView().onCategoryCount(result.getCode());
                    }
                }
            }
        });
    }
}
