/*
 * Runs a song-list search for the view and delivers one page of SongListInfo results or an error
 * code. searchSongLists shows loading, then either asks IxraVioV2 for keyword matches or asks the
 * user-favorite manager for favorite song lists, flattening its sections into one KwList. Both
 * paths meet in onSongListsLoaded, which turns an empty total into error 3 and otherwise passes
 * the list to showSongLists, which delivers it only while a view is attached.
 */
package cn.zenrevik.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mvp.iview.ISearchSongListResultView;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.IxraVio;
import cn.zenrevik.open.IxraVioV2;
import cn.zenrevik.open.IxraVioV2Listener;
import cn.zenrevik.open.base.Cancellable;

import java.util.ArrayList;
import java.util.List;

public class SearchSongListResultPresenter extends OnlinePresenter<ISearchSongListResultView> {
    /**
     * Handle that release cancels; release skips the cancel while it is null.
     */
    private Cancellable request;

    @Override
    public void release() {
        super.release();
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * startNum and reqNum pass through unchanged to either backend as the page window. A
     * searchType other than -1 or 16 leaves the loading state shown and starts no request.
     */
    public void searchSongLists(int searchType, String searchKey, int startNum, int reqNum) {
        super.showLoading();
        // -1: 按关键字搜索歌单；16: 用户收藏的歌单
        switch (searchType) {
            case -1:
                IxraVioV2.fetchSongListByKey(searchKey, startNum, reqNum, new IxraVioV2Listener<KwList<SongListInfo>>() {
                    @Override
                    public void onResult(DataResult<KwList<SongListInfo>> result) {
                        // On failure the backend's own code goes to showError, so the view sees
                        // that code rather than 3.
                        if (result.success()) {
                            KwList<SongListInfo> infos = result.getData();
                            onSongListsLoaded(infos);
                        } else {
                            showError(result.getCode());
                        }
                    }
                });
                break;
            case 16:
                ModMgr.getUserFavoriteMgr().fetchUserFavorite(FavoriteType.SongList, startNum, reqNum, new IxraVio.OnFetchListener() {
                    @Override
                    public void onFetched(QukuRequestState state, String errMsg, OnlineRootInfo result) {
                        // Failure, or success with a null result, is logged and shown as error
                        // code 3.
                        if (state == QukuRequestState.SUCCESS && result != null) {
                            // Here the KwList is filled by hand, while the keyword path receives a
                            // ready-made one.
                            KwList<SongListInfo> infos = new KwList();
                            List<BaseOnlineSection> sections = result.getOnlineSections();
                            List<SongListInfo> songLists = new ArrayList<>();
                            // Each section's song lists are added to the list and total, so all
                            // sections reach the view.
                            for (BaseOnlineSection section : sections) {
                                StringBuffer buffer = new StringBuffer();
                                String sectionTitle = section.getName();
                                if (TextUtils.isEmpty(sectionTitle)) {
                                    sectionTitle = section.getLabel();
                                }
                                buffer.append(sectionTitle);

                                List<BaseQukuItem> items = section.getOnlineInfos();
                                // Items that are not SongListInfo are dropped, so a section with
                                // three song lists and two other items adds three.
                                for (BaseQukuItem item : items) {
                                    if (item instanceof SongListInfo) {
                                        songLists.add((SongListInfo) item);
                                    }
                                }
                            }
                            // The total is the count of SongListInfo items kept across all
                            // sections, not the server's total; with none, the empty check below
                            // decides what the view shows.
                            infos.setTotal(songLists.size());
                            infos.setList(songLists);
                            onSongListsLoaded(infos);
                        } else {
                            Log.e("艾迦号", errMsg);
                            showError(3);
                        }
                    }
                });
                break;
        }
    }

    private void onSongListsLoaded(KwList<SongListInfo> infos) {
        // Only the total is checked, not the list length; on the favorites path they are equal,
        // while on the keyword path the total comes from the backend's KwList.
        if (infos.getTotal() == 0) {
            showError(3);
            return;
        }

        showSongLists(infos);
    }

    private void showSongLists(KwList<SongListInfo> infos) {
        // With a null view the result is dropped and no error is shown.
        if (getView() != null) {
            getView().showSongListResults(infos);
        }
    }
}
