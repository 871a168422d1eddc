/*
 * Presenter for the album detail page; on destroy, after the base teardown, it cancels its held
 * request if there is one.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import app.phone.CancelableRequest;
import app.callback2.BaseCallback;
import app.presenter.RequestPresenter;

class FiveOneMusicsPresenter extends RequestPresenter<BaseCallback> {
    private CancelableRequest request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }
}
