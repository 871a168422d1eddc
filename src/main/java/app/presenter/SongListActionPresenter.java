/*
 * Handles actions on one song list for a SongListCallback view through IxraVioV2: toggling its
 * collected state, reading its collect status and loading its extra detail. The toggle and status
 * requests are stored in separate fields so that onDestroy can cancel both. The detail request is
 * not stored.
 */
package app.presenter;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.base.CollectStatusType;

import app.callback2.SongListCallback;

import app.phone.CancelableRequest;

import app.ixravio.IxraVioV2;
import app.ixravio.Callback;

import app.bean.GenericResult;

import app.model2.NameIdPair;

public class SongListActionPresenter extends RequestPresenter<SongListCallback> {
    private CancelableRequest statusRequest;
    private CancelableRequest toggleRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (statusRequest != null) {
            statusRequest.cancel();
        }

        if (toggleRequest != null) {
            toggleRequest.cancel();
        }
    }

    public void toggleSongListCollect(SongListInfo songListInfo, int collectStatus) {
        // The numeric id is turned into a string by concatenating it with an empty string.
        toggleRequest = IxraVioV2.collectSongList(songListInfo.getId() + "", collectStatus, new Callback<Boolean>() {
            @Override
            public void onResult(GenericResult<Boolean> result) {
                if (getView() != null) {
                    // The collectStatus that was sent also chooses the view method: 1 reports
                    // through onRefreshing, and any other value through onCollectedChanged. Both
                    // pass true only when data is a non-null Boolean true. A null result, null
                    // data or false all pass false.
                    if (collectStatus == 1) {
                        if (result != null && result.getData() != null && result.getData()) {
                            getView().onRefreshing(true);
                        } else {
                            getView().onRefreshing(false);
                        }
                    } else {
                        if (result != null && result.getData() != null && result.getData()) {
                            getView().onCollectedChanged(true);
                        } else {
                            getView().onCollectedChanged(false);
                        }
                    }

                }
            }
        });
    }

    public void loadCollectStatus(SongListInfo songListInfo) {
        statusRequest = IxraVioV2.fetchCollectStatus(CollectStatusType.SongList, songListInfo.getId(), new Callback<NameIdPair>() {
            @Override
            public void onResult(GenericResult<NameIdPair> result) {
                // The status payload is a NameIdPair and is delivered to the view's onFailure. A
                // null result or null data produces no call.
                if (getView() != null && result != null && result.getData() != null) {
                    getView().onFailure(result.getData());
                }
            }
        });
    }

    public void loadSongListDetail(SongListInfo songListInfo) {
        IxraVioV2.fetchSongListMoreInfo(songListInfo.getId(), new Callback<SongListInfo>() {
            @Override
            public void onResult(GenericResult<SongListInfo> result) {
                if (getView() != null && result != null && result.getData() != null) {
                    getView().onSongListDetail(result.getData());
                }
            }
        });
    }
}
