/*
 * Loads the music category groups for a CategoryCallback view. A successful non-empty list goes to
 * onSuccess, and a successful but null or empty list becomes error code 3. For a failed result,
 * the code is passed through mapErrorCode before showErrorCode.
 */
package app.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;

import app.callback2.CategoryCallback;

import app.phone.CancelableRequest;

import app.ixravio.IxraVioV2;
import app.ixravio.Callback;

import app.bean.GenericResult;

import java.util.List;

public class CategoryListPresenter extends RequestPresenter<CategoryCallback> {
    private CancelableRequest pendingRequest;

    private void showCategories(List<KwList<CategoryListInfo>> categories) {
        if (categories != null && categories.size() != 0) {
            if (getView() != null) {
                getView().onSuccess(categories);
            }
        } else {
            // Reached only for a successful response with nothing in it. Failures take the
            // mapErrorCode path in loadCategories instead.
            showErrorCode(3);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    public void loadCategories() {
        super.showEmpty();
        pendingRequest = IxraVioV2.fetchMusicCategories(new Callback<List<KwList<CategoryListInfo>>>() {

            @Override
            public void onResult(GenericResult<List<KwList<CategoryListInfo>>> result) {
                if (result.isOk()) {
                    showCategories(result.getData());
                } else {
                    showErrorCode(mapErrorCode(result.getCode()));
                }
            }
        });
    }
}
