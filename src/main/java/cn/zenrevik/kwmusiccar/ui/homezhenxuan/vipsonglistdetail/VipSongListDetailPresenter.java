/*
 * Presenter for the detail fragment, typed to BaseCallback. After base teardown, onDestroy cancels
 * songListRequest when it is set.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

import app.phone.CancelableRequest;
import app.callback2.BaseCallback;
import app.presenter.RequestPresenter;

/**
 * vip专属歌单 二屏表示逻辑类
 *
 */
class VipSongListDetailPresenter extends RequestPresenter<BaseCallback> {
    private CancelableRequest songListRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (songListRequest != null) {
            songListRequest.cancel();
        }
    }

}
