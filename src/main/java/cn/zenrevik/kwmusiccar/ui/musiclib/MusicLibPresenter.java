/*
 * Loads the music library data for a MusicLibView: the home lists, recommended albums, ads and the
 * song lists opened from them. The home screen needs three parallel requests (categories,
 * billboards, artist categories). Their callbacks meet in checkHomeDataReady through loadedCount,
 * and the home is shown only when all three have returned and all three fields hold data. Albums
 * have their own albumState, so retryFailedLoads can reload the home group and the album group
 * independently. The detail loaders fetch up to 100 songs, set each song's source path, then pass
 * the list to the view or report an error code. View calls happen only when getView() is non-null.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig;
import cn.zenrevik.mvp.presenter.RequestState;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import app.presenter.RequestPresenter;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import adurl.AdUrlManagerUtils;
import ad.request.AdApi;
import model2.AdItem;
import app.log.LogManager;
import app.bean.GenericResult;
import app.playlist.pagination.PlaylistPaginationHelper;
import app.playback3.MusicListUtils;
import ad.log.AdLogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * presenter层实现
 */
class MusicLibPresenter extends RequestPresenter<MusicLibView> {

    /**
     * Set only by successful home callbacks; checkHomeDataReady shows the home only when this
     * field, billboards and artistCategories are all non-null.
     */
    List<KwList<CategoryListInfo>> categories;
    List<BillboardInfoV2> billboards;
    KwList<ArtistCategoryInfo> artistCategories;
    /**
     * Kept apart from state so that an album failure never changes the home request state, and the
     * two can be retried separately.
     */
    private RequestState albumState = RequestState.NONE;
    /**
     * 首页需要加载的数据组数：歌单、排行榜、歌手分类
     */
    private static final int HOME_DATA_ROUNDS = 3;

    /**
     * Each of the three home callbacks increments this on success or failure, and loadHomeData
     * resets it to 0.
     */
    int loadedCount;
    // 失败原因码
    private int errorCode;

    /**
     * Home group state: LOADING while the requests are in flight, SUCCESS once shown, otherwise
     * mapped from errorCode; retryFailedLoads reads it.
     */
    private RequestState state = RequestState.NONE;

    /**
     * 所有组都加载完成后才刷新界面
     */
    private void checkHomeDataReady() {
        // Example: after two callbacks loadedCount is 2, so this returns. The third callback
        // brings it to 3 and reaches the decision below.
        if (loadedCount < HOME_DATA_ROUNDS) {
            // 尚未全部返回，不能刷新界面
            return;
        }
        if (categories != null && billboards != null && artistCategories != null) {
            state = RequestState.SUCCESS;
            showHomeData(categories, billboards, artistCategories);
            return;
        }
        // errorCode holds the code from the last failing callback, because each failure overwrites
        // it. That one code sets the state and is passed to onLoadingProgress.
        state = RequestState.Companion.fromErrorCode(errorCode);
        if (getView() != null) {
            getView().onLoadingProgress(errorCode);
        }
    }

    private void handleAdResponse(AdType type, GenericResult<List<AdItem>> result) {
        // An ad log is sent only for the first returned item, with index 0, and only on a
        // successful non-empty result.
        if (result.isOk()) {
            List<AdItem> items = result.getData();
            if (items != null && items.size() > 0) {
                // 获取到则发送广告日志
                AdLogManager.sendLog(AdUrlManagerUtils.buildAdLogUrl(items.get(0), 0), "");
                MusicLibView view = getView();
                if (view != null) {
                    view.showAds(items, type);
                }
            } else {
                if (getView() != null) {
                    getView().showAdError(type);
                }
            }
        } else {
            if (getView() != null) {
                getView().showAdError(type);
            }
        }
    }

    private void notifyBillboardError(int errorCode) {
        if (getView() != null) {
            getView().showBillboardError(errorCode);
        }
    }

    private void deliverBillboardMusic(KwList<Music> musics, BillboardInfo info, String tag) {
        // A total of 0 is reported as error code 3. Source paths are set only when a view is
        // present to receive the songs.
        if (musics.getTotal() > 0) {
            if (getView() != null) {
                MusicListUtils.setMusicsSourcePath(musics.getList(), tag, true);
                getView().showBillboardMusic(musics, info, tag);
            }
        } else {
            notifyBillboardError(3);
        }
    }

    private void notifySongListError(int errorCode) {
        if (getView() != null) {
            getView().showSongListError(errorCode);
        }
    }

