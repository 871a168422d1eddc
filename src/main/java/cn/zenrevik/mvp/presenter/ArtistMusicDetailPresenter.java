package cn.zenrevik.mvp.presenter;

import app.ixravio.IxraVioV2;
import app.phone.CancelableRequest;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.mvp.iview.IArtistMusicDetailView;
import cn.zenrevik.open.base.SortArtistAlbumType;

/**
 * Loads an artist's songs page by page, hottest first; an empty page is error code 3.
 */
public class ArtistMusicDetailPresenter extends OnlinePresenter<IArtistMusicDetailView> {
    private CancelableRequest request;

    @Override
    public void release() {
        super.release();
        if (request != null) {
            request.cancel();
        }
    }

    public void requestArtistMusic(ArtistInfo artistInfo, int pn, int rn) {
        showLoading();
        request = IxraVioV2.fetchArtistMusic(artistInfo, SortArtistAlbumType.Hot, pn, rn, result -> {
            if (!result.isOk()) {
                showError(result.getCode());
                return;
            }
            KwList<Music> musics = result.getData();
            if (musics == null || musics.getTotal() == 0) {
                showError(3);
                return;
            }
            requestState = RequestState.SUCCESS;
            if (getView() != null) {
                getView().showMusicList(musics);
            }
        });
    }
}
