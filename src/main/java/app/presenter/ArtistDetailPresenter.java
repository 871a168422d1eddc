/*
 * Loads an artist's detail and follow state and follows or unfollows the artist for an
 * ArtistCallback view. It keeps each request handle so onDestroy can cancel it. Detail results go
 * to onArtistLoaded or onArtistError, depending on isOk.
 */
package app.presenter;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.open.base.CollectStatusType;

import app.bean.GenericResult;
import app.callback2.ArtistCallback;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.model2.NameIdPair;
import app.phone.CancelableRequest;

public class ArtistDetailPresenter extends RequestPresenter<ArtistCallback> {

    private CancelableRequest artistTask;
    private CancelableRequest followTask;
    private CancelableRequest collectTask;
    private CancelableRequest collectStatusTask;

    private void onArtistLoaded(GenericResult<ArtistInfo> result) {
        if (getView() != null) {
            // Called only for ok results; the data is forwarded even if it is null.
            getView().onArtistDetail(result.getData());
        } else {
            onArtistError(3);
        }
    }

    private void onArtistError(int code) {
        if (getView() != null) {
            // The code is passed on raw, without mapErrorCode.
            getView().onCountChanged(code);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (artistTask != null) {
            artistTask.cancel();
        }
        if (followTask != null) {
            followTask.cancel();
        }
        if (collectTask != null) {
            collectTask.cancel();
        }
        if (collectStatusTask != null) {
            collectStatusTask.cancel();
        }
    }

    public void collectArtist(ArtistInfo artistInfo, int status) { // 关注和取消关注
        // The handle is stored in collectTask. Status 1 follows and is reported through
        // onFollowChanged; any other status unfollows and is reported through onLoadingChanged.
        // Success means the result data is Boolean true.
        collectTask = IxraVioV2.subscribeArtist(artistInfo, status, new Callback<Boolean>() {
            @Override
            public void onResult(GenericResult<Boolean> result) {
                if (getView() != null) {
                    if (status == 1) {
                        if (result != null && result.getData() != null && result.getData()) {
                            getView().onFollowChanged(true);
                        } else {
                            getView().onFollowChanged(false); // 关注失败
                        }
                    } else {
                        if (result != null && result.getData() != null && result.getData()) {
                            getView().onLoadingChanged(true);
                        } else {
                            getView().onLoadingChanged(false); // 取消关注失败
                        }
                    }
                }
            }
        });
    }

    public void loadCollectStatus(ArtistInfo artistInfo) {
        // 获取收藏状态
        collectStatusTask = IxraVioV2.fetchCollectStatus(CollectStatusType.Artist, artistInfo.getId(), new Callback<NameIdPair>() {
            @Override
            public void onResult(GenericResult<NameIdPair> result) {
                // Only a non-null NameIdPair reaches the view, through onFailure; failed results
                // are dropped.
                if (getView() != null && result != null && result.getData() != null) {
                    getView().onFailure(result.getData());
                }
            }
        });
    }

    public void loadArtist(long artistId) {
        // Each call replaces artistTask, so onDestroy cancels only the latest detail request.
        artistTask = IxraVioV2.fetchArtistMoreInfo(artistId, new Callback<ArtistInfo>() {
            @Override
            public void onResult(GenericResult<ArtistInfo> result) {
                // A failure forwards the raw result code to onCountChanged.
                if (result.isOk()) {
                    onArtistLoaded(result);
                } else {
                    onArtistError(result.getCode());
                }
            }
        });
    }
}