    private void deliverSongListMusic(KwList<Music> musicKwList, SongListInfo info, String tag) {
        if (musicKwList.getTotal() > 0) {
            if (getView() != null) {
                MusicListUtils.setMusicsSourcePath(musicKwList.getList(), tag, true);
                getView().showSongListMusic(musicKwList, info, tag);
            }
        } else {
            // 列表为空时按错误处理
            notifySongListError(3);
        }
    }

    @Nullable
    public PlaylistPaginationConfig createAlbumPagination(AlbumInfo info, SourceType sourceType) {
        // The album path is built from the source type with its root, while the billboard and
        // song-list versions use the tag as given. All three request page 1 with 100 songs.
        String sourcePath = SourceType.makeSourceTypeWithRoot(sourceType).generatePath();
        return PlaylistPaginationHelper.INSTANCE.createAlbumPagination(info, 1, 100, sourcePath, true);
    }

    @Nullable
    public PlaylistPaginationConfig createBillboardPagination(BillboardInfo info, String tag) {
        return PlaylistPaginationHelper.INSTANCE.createBillboardPagination(info, 1, 100, tag, true);
    }

    @Nullable
    public PlaylistPaginationConfig createSongListPagination(SongListInfo info, String tag) {
        return PlaylistPaginationHelper.INSTANCE.createSongListPagination(info, 1, 100, tag, true);
    }

    /**
     * 请求指定类型的广告
     */
    public void loadAds(AdType type) {
        // The lambda passes the requested type along with the result, so the view knows which ad
        // slot the items or the error belong to.
        AdApi.fetchFocusPics(type.getCode(), result -> handleAdResponse(type, result));
    }

    /**
     * 歌单、排行榜、歌手分类
     */
    public void loadHomeData() {
        // loadedCount must return to 0 here. Otherwise a reload's first callback would find the
        // count already at 3 or more and decide before the other two groups had returned.
        super.showEmpty();
        loadedCount = 0;
        categories = null;
        // 歌单
        state = RequestState.LOADING;
        IxraVioV2.fetchMusicCategories(new Callback<List<KwList<CategoryListInfo>>>() {
            @Override
            public void onResult(GenericResult<List<KwList<CategoryListInfo>>> result) {
                loadedCount++;
                if (result.isOk()) {
                    categories = result.getData();
                } else {
                    LogManager.error("kuwolog", "请求歌单失败：" + result.getCode() + result.getMessage());
                    errorCode = result.getCode();
                }
                checkHomeDataReady();
            }
        });
        // 获取排行榜
        IxraVioV2.fetchAllBandList(0, 10, new Callback<List<BillboardInfoV2>>() {
            @Override
            public void onResult(GenericResult<List<BillboardInfoV2>> result) {
                loadedCount++;
                if (result.isOk()) {
                    billboards = result.getData();
                } else {
                    LogManager.error("kuwolog", "请求排行榜失败：" + result.getCode() + result.getMessage());
                    errorCode = result.getCode();
                }
                checkHomeDataReady();
            }
        });
        // 获取歌手分类
        IxraVioV2.fetchClassifyArtistList(new Callback<KwList<ArtistCategoryInfo>>() {
            @Override
            public void onResult(GenericResult<KwList<ArtistCategoryInfo>> result) {
                loadedCount++;
                if (result.isOk()) {
                    artistCategories = result.getData();
                } else {
                    LogManager.error("kuwolog", "请求歌手分类：" + result.getCode() + result.getMessage());
                    errorCode = result.getCode();
                }
                checkHomeDataReady();
            }
        });

    }

    public void loadAlbums() {
        albumState = RequestState.LOADING;
        IxraVioV2.fetchRecommendDigitalAlbum(new Callback<List<AlbumInfo>>() {
            @Override
            public void onResult(GenericResult<List<AlbumInfo>> result) {
                if (result.isOk()) {
                    albumState = RequestState.SUCCESS;
                    if (getView() != null)
                        getView().showAlbums(result.getData());
                } else {
                    // This local errorCode shadows the field, so album failures never reach the
                    // home error state.
                    int errorCode = result.getCode();
                    albumState = RequestState.Companion.fromErrorCode(errorCode);
                    if (getView() != null)
                        getView().showAlbumsError(errorCode);
                    LogManager.error("kuwolog", "请求数字专辑：" + errorCode + result.getMessage());
                }
            }
        });
    }

