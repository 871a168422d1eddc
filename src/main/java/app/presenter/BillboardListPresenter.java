/*
 * Loads billboard lists and banner ad items for a BillboardListCallback view through two
 * independent requests. loadBillboards requests the band list with arguments 0 and 10 and routes
 * it through dispatchBillboards, which shows a non-empty list or error code 3. loadBillboardAds
 * requests focus pictures for the billboard banner ad type and routes them through showBanners to
 * onItemsLoaded or onEmpty. Only the billboard request is kept for cancellation.
 */
package app.presenter;

import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.commercialization.AdType;

import app.callback2.BillboardListCallback;

import app.phone.CancelableRequest;

import app.ixravio.IxraVioV2;
import app.ixravio.Callback;

import app.bean.GenericResult;

import ad.request.AdApi;
import model2.AdItem;

import java.util.List;

public class BillboardListPresenter extends RequestPresenter<BillboardListCallback> {
    private CancelableRequest pendingRequest;

    private void showBanners(GenericResult<List<AdItem>> result) {
        // A null result, null data and an empty list all count as empty, so each of them leads to
        // onEmpty.
        if (result == null || result.getData() == null || result.getData().size() <= 0) {
            if (getView() != null ) {
                getView().onEmpty();
            }
        } else {
            //显示图片
            if (getView() != null) {
                getView().onItemsLoaded(result.getData());
            }
        }


    }

    private void dispatchBillboards(List<BillboardInfoV2> billboards) {
        if (billboards != null && billboards.size() != 0) {
            showBillboards(billboards);
        } else {
            showErrorCode(3);
        }
    }

    protected void showBillboards(List<BillboardInfoV2> billboards) {
        if (getView() != null) {
            getView().onSuccess(billboards);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }
    /**
     * Holds the last successfully fetched list, and a failed result leaves it unchanged. Dispatch
     * then sees the earlier list, or null before any success, and null becomes error code 3.
     */
    List<BillboardInfoV2> billboards;
    public void loadBillboards() {
        super.showEmpty();
        pendingRequest = IxraVioV2.fetchAllBandList(0, 10, new Callback<List<BillboardInfoV2>>() {

            @Override
            public void onResult(GenericResult<List<BillboardInfoV2>> result) {
                if (result.isOk()) {
                    billboards = result.getData();
                }
                dispatchBillboards(billboards);
            }
        });
    }

    /**
     * 加载广告
     */
    public void loadBillboardAds() {
        AdApi.fetchFocusPics(AdType.BILLBOARD_BANNER.getCode(), new Callback<List<AdItem>>() {
            @Override
            public void onResult(GenericResult<List<AdItem>> result) {
                showBanners(result);
            }
        });
    }

}
