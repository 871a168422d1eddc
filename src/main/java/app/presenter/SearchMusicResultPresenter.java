/*
 * Runs keyword song searches for a MusicSearchCallback view and, through separate calls, loads a
 * search-history ad and direct-search entries. Song results pass through handleMusic, which
 * reports code 3 for a null list or a total of 0 and otherwise calls onPageLoaded. The two extra
 * loaders each forward only usable data and check the view before calling it.
 */
package app.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;

import app.bean.GenericResult;
import app.callback2.MusicSearchCallback;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.phone.CancelableRequest;
import model2.AdItem;
import ad.request.AdApi;

import java.util.ArrayList;
import java.util.List;

public class SearchMusicResultPresenter extends RequestPresenter<MusicSearchCallback> {

    private CancelableRequest request;

    private void showMusic(KwList<Music> musicList) {
        if (getView() == null) {
            return;
        }
        getView().onPageLoaded(musicList);
    }

    private void handleMusic(KwList<Music> musicList) {
        if (musicList == null || musicList.getTotal() == 0) {
            showErrorCode(3);
            return;
        }
        showMusic(musicList);
    }

    /**
     * Only type -1 starts a search, through searchMusicByNames with the keyword and empty strings
     * for the two middle arguments; the handle is kept for onDestroy.
     */
    public void searchMusic(int type, String keyword, int page, int perPage) {
        super.showEmpty();
        switch (type) {
            case -1:
                request = IxraVioV2.searchMusicByNames(keyword, "", "", page, perPage, new Callback<KwList<Music>>() {
                    @Override
                    public void onResult(GenericResult<KwList<Music>> result) {
                        if (result.isOk()) {
                            KwList<Music> data = result.getData();
                            handleMusic(data);
                        } else {
                            showErrorCode(result.getCode());
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) request.cancel();
    }

    public void loadSearchHistoryAd() {
        AdApi.fetchSearchHistoryAds(new Callback<AdItem>() {
            @Override
            public void onResult(GenericResult<AdItem> result) {
                // Only an ok result with data reaches showSearchAd; any other result is logged
                // with its message and the view is not called.
                if (result.isOk() && result.getData() != null) {
                    if (result.isOk()) {
                        if (result.getData() != null) {
                            showSearchAd(result.getData());
                        } else {
                            showSearchAd(null);
                        }
                    }else {
                        showSearchAd(null);
                    }
                } else {
                    LogManager.info("SearchMusicResultPresenter", " fetchSearchHistoryAdInfo failed error:" + result.getMessage());
                }
            }
        });
    }
    /**
     * A null ad is logged and reported as onSearchItems(null); a real ad is wrapped in a one-item
     * list.
     */
    private void showSearchAd(AdItem adInfo) {
        if (null == adInfo) {
            LogManager.error("SearchMusicResultPresenter", "fetchSearchAdInfo adInfo is null");
            if (getView() != null) {
                getView().onSearchItems(null);
            }
            return;
        }
        List<AdItem> list = new ArrayList<>();
        list.add(adInfo);
        if (getView() != null) {
            getView().onSearchItems(list);
        }
    }

    public void loadDirectSearch(String keyword) {
        // A null result, null data or an empty list produces no view callback at all.
        IxraVioV2.fetchSearchDirect(keyword,new Callback<List<SearchDirectInfo>>(){
            @Override
            public void onResult(GenericResult<List<SearchDirectInfo>> result) {
                if (result!=null && result.getData()!=null && result.getData().size()>0){
                    showDirectResults(result.getData());
                }
            }
        });
    }
    private void showDirectResults(List<SearchDirectInfo> list) {
        if (list!=null && list.size()>0){
            if(getView()!=null){
                getView().onSearchDirectLoaded(list);
            }
        }
    }

}
