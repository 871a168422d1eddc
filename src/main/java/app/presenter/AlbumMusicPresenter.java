/*
 * Drives an album screen for an AlbumCallback view: it resolves an album by id and loads its
 * detail, its artists and its favorite state, and it adds or removes the favorite. It also runs
 * two requests in parallel, the album's pay info and the list of all pay albums, and merges them
 * into one onAlbumListLoaded or onProgress call. Those two callbacks share loadCount, loadSuccess,
 * errorCode, albumList and albumExtra, so the view is told only after both have returned. Every
 * other request reports straight to the view once a null check on getView() passes.
 */
package app.presenter;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.open.base.CollectStatusType;

import app.bean.GenericResult;
import app.callback2.AlbumCallback;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.model2.AlbumPayInfo;
import app.model2.ArtistBean2;
import app.model2.NameIdPair;
import app.phone.CancelableRequest;

import java.util.List;

public class AlbumMusicPresenter extends RequestPresenter<AlbumCallback> {

    private CancelableRequest albumTask;
    private CancelableRequest albumDetailTask;
    /**
     * Holds the fetchCollectStatus request, while collectStatusTask holds the collectAlbum
     * request; onDestroy cancels both.
     */
    private CancelableRequest collectTask;
    private CancelableRequest collectStatusTask;

    private static final String TAG = "AlbumMusicPresenter";
    /**
     * Results of the two loadAlbumExtras requests. They are kept across calls, so a request that
     * returns no data leaves the previous value in place.
     */
    private List<AlbumInfo> albumList;
    private AlbumPayInfo albumExtra;

    /**
     * Code of the most recent failed extras request; onProgress receives it raw, without
     * mapErrorCode.
     */
    private int errorCode;
    /**
     * loadCount and loadSuccess are reset at the start of each loadAlbumExtras call.
     */
    private int albumTaskIndex;
    private int loadCount = 0;
    private boolean loadSuccess = true;

    private void onArtistsFetched(GenericResult result) {

        AlbumCallback view = getView();
        if (view == null) {
            LogManager.error(TAG, "fetchArtistByAlbumId getView is null !");
            return;
        }

        if (result == null) {
            LogManager.error(TAG, "fetchArtistByAlbumId result is null !");
            return;
        }

        // A failed request passes its raw code to onCountLoaded; a null result or null data is
        // only logged.
        if (!result.isOk()) {
            LogManager.error(TAG, "fetchArtistByAlbumId is failed ! code = " + result.getCode());
            view.onCountLoaded(result.getCode());
            return;
        }

        if (result.getData() == null) {
            LogManager.error(TAG, "fetchArtistByAlbumId data is null !");
            return;
        }

        List<ArtistBean2> artistInfoList = (List<ArtistBean2>) result.getData();
        StringBuilder artistNames = new StringBuilder();
        // Several names are joined with "/" and the trailing slash is removed: ["A", "B"] builds
        // "A/B/" and ends as "A/B". An empty list yields "", and the delete is skipped.
        if (artistInfoList.size() == 1) {
            artistNames = new StringBuilder(artistInfoList.get(0).getName());
        } else {
            for (ArtistBean2 artistInfo : artistInfoList) {
                artistNames.append(artistInfo.getName()).append("/");
            }
            if (artistNames.length() > 0) {
                artistNames.deleteCharAt(artistNames.length() - 1);
            }
        }
        LogManager.error(TAG, "fetchArtistByAlbumId artistName : " + artistNames);

        view.onMessage(artistNames.toString());
    }

    private void notifyAlbumLoaded(List<AlbumInfo> albumList, AlbumPayInfo payInfo) {
        // 两个请求都返回后才通知
        if (loadCount >= 2) {
            if (loadSuccess) {
                if (getView() != null) {
                    getView().onAlbumListLoaded(payInfo, albumList);
                }
            } else {
                if (getView() != null) {
                    getView().onProgress(errorCode);
                }
            }
        }
    }

    public void loadAlbumById(String albumId) {
        // The id string is parsed into a one-element array, and only the first returned album is
        // used; an ok result with empty data also takes the error branch.
        IxraVioV2.fetchAlbumMoreInfo(new long[]{SafeMathUtils.parseLongValue(albumId)}, new Callback<List<AlbumInfo>>() {
            @Override
            public void onResult(GenericResult<List<AlbumInfo>> result) {
                if (result.isOk() && result.getData() != null && result.getData().size() > 0) {
                    if (getView() != null) {
                        getView().onAlbumLoaded(result.getData().get(0));
                    }
                } else {
                    if (getView() != null) {
                        getView().onErrorCode(result.getCode(), result.getMessage());
                    }
                }
            }
        });
    }

