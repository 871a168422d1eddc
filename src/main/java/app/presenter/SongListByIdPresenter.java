/*
 * Loads one page of song lists for a tag id and passes a non-empty page to the SongListsCallback
 * view's onSuccess. A successful result with a null or empty inner list becomes error code 3. A
 * failed result forwards its own code unchanged to showErrorCode. The pending request is cancelled
 * in onDestroy.
 */
package app.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;

import app.phone.CancelableRequest;

import app.callback2.SongListsCallback;

import app.ixravio.IxraVioV2;
import app.ixravio.Callback;

import app.bean.GenericResult;

import java.util.List;

public class SongListByIdPresenter extends RequestPresenter<SongListsCallback> {
    private CancelableRequest pendingRequest;

    private void dispatchSongs(List<SongListInfo> songLists) {
        if (songLists != null && songLists.size() != 0) {
            showSongs(songLists);
        } else {
            showErrorCode(3);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    public void loadSongs(long tagId, int pageIndex, int pageSize) {
        super.showEmpty();
        pendingRequest = IxraVioV2.fetchSongListByTag(tagId, pageIndex, pageSize, new Callback<KwList<SongListInfo>>() {
            @Override
            public void onResult(GenericResult<KwList<SongListInfo>> result) {
                if (result.isOk()) {
                    KwList<SongListInfo> songLists = result.getData();
                    // result.getData() is dereferenced without a check, so a successful result
                    // must carry a KwList. Only its inner list is checked for null.
                    dispatchSongs(songLists.getList());
                } else {
                    showErrorCode(result.getCode());
                }
            }
        });
    }

    protected void showSongs(List<SongListInfo> songLists) {
        if (getView() != null) {
            getView().onSuccess(songLists);
        }
    }
}
