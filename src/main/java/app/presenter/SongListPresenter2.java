/*
 * Loads pages of song lists for a SongListPageCallback view from one of two sources, chosen by the
 * source argument. Source -1 searches by the extra key through IxraVioV2. Source 16 requests
 * favorite song lists through ServiceHub's share manager and flattens their sections into one
 * KwList. Both paths end in dispatchSongLists, which shows a non-empty list or error code 3. Other
 * source values make no request after showEmpty, and only the -1 request handle is kept for
 * cancellation.
 */
package app.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.FavoriteType;

import app.phone.CancelableRequest;

import app.ixravio.IxraVio;
import app.ixravio.IxraVioV2;
import app.ixravio.Callback;

import app.bean.GenericResult;
import app.player5.ServiceHub;
import app.favorite.FavoriteData;
import app.callback2.SongListPageCallback;

import java.util.ArrayList;
import java.util.List;

public class SongListPresenter2 extends RequestPresenter<SongListPageCallback> {
    private CancelableRequest pendingRequest;

    private void dispatchSongLists(KwList<SongListInfo> songLists) {
        // This checks the KwList's own size, so a list whose total is set but which holds no items
        // still becomes error code 3.
        if (songLists != null&&songLists.size()!=0) {
            showSongLists(songLists);
        } else {
            showErrorCode(3);
        }

        }

    private void showSongLists(KwList<SongListInfo> songLists) {
        if (getView() != null) {
            getView().onPageLoaded(songLists);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    public void loadSongLists(int source, String extra, int pageIndex, int pageSize) {
        // showEmpty runs for every source, including values the switch does not handle.
        super.showEmpty();
        switch (source) {
            case -1:
                pendingRequest = IxraVioV2.fetchSongListByKey(extra, pageIndex, pageSize, new Callback<KwList<SongListInfo>>() {
                    @Override
                    public void onResult(GenericResult<KwList<SongListInfo>> result) {
                        if (result.isOk()) {
                            KwList<SongListInfo> songLists = result.getData();
                            dispatchSongLists(songLists);
                        } else {
                            // Unlike the favorite path, a failed key search forwards its result
                            // code unchanged.
                            showErrorCode(result.getCode());
                        }
                    }
                });
                break;

            case 16:
                ServiceHub.getShareMgr().requestFavorite(FavoriteType.SongList, pageIndex, pageSize, new IxraVio.QukuCallback() {
                    @Override
                    public void onQukuResult(QukuRequestState state, String msg, FavoriteData data) {
                        if (state == QukuRequestState.SUCCESS && data != null) {
                            KwList<SongListInfo> recommendedSongs = new KwList<>();
                            List<BaseOnlineSection> sections = data.getSections();
                            List<SongListInfo> songs;
                            songs = new ArrayList<>();
                            // getSections must return a non-null list here. A success with no
                            // sections yields an empty KwList and therefore error code 3.
                            for (BaseOnlineSection section : sections) {
                                StringBuffer sb = new StringBuffer();
                                String name = section.getName();
                                if (TextUtils.isEmpty(name)) {
                                    sb.append(section.getTitle());
                                } else {
                                    sb.append(name);
                                }
                                List<SongListInfo> songList = new ArrayList<>();
                                // Only SongListInfo items are kept, and items of other types in a
                                // section are skipped.
                                for (BaseQukuItem item : section.getItems()) {
                                    if (item instanceof SongListInfo) {
                                        SongListInfo songListInfo = (SongListInfo) item;
                                        songList.add(songListInfo);

                                    }
                                }
                                // Each section overwrites the total while its items are appended.
                                // Two sections holding 3 and 5 lists give 8 items, carrying the
                                // second section's total.
                                recommendedSongs.setTotal(section.getTotal());
                                recommendedSongs.addList(songList);
                            }
                            dispatchSongLists(recommendedSongs);
                        } else {
                            Log.e("艾迦号", msg);
                            // NET_UNAVAILABLE maps to 2. Any other failure, including a SUCCESS
                            // state with null data, maps to 6 when msg is exactly "未登录" and to 4
                            // otherwise.
                            switch (state) {
                                case NET_UNAVAILABLE:
                                    showErrorCode(2);
                                    break;
                                default:
                                    if ("未登录".equals(msg)) {
                                        showErrorCode(6);
                                    } else {
                                        showErrorCode(4);
                                    }
                                    break;
                            }
                        }
                    }
                });
                break;
        }
    }
}
