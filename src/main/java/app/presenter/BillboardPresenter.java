/*
 * Fetches a single billboard by its id and hands the first returned entry to the BillboardCallback
 * view via onBillboard. A null, failed or empty result produces no view call at all. The pending
 * request is cancelled in onDestroy.
 */
package app.presenter;

import cn.zenrevik.base.bean.quku.BillboardInfo;

import app.callback2.BillboardCallback;

import app.phone.CancelableRequest;

import app.ixravio.IxraVioV2;
import app.ixravio.Callback;

import app.bean.GenericResult;

import java.util.List;

public class BillboardPresenter extends RequestPresenter<BillboardCallback> {
    private CancelableRequest pendingRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    public void loadBillboard(BillboardInfo billboardInfo) {
        super.showEmpty();
        // The API takes an array of ids, so the one id is wrapped in a single-element array.
        // billboardInfo must be non-null.
        final long[] ids = {billboardInfo.getId()};
        pendingRequest = IxraVioV2.fetchBillboardsByIds(ids, new Callback<List<BillboardInfo>>() {
            @Override
            public void onResult(GenericResult<List<BillboardInfo>> result) {
                if (result != null && result.isOk() && result.getData() != null && result.getData().size() > 0) {
                    if (getView() != null) {
                        getView().onBillboard(result.getData().get(0));
                    }

                }
            }
        });
    }
}
