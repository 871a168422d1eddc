/*
 * Loads one page of albums for a view, either from a keyword search or from favorite albums
 * requested through the share manager, and separately fetches ads for an AdType. Both album paths
 * end in handleAlbums, which turns a null list or a total of 0 into error code 3 and otherwise
 * hands the KwList to the view's onPageLoaded. Failures along the way go to showErrorCode, with
 * the code chosen per path. The view is looked up through getView in every callback, so a view
 * that is gone by then is not called, and onDestroy cancels the stored search request.
 */
package app.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.FavoriteType;

import app.phone.CancelableRequest;
import app.callback2.AlbumPageCallback;
import app.bean.GenericResult;
import app.favorite.FavoriteData;
import app.ixravio.Callback;
import app.ixravio.IxraVio;
import app.ixravio.IxraVioV2;
import app.player5.ServiceHub;
import model2.AdItem;
import ad.request.AdApi;
import ad.log.AdLogManager;
import adurl.AdUrlManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumListPresenter extends RequestPresenter<AlbumPageCallback> {
    /**
     * Handle of the latest keyword search; the favorites request is not stored here, so onDestroy
     * can cancel only the search.
     */
    private CancelableRequest request;

    private void showAlbums(KwList<AlbumInfo> albumInfoList) {
        if (getView() == null) {
            return;
        }
        getView().onPageLoaded(albumInfoList);
    }

    private void handleAlbums(KwList<AlbumInfo> albumInfoList) {
        if (albumInfoList == null || albumInfoList.getTotal() == 0) {
            showErrorCode(3);
            return;
        }
        showAlbums(albumInfoList);
    }


    /**
     * Result of AdApi.fetchFocusPics, with the data cast unchecked to a list of AdItem. Only an
     * ok, non-empty list logs its first item and reaches onAdsLoaded. A failure, null data or an
     * empty list each report onAdShown for the same type.
     */
    private void handleAdResult(AdType type, GenericResult<?> result) {
        if (result.isOk()) {
            List<AdItem> ad = (List<AdItem>) result.getData();
            if (ad != null && ad.size() > 0) {
                //上报广告日志
                AdLogManager.sendLog(AdUrlManagerUtils.buildAdLogUrl(ad.get(0), 0), "");
                if (getView() != null) {
                    getView().onAdsLoaded(ad, type);
                }
            } else {
                if (getView() != null) {
                    getView().onAdShown(type);
                }
            }
        } else {
            if (getView() != null) {
                getView().onAdShown(type);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) request.cancel();
    }

    /**
     * A type of -1 runs IxraVioV2.searchAlbumByKey and 16 requests favorites of
     * FavoriteType.Album; any other value starts no request after showEmpty. page and perPage pass
     * straight through to either request.
     */
    public void loadAlbums(int type, String keyword, int page, int perPage) {
        super.showEmpty();
        switch (type) {
            case -1:
                request = IxraVioV2.searchAlbumByKey(keyword, page, perPage, new Callback<KwList<AlbumInfo>>() {
                    @Override
                    public void onResult(GenericResult<KwList<AlbumInfo>> result) {
                        if (result.isOk()) {
                            KwList<AlbumInfo> data = result.getData();
                            handleAlbums(data);
                        } else {
                            showErrorCode(result.getCode());
                        }
                    }
                });
                break;
            case 16:
                ServiceHub.getShareMgr().requestFavorite(FavoriteType.Album, page, perPage, new IxraVio.QukuCallback() {
                    @Override
                    public void onQukuResult(final QukuRequestState state, final String errorMsg, final FavoriteData libData) {
                        // A non-success state or missing data ends here. NET_UNAVAILABLE maps to
                        // code 2; any other state gives 6 only when errorMsg equals the literal
                        // exactly, and 4 otherwise.
                        if (state != QukuRequestState.SUCCESS || libData == null) {
                            // Log.e throws on a null message, so errorMsg is passed through String.valueOf.
                            Log.e("DemoUser", String.valueOf(errorMsg));
                            switch (state) {
                                case NET_UNAVAILABLE:
                                    showErrorCode(2);
                                    break;
                                default:
                                    if ("未登录".equals(errorMsg)) {
                                        showErrorCode(6);
                                    } else {
                                        showErrorCode(4);
                                    }
                                    break;
                            }
                            return;
                        }
                        KwList<AlbumInfo> albumInfoList = new KwList<>();
                        List<BaseOnlineSection> sectionList = libData.getSections();
                        List<AlbumInfo> list = new ArrayList<>();
                        // Each section overwrites both the total and the list, so after the loop
                        // albumInfoList carries only the last section's AlbumInfo items and that
                        // section's total. Items of other types are dropped by the instanceof
                        // filter.
                        for (BaseOnlineSection section : sectionList) {
                            StringBuffer buffer = new StringBuffer();
                            final String name = section.getName();
                            if (TextUtils.isEmpty(name)) {
                                buffer.append(section.getTitleOrLabel());
                            } else {
                                buffer.append(name);
                            }
                            list = new ArrayList<>();
                            List<BaseQukuItem> items = section.getItems();
                            for (BaseQukuItem item : items) {
                                if (item instanceof AlbumInfo) {
                                    list.add((AlbumInfo) item);
                                }
                            }
                            albumInfoList.setTotal(section.getTotal());
                            albumInfoList.setList(list);
                        }
                        handleAlbums(albumInfoList);
                    }
                });
                break;
        }
    }

    /**
     * type.getCode() is passed as the ad position id; the result is handled on whatever thread AdApi
     * calls back on.
     */
    public void loadAd(AdType type) {
        AdApi.fetchFocusPics(type.getCode(), result -> handleAdResult(type, result));
    }
}