    protected void showHomeData(List<KwList<CategoryListInfo>> categoryData,
                                List<BillboardInfoV2> billboardsData,
                                KwList<ArtistCategoryInfo> artistCategories) {
        if (getView() != null)
            getView().showHomeLists(categoryData, billboardsData, artistCategories);
    }

    /**
     * 失败点击刷新
     */
    public void retryFailedLoads() {
        // Without a view there is nothing to refresh. The two checks are independent, so one call
        // can reload both the home group and the albums.
        if (getView() == null) return;
        if (state == RequestState.CONNECT_FAILED) {
            loadHomeData();
        }
        if (albumState == RequestState.CONNECT_FAILED) {
            loadAlbums();
        }
    }

    /**
     * 请求歌单音乐
     */
    private void loadSongListMusic(final SongListInfo info, final String tag) {
        // Requests up to 100 songs from offset 0 with the Filter type, then hands them to
        // deliverSongListMusic.
        IxraVioV2.fetchMusicBySongListId(info.getId(), 0, 100, FetchSongLitMusicType.Filter, new Callback<KwList<Music>>() {
            @Override
            public void onResult(GenericResult<KwList<Music>> result) {
                if (result.isOk()) {
                    deliverSongListMusic(result.getData(), info, tag);
                } else {
                    notifySongListError(result.getCode());
                    LogManager.error("kuwolog", "请求歌手分类：" + result.getCode() + result.getMessage());
                }
            }
        });
    }

    /**
     * 请求排行榜音乐
     */
    public void loadBillboardMusic(BillboardInfo info, String tag) {
        IxraVioV2.fetchBillboardMusic(info, 0, 100, new Callback<KwList<Music>>() {
            @Override
            public void onResult(GenericResult<KwList<Music>> result) {
                if (result.isOk()) {
                    deliverBillboardMusic(result.getData(), info, tag);
                } else {
                    notifyBillboardError(result.getCode());
                     LogManager.error("kuwolog", "请求歌手分类：" + result.getCode() + result.getMessage());
                }
            }
        });
    }

    /**
     * 请求数字专辑音乐
     */
    public void loadAlbumMusic(final AlbumInfo info, int pageNo, int pageSize, final SourceType tag) {
        // Requests the given page with a page size of 100.
        IxraVioV2.fetchAlbumMusic(info, pageNo, 100, new Callback<KwList<Music>>() {
            @Override
            public void onResult(GenericResult<KwList<Music>> result) {
                if (result.isOk()) {
                    KwList<Music> musics = result.getData();
                    if (getView() != null) {
                        List<Music> musicList = musics.getList();
                        // A null or empty list is passed to the view unchanged. Otherwise the
                        // songs are copied into a new list that replaces the original.
                        if (musicList != null && !musicList.isEmpty()) {
                            List<Music> newMusicList = new ArrayList<>();
                            for (Music music : musicList) {
                                // 为每首歌设置来源路径
                                music.sourcePath = tag.generatePath();
                                music.playSrc = tag.generatePath();
                                newMusicList.add(music);
                            }
                            musics.setList(newMusicList);
                        }
                        getView().showAlbumMusic(musics, info, tag);
                    }
                } else {
                    if (getView() != null) {
                        getView().showAlbumMusicError(result.getCode());
                        LogManager.error("MusicLibPresenter", "loadAlbumMusic errr" + result.getData() + "msg:" + result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 按分类获取首个歌单，再请求其歌曲
     */
    public void loadCategoryMusic(CategoryListInfo info, String tag) {

        // Asks for one song list under the category id, then chains into loadSongListMusic.
        // Opening a category therefore takes two requests, and a failure in either one goes to
        // showSongListError.
        IxraVioV2.fetchSongListByTag(info.getId(), 0, 1, new Callback<KwList<SongListInfo>>() {
            @Override
            public void onResult(GenericResult<KwList<SongListInfo>> result) {
                if (result.isOk()) {
                    KwList<SongListInfo> list = result.getData();
                    if (list == null || list.getList() == null || list.getList().size() <= 0) {
                        // A successful response with no song list is reported as error code 1002,
                        // and no second request is made.
                        notifySongListError(1002);
                        LogManager.error("MusicLibPresenter", "请求歌手分类list空orNull");
                        return;
                    }
                    loadSongListMusic(list.getList().get(0), tag);
                } else {
                    notifySongListError(result.getCode());
                    LogManager.error("kuwolog", "请求歌手分类：" + result.getCode() + result.getMessage());
                }
            }
        });

    }
}