    public void loadAlbumDetail(AlbumInfo albumInfo) {
        this.albumTaskIndex = 0;
        IxraVioV2.fetchMoreAlbumInfo(albumInfo.getId(), new Callback<AlbumInfo>() {
            @Override
            public void onResult(GenericResult<AlbumInfo> result) {
                // Success is decided by non-null data, not by isOk. The requested id is written
                // onto the returned object before the view sees it.
                if (result.getData() != null) {
                    if (getView() != null) {
                        result.getData().setId(albumInfo.getId());
                        getView().onAlbumDetail(result.getData());
                    }
                } else {
                    if (getView() != null) {
                        getView().onCountLoaded(result.getCode());
                    }
                }
            }
        });
    }

    public void loadAlbumExtras(AlbumInfo album) {
        super.showEmpty();
        loadCount = 0;
        loadSuccess = true;
        // The two requests run concurrently and may return in either order; whichever arrives
        // second triggers the view update in notifyAlbumLoaded.
        IxraVioV2.fetchAlbumPayInfo(album, new Callback<AlbumPayInfo>() {
            @Override
            public void onResult(GenericResult<AlbumPayInfo> result) {
                loadCount++;
                // Pay info counts as failed only when its data is null.
                if (result.getData() != null) {
                    albumExtra = result.getData();
                } else {
                    errorCode = result.getCode();
                    loadSuccess = false;
                }
                notifyAlbumLoaded(albumList, albumExtra);
            }
        });
        IxraVioV2.fetchAllPayAlbum(new Callback<List<AlbumInfo>>() {
            @Override
            public void onResult(GenericResult<List<AlbumInfo>> result) {
                loadCount++;
                if (result != null) {
                    // The data is stored even for a failed result. A null result marks failure but
                    // leaves errorCode as whatever wrote it last.
                    albumList = result.getData();
                    if (!result.isOk()) {
                        errorCode = result.getCode();
                        loadSuccess = false;
                    }
                } else {
                    loadSuccess = false;
                }
                notifyAlbumLoaded(albumList, albumExtra);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumTask != null) {
            albumTask.cancel();
        }
        if (albumDetailTask != null) {
            albumDetailTask.cancel();
        }
        if (collectTask != null) {
            collectTask.cancel();
        }
        if (collectStatusTask != null) {
            collectStatusTask.cancel();
        }
    }

    public void updateCollectState(AlbumInfo album, int status) { // 收藏/移除操作
        collectStatusTask = IxraVioV2.collectAlbum("" + album.getId(), status, new Callback<Boolean>() {
            @Override
            public void onResult(GenericResult<Boolean> result) {
                if (getView() != null) {
                    // Status 1 is an add and is reported through onFavoriteChanged; any other
                    // status is a removal, reported through onLoading. In both cases success means
                    // the result data is Boolean true.
                    if (status == 1) {
                        if (result != null && result.getData() != null && result.getData()) {
                            getView().onFavoriteChanged(true);
                        } else {
                            getView().onFavoriteChanged(false); // 收藏失败
                        }
                    } else {
                        if (result != null && result.getData() != null && result.getData()) {
                            getView().onLoading(true);
                        } else {
                            getView().onLoading(false); // 取消收藏失败
                        }
                    }
                }
            }
        });
    }

    public void loadArtistByAlbumId(long albumId) {
        // The request handle is not kept, so onDestroy cannot cancel this request.
        IxraVioV2.fetchArtistsByAlbumId(albumId, result -> onArtistsFetched(result));
    }

    public void loadCollectStatus(AlbumInfo albumInfo) {
        collectTask = IxraVioV2.fetchCollectStatus(CollectStatusType.Album, albumInfo.getId(), new Callback<NameIdPair>() {
            @Override
            public void onResult(GenericResult<NameIdPair> result) {
                // Only a non-null NameIdPair reaches the view, through onFailure; failed or empty
                // results are dropped without any report.
                if (getView() != null && result != null && result.getData() != null) {
                    getView().onFailure(result.getData());
                }
            }
        });
    }
}
