/*
 * Loads one page of artists for a view from three sources chosen by type: a keyword search,
 * favorite artists requested through the share manager, or the artist lists held by
 * LocalMusicScanner. Every source that yields a list funnels into handleArtists, where a null list
 * or a total of 0 becomes error code 3 and anything else reaches the view's onPageLoaded. The
 * remote paths map their failures to showErrorCode, and onDestroy cancels the stored search
 * request.
 */
package app.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import app.phone.CancelableRequest;
import app.callback2.ArtistPageCallback;
import app.bean.GenericResult;
import app.favorite.FavoriteData;
import app.ixravio.Callback;
import app.ixravio.IxraVio;
import app.ixravio.IxraVioV2;
import app.player5.ServiceHub;
import app.playback3.LocalMusicScanner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArtistListPresenter2 extends RequestPresenter<ArtistPageCallback> {
    /**
     * Holds only the keyword-search handle; the favorites and local paths never assign it, so they
     * are not cancelled in onDestroy.
     */
    private CancelableRequest request;

    /**
     * A type of -1 searches, 16 reads favorites of FavoriteType.Artist and 19 reads local lists;
     * other values start nothing after showEmpty.
     */
    public void loadArtists(int type, String keyword, int page, int perPage) {
        super.showEmpty();
        switch (type) {
            case -1:
                request = IxraVioV2.searchArtistByKey(keyword, page, perPage, new Callback<KwList<ArtistInfo>>() {
                    @Override
                    public void onResult(GenericResult<KwList<ArtistInfo>> result) {
                        if (result.isOk()) {
                            KwList<ArtistInfo> data = result.getData();
                            handleArtists(data);
                        } else {
                            showErrorCode(result.getCode());
                        }
                    }
                });
                break;
            case 16:
                ServiceHub.getShareMgr().requestFavorite(FavoriteType.Artist, page, perPage, new IxraVio.QukuCallback() {
                    @Override
                    public void onQukuResult(final QukuRequestState state, final String errorMsg, final FavoriteData libData) {
                        // Failure mapping matches the album presenter: NET_UNAVAILABLE gives 2.
                        // Otherwise an exact match of errorMsg with the literal gives 6, and
                        // anything else gives 4.
                        if (state != QukuRequestState.SUCCESS || libData == null) {
                            // Log.e throws on a null message, so a null errorMsg is logged as "null".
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
                        KwList<ArtistInfo> artistInfoList = new KwList<>();
                        List<BaseOnlineSection> sectionList = libData.getSections();
                        List<ArtistInfo> list = new ArrayList<>();
                        // Only the last section survives the loop, because each pass replaces both
                        // the list and the total. Each pass keeps ArtistInfo items and skips any
                        // other item type.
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
                                if (item instanceof ArtistInfo) {
                                    list.add((ArtistInfo) item);
                                }
                            }
                            artistInfoList.setTotal(section.getTotal());
                            artistInfoList.setList(list);
                        }
                        handleArtists(artistInfoList);
                    }
                });
                break;
            case 19:
                // The raw list is copied before iterating, so the loop walks the copy rather than
                // the scanner's own list; each element is cast to MusicListMem.
                List lists = LocalMusicScanner.getInstance().getArtistLists();
                if (lists != null && !lists.isEmpty()) {
                    List listMemList = new ArrayList<>(lists);
                    List<ArtistInfo> searchList = new ArrayList<>();
                    KwList<ArtistInfo> list = new KwList<>();
                    Iterator iterator = listMemList.iterator();
                    while (iterator.hasNext()) {
                        MusicListMem musicList = (MusicListMem) iterator.next();
                        ArtistInfo artistInfo = new ArtistInfo();
                        // Each local artist list gives a fresh ArtistInfo: the artist name (the
                        // list's show name) and the artist id the scanner stored on the list.
                        artistInfo.setName(musicList.getShowName());
                        artistInfo.setId(musicList.getArtistId());
                        searchList.add(artistInfo);
                    }
                    list.setList(searchList);
                    // The total is the converted count, so any non-empty local list passes
                    // handleArtists; for example, 3 scanner lists give a total of 3 and a page of
                    // 3 artists.
                    list.setTotal(searchList.size());
                    handleArtists(list);
                } else {
                    // A null or empty local list reports code 3 directly, without going through
                    // handleArtists.
                    showErrorCode(3);
                    return;
                }
                break;
        }
    }

    private void handleArtists(KwList<ArtistInfo> artistInfoKwList) {
        if (artistInfoKwList == null || artistInfoKwList.getTotal() == 0) {
            showErrorCode(3);
            return;
        }
        showArtists(artistInfoKwList);
    }

    private void showArtists(KwList<ArtistInfo> artistInfoList) {
        if (getView() == null) {
            return;
        }
        getView().onPageLoaded(artistInfoList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) request.cancel();
    }

}
