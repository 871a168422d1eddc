/*
 * Loads one page of artists filtered by region and title for an ArtistListCallback view. It clears
 * the view first, then shows either the page or an error state.
 */
package app.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.open.base.ArtistTypeV2;

import app.bean.GenericResult;
import app.callback2.ArtistListCallback;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.phone.CancelableRequest;

public class ArtistListPresenter extends RequestPresenter<ArtistListCallback> {

    private CancelableRequest artistListTask;

    private void handleArtistList(KwList<ArtistInfo> artistList) {
        // A null or empty page is shown as error state 3, because mapErrorCode leaves 3 unchanged.
        if (artistList == null || artistList.getSize() == 0) {
            showErrorCode(3);
        } else {
            showArtists(artistList);
        }
    }

    private void showArtists(KwList<ArtistInfo> artistList) {
        if (getView() != null) {
            getView().onPageLoaded(artistList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (artistListTask != null) {
            artistListTask.cancel();
        }
    }

    public void loadArtists(int regionId, String title, int offset, int limit) {   // 根据region type加载不同的歌手
        super.showEmpty();

        ArtistTypeV2 targetType = null;
        // Linear search for the ArtistTypeV2 whose code equals regionId. When none matches,
        // targetType stays null and the request is still sent with null.
        for (ArtistTypeV2 type : ArtistTypeV2.values()) {
            if (type.getCode() == regionId) {
                targetType = type;
                break;
            }
        }

        // The title "热" is sent as null; any other title is passed as is. The handle is kept so
        // onDestroy can cancel it.
        artistListTask = IxraVioV2.fetchArtistByType(targetType, "热".equals(title) ? null : title, offset, limit, new Callback<KwList<ArtistInfo>>() {
            @Override
            public void onResult(GenericResult<KwList<ArtistInfo>> result) {
                if (result.isOk()) {
                    KwList<ArtistInfo> artistList = result.getData();
                    handleArtistList(artistList);
                } else {
                    showErrorCode(result.getCode());
                }
            }
        });
    }
}
