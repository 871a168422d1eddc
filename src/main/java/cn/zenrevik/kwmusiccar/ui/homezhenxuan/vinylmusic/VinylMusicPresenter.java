/*
 * Loads one vinyl album's detail through KwVinylApiImpl, and reads or toggles its collected state
 * through SelteDorManager, passing the results to VinylMusicView. setAlbumInfo must run first,
 * because loadDetail, observeLikeState and observePlayState all read the stored album. Every view
 * callback checks getView() first, so results that arrive after the view detaches are dropped.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import app.vinyl.CheckCallback;
import app.vinyl.CollectCallback;
import app.vinyl.SelteDorManager;
import app.presenter.RequestPresenter;
import app.playback3.ToastUtil;
import app.vinyl2.KwVinylApiImpl;

class VinylMusicPresenter extends RequestPresenter<VinylMusicView> {

    /**
     * Album detail requester, created once together with the presenter.
     */
    private KwVinylApiImpl requester;
    private VinylAlbumInfo albumInfo;

    public VinylMusicPresenter() {
        requester = new KwVinylApiImpl();
    }

    public void setAlbumInfo(VinylAlbumInfo info) {
        albumInfo = info;
    }

    /**
     * Without an album it reports FAILURE and sends no request. Otherwise it calls showEmpty and
     * starts the fetch, whose results go through onRequestResult.
     */
    public void loadDetail() {
        if (albumInfo == null) {
            super.showRequestError(QukuRequestState.FAILURE);
            return;
        }

        super.showEmpty();
        requester.fetchAlbumDetail(albumInfo, (state, album, detail) -> onRequestResult(state, album, detail));
    }

    /**
     * SUCCESS passes the detail on, LOADING calls showEmpty again, and every other state goes to
     * showRequestError unchanged.
     */
    private void onRequestResult(QukuRequestState state, String album, VinylAlbumDetailInfo detail) {
        switch (state) {
            case SUCCESS:
                handleDetailInfo(detail);
                break;

            case LOADING:
                super.showEmpty();
                break;

            default:
                super.showRequestError(state);
                break;
        }
    }

    /**
     * An album with zero tracks is reported as error code 3 instead of being delivered to the
     * view.
     */
    private void handleDetailInfo(VinylAlbumDetailInfo detailInfo) {
        if (detailInfo.getMusics().size() == 0) {
            showErrorCode(3);
        } else {
            deliverDetail(detailInfo);
        }
    }

    protected void deliverDetail(VinylAlbumDetailInfo detailInfo) {
        if (getView() != null) {
            getView().onAlbumLoaded(detailInfo);
        }
    }

    /**
     * Maps the check result onto the like control: 3 gives true, 1, 2 and 4 give false, and any
     * other value leaves the control unchanged. Without an album it sets false at once.
     */
    public void observeLikeState() {
        if (albumInfo == null) {
            if (getView() != null) {
                getView().updateLikeState(false);
            }
            return;
        }

        SelteDorManager.getInstance().checkCollected(
                albumInfo.getAlbumId(),
                new CheckCallback() {
                    @Override
                    public void onCheckResult(int state) {
                        if (state != 1 && state != 2) {
                            if (state == 3) {
                                if (getView() != null) {
                                    getView().updateLikeState(true);
                                }
                                return;
                            }
                            if (state != 4) {
                                return;
                            }
                        }
                        if (getView() != null) {
                            getView().updateLikeState(false);
                        }
                    }
                }
        );
    }

    /**
     * Toggles the album's collected state and maps the result: 2 shows a network-error toast and
     * sets false, 5 sets true, 6 and 7 set false. Other values change nothing.
     */
    public void observePlayState() {
        SelteDorManager.getInstance().toggleCollect(albumInfo,
                new CollectCallback() {
                    @Override
                    public void onCollectResult(int state) {
                        switch (state) {
                            case 2:
                                if (getView() != null) {
                                    ToastUtil.postDefaultShow("网络错误");
                                    getView().updateLikeState(false);
                                }
                                break;
                            case 5:
                                if (getView() != null) {
                                    getView().updateLikeState(true);
                                }
                                break;
                            case 6:
                            case 7: {
                                if (getView() != null) {
                                    getView().updateLikeState(false);
                                }
                                break;
                            }
                        }
                    }
                }
        );
    }
}
